/*
 * Runs a login-and-registration menu with up to four text editors: two when hasExtraItems is false
 * and four when it is true. The static block fills the strings and intConstants before any
 * instance exists, so every field initializer and method here can read intConstants. The
 * constructor lays out the editors from the screen size. onEnter then updates animation, tips and
 * soft keys, and paint draws either the form or the tip lines. handleInput and handleKey move
 * focus, which lives in each editor's dirty flag, and route key presses to the focused editor.
 * onEvent switches on integer event ids to open dialogs, check the form, store settings and send
 * data through ServerSender.
 */
package game9;

import javax.microedition.lcdui.Image;

/**
 * The screen passes itself as the second MenuEntry argument for most of the entries it builds, and
 * it takes Callback events through onEvent keyed by integer ids.
 */
public final class MenuScreen extends GameScreen4 implements Callback {
   private int optionWidth;
   private static String requestUrl;
   private String enteredText;
   private int bounceDirection;
   /**
    * Reading intConstants in field initializers works because the static block has already filled
    * the array when any constructor runs.
    */
   private boolean selectToggled = intConstants[1] != 0;
   private int optionY;
   private String[] tipLines;
   /**
    * The third and fourth editors are only ticked, painted, hit-tested and given keys while
    * hasExtraItems is true.
    */
   private TextEditor thirdOption;
   private MenuEntry defaultCommand;
   public static Image overlayImage;
   private static String fourthLabel;
   private int targetOffset;
   private int selectedIndex;
   private static String dialogSecondLabel;
   private static String fourthHint;
   private static String infoDialogText;
   private int currentOffset;
   private TextEditor firstOption;
   /**
    * Switches between the two-field and four-field layouts. It is reassigned in the constructor,
    * activate, restart and the event handlers for 1002 and 10021.
    */
   private boolean hasExtraItems = intConstants[1] != 0;
   private TextEditor secondOption;
   private static MenuScreen instance;
   private int bounceSpeed;
   private MenuEntry endCommand;
   private TextEditor fourthOption;
   private static String titleString;
   private static String encodedIntTable;
   /**
    * Indexes StringTable.tips. A negative value turns off tip rotation in onEnter.
    */
   private int textIndex = intConstants[6];
   private static String musicSettingKey;
   private static String externalUrl;
   private MenuEntry mainCommand;
   private static int dummyCounter;
   private int bounceOffset;
   public static String title;
   private MenuEntry selectCommand;
   /**
    * Built once by initIntConstants from encodedIntTable. Every index read in this class must stay
    * below the decoded table's character count divided by four.
    */
   private static int[] intConstants;
   private static String dialogFirstLabel;
   private static String registerDialogText;
   public static boolean enabled;
   private static String toggleSettingKey;
   private static String menuName;
   private static String urlPrefix;
   private static String randomIdKey;
   private int bounceAcceleration = intConstants[2];

   /**
    * Publishes itself as the shared instance, seeds Map.randomSlot, works out the layout, builds
    * the four editors, restores saved credentials, and builds the commands and soft-key
    * assignments.
    */
   public MenuScreen() {
      this.bounceSpeed = intConstants[1];
      this.bounceOffset = intConstants[7];
      this.bounceDirection = intConstants[4];
      this.enteredText = "";
      instance = this;
      this.hasExtraItems = intConstants[1] != 0;
      // currentTimeMillis is non-negative, so the remainder by 9 lies in 0..8. For example, a
      // clock ending in 1237 gives 1237 % 9 = 4. The two values compared here are swapped for
      // intConstants[10].
      if ((Map.randomSlot = (byte)((int)(System.currentTimeMillis() % 9L))) == intConstants[8] || Map.randomSlot == intConstants[9]) {
         Map.randomSlot = (byte)intConstants[10];
      }

      Game.setFlag(intConstants[4] != 0);
      Game.bonusTimer = intConstants[11];
      // Only targetOffset depends on the height test. currentOffset starts elsewhere, and onEnter
      // eases it toward this target.
      if (MainCanvas.screenHeight > intConstants[12]) {
         this.targetOffset = MainCanvas.halfScreenHeight - intConstants[13];
      } else {
         this.targetOffset = MainCanvas.halfScreenHeight - intConstants[14];
      }

      this.currentOffset = intConstants[0];
      // The width is screen width minus a margin, clamped first to a lower and then to an upper
      // bound. Because the upper check runs last, it wins if the bounds ever overlap.
      this.optionWidth = MainCanvas.screenWidth - intConstants[15];
      if (this.optionWidth < intConstants[16]) {
         this.optionWidth = intConstants[16];
      }

      if (this.optionWidth > intConstants[17]) {
         this.optionWidth = intConstants[17];
      }

      // Short screens replace the computed start with a fixed y. Each later editor adds
      // intConstants[22] to optionY, so the four editors stack at equal spacing below this start.
      this.optionY = MainCanvas.halfScreenHeight - originX - intConstants[8];
      if (MainCanvas.screenHeight <= intConstants[18]) {
         this.optionY = intConstants[19];
      }

      this.firstOption = new TextEditor();
      this.firstOption.initialText = StringTable.firstLabel;
      this.firstOption.x = MainCanvas.halfScreenWidth - intConstants[19] - intConstants[20];
      this.firstOption.y = this.optionY;
      this.firstOption.width = this.optionWidth;
      this.firstOption.height = originX + intConstants[2];
      this.firstOption.dirty = intConstants[4] != 0;
      this.firstOption.setInputMode(intConstants[21]);
      // These are static fields shared by every TextEditor. They are set again on each
      // construction, before the remaining editors are built.
      TextEditor.midlet = GameMidlet.instance;
      TextEditor.ui = GameCanvas.current;
      this.secondOption = new TextEditor();
      this.secondOption.initialText = StringTable.secondLabel;
      this.secondOption.x = MainCanvas.halfScreenWidth - intConstants[19] - intConstants[20];
      this.optionY += intConstants[22];
      this.secondOption.y = this.optionY;
      this.secondOption.width = this.optionWidth;
      this.secondOption.height = originX + intConstants[2];
      this.secondOption.dirty = intConstants[1] != 0;
      this.secondOption.setInputMode(intConstants[2]);
      this.thirdOption = new TextEditor();
      this.thirdOption.initialText = StringTable.thirdLabel;
      this.thirdOption.x = MainCanvas.halfScreenWidth - intConstants[19] - intConstants[20];
      this.optionY += intConstants[22];
      this.thirdOption.y = this.optionY;
      this.thirdOption.width = this.optionWidth;
      this.thirdOption.height = originX + intConstants[2];
      this.thirdOption.dirty = intConstants[1] != 0;
      this.thirdOption.setInputMode(intConstants[2]);
      this.fourthOption = new TextEditor();
      this.fourthOption.initialText = fourthLabel;
      this.fourthOption.x = MainCanvas.halfScreenWidth - intConstants[19] - intConstants[20];
      this.optionY += intConstants[22];
      this.fourthOption.y = this.optionY;
      this.fourthOption.width = this.optionWidth;
      this.fourthOption.height = originX + intConstants[2];
      this.fourthOption.dirty = intConstants[1] != 0;
      this.fourthOption.setInputMode(intConstants[21]);
      this.selectToggled = intConstants[4] != 0;
      // A stored name that begins with urlPrefix blanks both fields instead of showing it.
      // Otherwise the stored name and password prefill the first two editors.
      if (MainMenuScreen.playerName != null) {
         if (MainMenuScreen.playerName.startsWith(urlPrefix)) {
            this.firstOption.setText("");
            this.secondOption.setText("");
         } else {
            this.firstOption.setText(MainMenuScreen.playerName);
            this.secondOption.setText(MainMenuScreen.playerPassword);
         }
      }

      this.selectedIndex = intConstants[1];
      this.defaultCommand = new MenuEntry(StringTable.backLabel, this, intConstants[23], null);
      this.selectCommand = new MenuEntry(StringTable.selectLabel, this, intConstants[24], null);
      this.endCommand = new MenuEntry(StringTable.endLabel, this, intConstants[25], null);
      new MenuEntry(StringTable.mainLabel, this, intConstants[26], null);
      // The center soft key gets a label and event id that depend on the layout mode chosen just
      // above.
      if (!this.hasExtraItems) {
         this.mainCommand = new MenuEntry(StringTable.mainLabel, this, intConstants[3], null);
         centerActor = this.mainCommand;
      } else {
         this.mainCommand = new MenuEntry(StringTable.altMainLabel, this, intConstants[5], null);
         centerActor = this.mainCommand;
      }

      // Wide touch screens have no left soft key and put the back command on the right. Other
      // devices put back on the left and the first editor's menu on the right.
      if (MainCanvas.hasTouch && MainCanvas.screenWidth >= intConstants[27]) {
         leftActor = null;
         rightActor = this.defaultCommand;
      } else {
         leftActor = this.defaultCommand;
         rightActor = this.firstOption.menu;
      }
   }

   /**
    * Runs one update step. It advances the bonus timer, ticks the visible editors, eases the
    * offset, reassigns the soft keys, steps the bounce animation and rotates the tip text.
    */
   @Override
   public final void onEnter() {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      // The timer counts up and returns to its start value once it passes screenWidth *
      // intConstants[21] + intConstants[11]. Its cycle length therefore grows with the screen
      // width.
      Game.bonusTimer += intConstants[4];
      if (Game.bonusTimer > MainCanvas.screenWidth * intConstants[21] + intConstants[11]) {
         Game.bonusTimer = intConstants[11];
      }

      this.firstOption.tick();
      this.secondOption.tick();
      if (this.hasExtraItems) {
         this.thirdOption.tick();
         this.fourthOption.tick();
      }

      // Each step adds the remaining gap shifted right by intConstants[4], which gives an easing
      // that slows as it nears the target. A shift of s closes roughly 1/2^s of the gap per step.
      if (this.targetOffset != this.currentOffset) {
         this.currentOffset += this.targetOffset - this.currentOffset >> intConstants[4];
      }

      // The soft keys are recomputed on every update. On non-touch two-field screens, selecting
      // index intConstants[2] turns the left key into the select command, and its label shows the
      // current selectToggled state.
      if (MainCanvas.hasTouch) {
         leftActor = null;
         if (this.hasExtraItems) {
            rightActor = this.endCommand;
         } else {
            rightActor = this.defaultCommand;
         }
      } else if (this.hasExtraItems) {
         leftActor = this.endCommand;
      } else if (this.selectedIndex == intConstants[2]) {
         leftActor = this.selectCommand;
         if (this.selectToggled) {
            leftActor.label = StringTable.selectToggledLabel;
         } else {
            leftActor.label = StringTable.selectLabel;
         }
      } else {
         leftActor = this.defaultCommand;
      }

      // Offset moves by direction*speed, and speed changes by direction*acceleration. Speed
      // reaching zero flips the direction. Rising above zero offset flips it again and takes
      // intConstants[2] times the acceleration off the speed, which damps each bounce. Once speed
      // goes negative, this block stops running and the offset freezes.
      if (this.bounceSpeed >= 0) {
         this.bounceOffset += this.bounceDirection * this.bounceSpeed;
         this.bounceSpeed += this.bounceDirection * this.bounceAcceleration;
         if (this.bounceSpeed <= 0) {
            this.bounceDirection = -this.bounceDirection;
         }

         if (this.bounceOffset > 0) {
            this.bounceDirection = -this.bounceDirection;
            this.bounceSpeed -= intConstants[2] * this.bounceAcceleration;
         }
      }

      // Tips only advance on frames where frameCounter is a multiple of intConstants[11], and the
      // index wraps back to intConstants[1]. tipLines stays null until the first advance, and
      // paint checks for that null.
      if (this.textIndex >= 0 && MainCanvas.frameCounter % intConstants[11] == 0) {
         this.textIndex += intConstants[4];
         if (this.textIndex >= StringTable.tips.length) {
            this.textIndex = intConstants[1];
         }

         // The new tip is re-wrapped to the screen width minus a margin, so paint only draws the
         // lines stored here.
         this.tipLines = BitmapFont.fontI3.wrapLines(StringTable.tips[this.textIndex], MainCanvas.screenWidth - intConstants[28]);
      }
   }

   /**
    * Clears the screen, then branches on MainCanvas.activeMenu. With no active menu it draws the
    * panel, the overlay, the editors and placeholder labels. With a menu open it draws the wrapped
    * tip lines instead. super.paint runs last, so base-class content is drawn on top.
    */
   @Override
   public final void paint(ScaledGraphics graphics) {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      graphics.setColor(intConstants[1]);
      graphics.fillRect(intConstants[1], intConstants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
      // The overlay position is taken from the first editor's y and moved 5 pixels down on short
      // screens.
      int imageY = this.firstOption.y - intConstants[29];
      if (MainCanvas.screenHeight <= intConstants[30]) {
         imageY += 5;
      }

      if (MainCanvas.activeMenu == null) {
         if (this.hasExtraItems) {
            // Only the panel height differs between the two layouts (intConstants[34] versus
            // [35]). Its position follows the first editor.
            PanelRenderer.drawButton(MainCanvas.halfScreenWidth - intConstants[31], this.firstOption.y - intConstants[32], intConstants[33], intConstants[34], graphics);
         } else {
            PanelRenderer.drawButton(MainCanvas.halfScreenWidth - intConstants[31], this.firstOption.y - intConstants[32], intConstants[33], intConstants[35], graphics);
         }

         // overlayImage is public and static and may be null, so it is drawn only when it is set
         // and the screen is tall enough.
         if (MainCanvas.screenHeight > intConstants[18] && overlayImage != null) {
            graphics.drawScaledImage(overlayImage, MainCanvas.halfScreenWidth, imageY - intConstants[2], intConstants[21]);
         }

         this.firstOption.paintFocused(graphics);
         this.secondOption.paintFocused(graphics);
         if (this.hasExtraItems) {
            this.thirdOption.paintFocused(graphics);
            this.fourthOption.paintFocused(graphics);
         }

         // The clip is reset to the whole screen before the placeholder labels are drawn around
         // the editors.
         graphics.setClip(intConstants[1], intConstants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
         // Wide screens draw each placeholder inside its field, only while the field is empty. The
         // font is chosen by the dirty flag, so the focused field's hint uses fontK and the others
         // use fontF.
         if (MainCanvas.screenWidth > intConstants[12]) {
            if (this.firstOption.getText().equals("")) {
               if (!this.firstOption.dirty) {
                  BitmapFont.fontF.drawText(graphics, StringTable.firstLabel, this.firstOption.x + intConstants[8], this.firstOption.y + intConstants[36], intConstants[1]);
               } else {
                  BitmapFont.fontK.drawText(graphics, StringTable.firstLabel, this.firstOption.x + intConstants[8], this.firstOption.y + intConstants[36], intConstants[1]);
               }
            }

            if (this.secondOption.getText().equals("")) {
               if (!this.secondOption.dirty) {
                  BitmapFont.fontF.drawText(graphics, StringTable.secondLabel, this.secondOption.x + intConstants[8], this.secondOption.y + intConstants[36], intConstants[1]);
               } else {
                  BitmapFont.fontK.drawText(graphics, StringTable.secondLabel, this.secondOption.x + intConstants[8], this.secondOption.y + intConstants[36], intConstants[1]);
               }
            }

            if (this.hasExtraItems) {
               if (this.thirdOption.getText().equals("")) {
                  if (!this.thirdOption.dirty) {
                     // The third field's hint has two parts: a prefix, and the second label at
                     // offset intConstants[37].
                     BitmapFont.fontF.drawText(graphics, StringTable.thirdLabelPrefix, this.thirdOption.x + intConstants[8], this.thirdOption.y + intConstants[36], intConstants[1]);
                     BitmapFont.fontF.drawText(graphics, StringTable.secondLabel, this.thirdOption.x + intConstants[37], this.thirdOption.y + intConstants[36], intConstants[1]);
                  } else {
                     BitmapFont.fontK.drawText(graphics, StringTable.thirdLabelPrefix, this.thirdOption.x + intConstants[8], this.thirdOption.y + intConstants[36], intConstants[1]);
                     BitmapFont.fontK.drawText(graphics, StringTable.secondLabel, this.thirdOption.x + intConstants[37], this.thirdOption.y + intConstants[36], intConstants[1]);
                  }
               }

               if (this.fourthOption.getText().equals("")) {
                  if (!this.fourthOption.dirty) {
                     // The fourth hint uses intConstants[8] as its vertical offset, not the
                     // intConstants[36] used by the other fields.
                     BitmapFont.fontF.drawText(graphics, fourthHint, this.fourthOption.x + intConstants[8], this.fourthOption.y + intConstants[8], intConstants[1]);
                  } else {
                     BitmapFont.fontK.drawText(graphics, fourthHint, this.fourthOption.x + intConstants[8], this.fourthOption.y + intConstants[8], intConstants[1]);
                  }
               }
            }
         } else {
            // Narrow screens draw short labels to the left of each field, shifted by
            // intConstants[22]. The third and fourth labels here are drawn whether or not those
            // fields hold text.
            if (this.firstOption.getText().equals("")) {
               BitmapFont.fontF.drawText(graphics, StringTable.firstLabelNarrow, this.firstOption.x - intConstants[22], this.firstOption.y + intConstants[36], intConstants[1]);
            }

            if (this.secondOption.getText().equals("")) {
               BitmapFont.fontF.drawText(graphics, StringTable.secondLabelNarrow, this.secondOption.x - intConstants[22], this.secondOption.y + intConstants[36], intConstants[1]);
            }

            if (this.hasExtraItems) {
               BitmapFont.fontF.drawText(graphics, StringTable.thirdLabelNarrow, this.thirdOption.x - intConstants[22], this.thirdOption.y - intConstants[4], intConstants[1]);
               BitmapFont.fontF.drawText(graphics, StringTable.secondLabelNarrow, this.thirdOption.x - intConstants[22], this.thirdOption.y + intConstants[38], intConstants[1]);
               BitmapFont.fontF.drawText(graphics, fourthHint, this.fourthOption.x - intConstants[22], this.fourthOption.y + intConstants[8], intConstants[1]);
            }
         }
      } else if (this.tipLines != null) {
         // Each tip line is placed intConstants[39] below the previous one, starting from the
         // panel top used in the form branch.
         for (int line = intConstants[1]; line < this.tipLines.length; line++) {
            BitmapFont.fontI3.drawText(graphics, this.tipLines[line], MainCanvas.screenWidth / intConstants[2], this.firstOption.y - intConstants[32] + line * intConstants[39], intConstants[2], BitmapFont.fontK);
         }
      }

      super.paint(graphics);
   }

   /**
    * Handles key presses first, then pointer input, then the base class, and finally clears the
    * marks.
    */
   @Override
   public final void handleInput() {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      // The two key flags move the selection down or up through 0..intConstants[21] and wrap at
      // both ends. For example, moving up from 0 jumps to intConstants[21].
      if (MainCanvas.keyPressedFlags[intConstants[2]]) {
         this.selectedIndex -= intConstants[4];
         if (this.selectedIndex < 0) {
            this.selectedIndex = intConstants[21];
         }
      } else if (MainCanvas.keyPressedFlags[intConstants[40]]) {
         this.selectedIndex += intConstants[4];
         if (this.selectedIndex > intConstants[21]) {
            this.selectedIndex = intConstants[1];
         }
      }

      // After a key move, the editor matching the new index gets dirty set from intConstants[4],
      // the others get intConstants[1], and the right soft key becomes that editor's menu. In
      // two-field mode, the higher indexes clear the first two flags and leave rightActor
      // unchanged.
      if (MainCanvas.keyPressedFlags[intConstants[2]] || MainCanvas.keyPressedFlags[intConstants[40]]) {
         MainCanvas.clearMarks();
         if (this.selectedIndex == intConstants[4]) {
            this.firstOption.dirty = intConstants[1] != 0;
            this.secondOption.dirty = intConstants[4] != 0;
            this.thirdOption.dirty = intConstants[1] != 0;
            this.fourthOption.dirty = intConstants[1] != 0;
            rightActor = this.secondOption.menu;
         } else if (this.selectedIndex == 0) {
            this.firstOption.dirty = intConstants[4] != 0;
            this.secondOption.dirty = intConstants[1] != 0;
            this.thirdOption.dirty = intConstants[1] != 0;
            this.fourthOption.dirty = intConstants[1] != 0;
            rightActor = this.firstOption.menu;
         } else {
            this.firstOption.dirty = intConstants[1] != 0;
            this.secondOption.dirty = intConstants[1] != 0;
            if (this.hasExtraItems) {
               if (this.selectedIndex == intConstants[2]) {
                  this.thirdOption.dirty = intConstants[4] != 0;
                  this.fourthOption.dirty = intConstants[1] != 0;
                  rightActor = this.thirdOption.menu;
               } else if (this.selectedIndex == intConstants[21]) {
                  this.fourthOption.dirty = intConstants[4] != 0;
                  this.thirdOption.dirty = intConstants[1] != 0;
                  rightActor = this.fourthOption.menu;
               }
            }
         }
      }

      // Tapping an editor sets selectedIndex only. The dirty flags, and so keyboard focus, change
      // only on the next key move.
      if (MainCanvas.pointerHeld) {
         if (MainCanvas.isPointerInRect(this.firstOption.x, this.firstOption.y, this.firstOption.width, this.firstOption.height)) {
            this.selectedIndex = intConstants[1];
         } else if (MainCanvas.isPointerInRect(this.secondOption.x, this.secondOption.y, this.secondOption.width, this.secondOption.height)) {
            this.selectedIndex = intConstants[4];
         } else {
            if (this.hasExtraItems) {
               if (MainCanvas.isPointerInRect(this.thirdOption.x, this.thirdOption.y, this.thirdOption.width, this.thirdOption.height)) {
                  this.selectedIndex = intConstants[2];
               } else if (MainCanvas.isPointerInRect(this.fourthOption.x, this.fourthOption.y, this.fourthOption.width, this.fourthOption.height)) {
                  this.selectedIndex = intConstants[21];
               }
            } else if (MainCanvas.isPointerInRect(this.firstOption.x - intConstants[19], MainCanvas.halfScreenHeight + intConstants[28], intConstants[13], intConstants[19])) {
               this.selectToggled = !this.selectToggled ? (intConstants[4] & 1) != 0 : (intConstants[1] & 1) != 0;
               this.selectedIndex = intConstants[2];
            }
         }
      }

      super.handleInput();
      MainCanvas.clearMarks();
   }

   /**
    * Decodes every static string with decodeString. This must run before initIntConstants, because
    * encodedIntTable is set here.
    */
   private static void initStrings() {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      randomIdKey = decodeString(new byte[0]);
      menuName = decodeString(new byte[0]);
      fourthLabel = decodeString(new byte[0]);
      urlPrefix = decodeString(new byte[0]);
      musicSettingKey = decodeString(new byte[0]);
      fourthHint = decodeString(new byte[0]);
      requestUrl = decodeString(new byte[0]);
      byte[] data;
      (data = new byte[12])[0] = 117;
      data[1] = -99;
      data[2] = 14;
      data[3] = 119;
      data[4] = -30;
      data[5] = 70;
      data[6] = -74;
      data[7] = 105;
      data[8] = -30;
      data[9] = -65;
      data[11] = -12;
      toggleSettingKey = decodeString(data);
      dialogFirstLabel = decodeString(new byte[0]);
      dialogSecondLabel = decodeString(new byte[0]);
      (data = new byte[125])[0] = 47;
      data[1] = 47;
      data[2] = 65;
      data[3] = -47;
      data[4] = -34;
      data[5] = -123;
      data[6] = -69;
      data[7] = 105;
      data[8] = -127;
      data[9] = 104;
      data[10] = 18;
      data[11] = 100;
      data[12] = -34;
      data[13] = -29;
      data[14] = 23;
      data[15] = 7;
      data[16] = 100;
      data[17] = 78;
      data[18] = 23;
      data[19] = -91;
      data[20] = -17;
      data[21] = 22;
      data[22] = -19;
      data[23] = 29;
      data[24] = 120;
      data[25] = -97;
      data[26] = 66;
      data[27] = 81;
      data[28] = 11;
      data[29] = 123;
      data[30] = -92;
      data[31] = 38;
      data[32] = 97;
      data[33] = 106;
      data[34] = -56;
      data[35] = -15;
      data[36] = -51;
      data[37] = -82;
      data[38] = 16;
      data[39] = -56;
      data[40] = 79;
      data[41] = -104;
      data[42] = 86;
      data[43] = 115;
      data[44] = 107;
      data[46] = 108;
      data[47] = 44;
      data[48] = 14;
      data[49] = 95;
      data[50] = -46;
      data[51] = 113;
      data[53] = -79;
      data[54] = 77;
      data[55] = 65;
      data[56] = 55;
      data[57] = -39;
      data[58] = -30;
      data[59] = -15;
      data[60] = 19;
      data[61] = 77;
      data[62] = 1;
      data[63] = 77;
      data[64] = 74;
      data[65] = -25;
      data[66] = 26;
      data[67] = -72;
      data[68] = -96;
      data[69] = 69;
      data[70] = 100;
      data[71] = 86;
      data[72] = 93;
      data[73] = -71;
      data[74] = 95;
      data[75] = 36;
      data[76] = -112;
      data[77] = 40;
      data[78] = 126;
      data[79] = -14;
      data[80] = 104;
      data[81] = 126;
      data[82] = 3;
      data[83] = 1;
      data[84] = 90;
      data[85] = 22;
      data[86] = -83;
      data[87] = -31;
      data[88] = -2;
      data[89] = -55;
      data[90] = 123;
      data[91] = -125;
      data[92] = -24;
      data[93] = -69;
      data[94] = -3;
      data[95] = 101;
      data[96] = 96;
      data[97] = 48;
      data[98] = -112;
      data[99] = -123;
      data[100] = -80;
      data[101] = 56;
      data[102] = -34;
      data[103] = 14;
      data[104] = 27;
      data[105] = -107;
      data[106] = 114;
      data[107] = 110;
      data[108] = 119;
      data[109] = -41;
      data[110] = -8;
      data[111] = 42;
      data[112] = 48;
      data[113] = 96;
      data[114] = -92;
      data[115] = 82;
      data[116] = 64;
      data[117] = -24;
      data[118] = 14;
      data[119] = -58;
      data[120] = -19;
      data[121] = 33;
      data[122] = -106;
      data[123] = -66;
      data[124] = -108;
      registerDialogText = decodeString(data);
      externalUrl = decodeString(new byte[0]);
      infoDialogText = decodeString(new byte[0]);
      titleString = decodeString(new byte[0]);
      (data = new byte[264])[0] = -82;
      data[1] = -51;
      data[2] = 90;
      data[3] = -1;
      data[4] = 53;
      data[5] = -28;
      data[6] = -37;
      data[7] = 67;
      data[8] = 91;
      data[9] = -40;
      data[10] = -79;
      data[11] = 68;
      data[12] = 108;
      data[13] = 75;
      data[14] = -8;
      data[15] = -33;
      data[16] = 49;
      data[17] = -34;
      data[18] = 110;
      data[19] = 35;
      data[20] = 55;
      data[21] = -11;
      data[22] = 86;
      data[23] = -127;
      data[24] = 10;
      data[25] = -24;
      data[26] = 97;
      data[27] = -30;
      data[28] = -55;
      data[29] = -42;
      data[30] = 9;
      data[31] = 64;
      data[32] = 2;
      data[33] = 105;
      data[34] = -26;
      data[35] = 19;
      data[36] = -47;
      data[37] = 64;
      data[38] = 103;
      data[39] = 20;
      data[40] = -8;
      data[41] = 127;
      data[42] = -48;
      data[43] = 25;
      data[44] = 36;
      data[45] = -85;
      data[46] = 24;
      data[47] = 125;
      data[48] = -100;
      data[49] = 126;
      data[50] = 23;
      data[51] = -114;
      data[52] = -26;
      data[53] = 85;
      data[54] = -10;
      data[55] = 97;
      data[56] = -9;
      data[57] = 72;
      data[58] = -63;
      data[59] = 52;
      data[60] = 88;
      data[61] = -5;
      data[62] = 104;
      data[63] = 45;
      data[64] = -18;
      data[65] = -58;
      data[66] = -57;
      data[67] = 126;
      data[68] = 48;
      data[69] = -75;
      data[70] = -58;
      data[71] = 49;
      data[72] = -101;
      data[73] = 89;
      data[74] = -15;
      data[75] = 4;
      data[76] = 44;
      data[77] = -19;
      data[78] = -72;
      data[79] = 29;
      data[80] = -15;
      data[81] = -40;
      data[82] = 46;
      data[83] = 46;
      data[85] = -75;
      data[86] = -44;
      data[87] = 108;
      data[88] = 75;
      data[89] = 40;
      data[90] = -95;
      data[91] = -106;
      data[92] = -68;
      data[93] = 91;
      data[94] = -120;
      data[95] = -51;
      data[96] = 61;
      data[97] = -18;
      data[98] = 103;
      data[99] = 30;
      data[100] = -117;
      data[101] = -59;
      data[102] = 102;
      data[103] = -111;
      data[104] = 100;
      data[105] = -8;
      data[106] = 81;
      data[107] = -92;
      data[108] = -23;
      data[109] = 107;
      data[110] = -40;
      data[111] = -76;
      data[112] = 30;
      data[113] = 78;
      data[114] = 87;
      data[115] = -50;
      data[116] = -87;
      data[117] = 80;
      data[118] = 37;
      data[119] = -95;
      data[120] = 43;
      data[121] = -125;
      data[122] = -60;
      data[123] = 70;
      data[124] = -68;
      data[125] = -69;
      data[126] = 33;
      data[127] = -96;
      data[128] = -35;
      data[129] = -114;
      data[130] = 7;
      data[131] = -79;
      data[132] = 48;
      data[133] = 37;
      data[134] = -122;
      data[135] = 113;
      data[136] = -93;
      data[137] = 88;
      data[138] = 49;
      data[139] = -60;
      data[140] = -97;
      data[141] = -53;
      data[142] = 120;
      data[143] = 93;
      data[144] = -2;
      data[145] = -94;
      data[146] = -9;
      data[147] = 110;
      data[148] = -64;
      data[149] = -94;
      data[150] = -42;
      data[151] = 1;
      data[152] = -117;
      data[153] = 123;
      data[154] = -31;
      data[155] = 20;
      data[156] = 28;
      data[157] = 89;
      data[158] = -2;
      data[159] = 13;
      data[160] = -63;
      data[161] = 46;
      data[162] = 121;
      data[163] = -92;
      data[164] = 16;
      data[165] = -123;
      data[166] = 38;
      data[167] = 63;
      data[168] = -69;
      data[169] = 56;
      data[170] = -111;
      data[171] = 93;
      data[172] = 76;
      data[173] = 43;
      data[174] = -104;
      data[175] = -81;
      data[176] = 17;
      data[177] = -2;
      data[178] = -105;
      data[179] = 125;
      data[180] = 96;
      data[181] = -43;
      data[182] = 118;
      data[183] = -33;
      data[184] = 107;
      data[185] = -56;
      data[186] = 65;
      data[187] = -116;
      data[188] = 124;
      data[189] = 123;
      data[190] = -63;
      data[191] = -62;
      data[192] = 33;
      data[193] = -50;
      data[194] = 62;
      data[195] = -71;
      data[196] = -80;
      data[197] = -27;
      data[198] = 63;
      data[199] = 127;
      data[200] = 27;
      data[201] = -104;
      data[202] = 116;
      data[203] = 121;
      data[204] = 94;
      data[205] = -117;
      data[206] = 56;
      data[207] = -112;
      data[208] = 62;
      data[209] = 79;
      data[210] = 55;
      data[211] = -82;
      data[212] = -115;
      data[213] = 119;
      data[214] = 94;
      data[215] = 65;
      data[216] = -53;
      data[217] = -89;
      data[218] = -29;
      data[219] = 31;
      data[220] = -36;
      data[221] = -37;
      data[222] = 33;
      data[223] = -6;
      data[224] = -127;
      data[225] = 110;
      data[226] = -103;
      data[227] = 80;
      data[228] = -126;
      data[229] = 69;
      data[230] = -26;
      data[231] = 32;
      data[232] = 37;
      data[233] = -40;
      data[234] = -47;
      data[235] = 36;
      data[236] = 29;
      data[237] = -87;
      data[238] = -9;
      data[239] = 61;
      data[240] = -47;
      data[241] = -116;
      data[242] = -128;
      data[243] = 78;
      data[244] = 32;
      data[245] = 75;
      data[246] = -102;
      data[247] = 33;
      data[248] = -85;
      data[249] = 46;
      data[250] = 67;
      data[251] = -69;
      data[252] = 60;
      data[253] = 54;
      data[254] = -70;
      data[255] = 32;
      data[256] = 76;
      data[257] = 14;
      data[258] = -102;
      data[259] = 76;
      data[260] = 53;
      data[261] = 3;
      data[262] = 123;
      data[263] = 96;
      encodedIntTable = decodeString(data);
   }

   /**
    * Switches on the event id, and each case returns. Ids not listed fall to the default case and
    * are ignored.
    */
   @Override
   public final void onEvent(int eventId, Object data) {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      switch(eventId) {
      // Switches to the four-field layout, focuses the first editor, and installs a new center
      // entry with its own event id.
      case 1002:
         this.hasExtraItems = intConstants[4] != 0;
         this.thirdOption.dirty = intConstants[1] != 0;
         this.fourthOption.dirty = intConstants[1] != 0;
         this.secondOption.dirty = intConstants[1] != 0;
         this.firstOption.dirty = intConstants[4] != 0;
         rightActor = this.firstOption.menu;
         centerActor = new MenuEntry(StringTable.altMainLabel, this, intConstants[41], null);
         return;
      case 1003:
         // Any exception from platformRequest is caught and ignored, so a failed request leaves
         // the screen as it was.
         try {
            GameMidlet.instance.platformRequest(requestUrl);
         } catch (Exception e) {
         }

         return;
      case 1004:
         // Builds the options list. The music toggle appears only on non-touch devices, labeled
         // from the stored toggle setting. The logout entry appears only while this screen is the
         // current one. The list then replaces listMenu's items.
         SyncVector items = new SyncVector();
         int setting = RecordStore2.readInt(toggleSettingKey);
         if (!MainCanvas.hasTouch) {
            if (setting == intConstants[4]) {
               items.addElement(new MenuEntry(StringTable.musicOnLabel, this, intConstants[42], null));
            } else {
               items.addElement(new MenuEntry(StringTable.musicOffLabel, this, intConstants[43], null));
            }
         }

         items.addElement(new MenuEntry(StringTable.optionsLabel, this, intConstants[44], null));
         if (MainCanvas.currentScreen == this) {
            items.addElement(new MenuEntry(StringTable.logoutLabel, this, intConstants[45], null));
         }

         MainCanvas.listMenu.setItems(items);
         return;
      case 1005:
         MainCanvas.showMenuDialog(StringTable.confirmTitle, new MenuEntry(dialogFirstLabel, this, intConstants[46], null), new MenuEntry(dialogSecondLabel, this, intConstants[47], null));
         return;
      case 1006:
         // The quit dialog's cancel entry targets MainCanvas.getInstance() instead of this screen.
         MainCanvas.showMenuDialog(StringTable.quitTitle, new MenuEntry(StringTable.yesLabel, this, intConstants[48], null), new MenuEntry(StringTable.cancelLabel, MainCanvas.getInstance(), intConstants[49], null));
         return;
      case 1009:
         RecordStore2.clear();
         return;
      case 2000:
         // The name and password become pending only when both are non-empty. save runs in every
         // case.
         if (!this.firstOption.getText().equals("") && !this.secondOption.getText().equals("")) {
            MainMenuScreen.pendingName = this.firstOption.getText();
            MainMenuScreen.pendingPassword = this.secondOption.getText();
         }

         MainCanvas.saveManager.save();
         return;
      case 2001:
         if (this.selectToggled) {
            this.selectToggled = intConstants[1] != 0;
         } else {
            this.selectToggled = intConstants[4] != 0;
         }

         return;
      // Checks the form in order, and the first failure shows its error and returns. The order is:
      // non-empty name, every name character editable, non-empty second and third fields, name
      // length of at least intConstants[8], and second equal to third. For example, a filled form
      // with "abc" and "abd" stops at the mismatch error before the fourth field is read.
      case 2002:
         if (this.firstOption.getText().equals("")) {
            MainCanvas.showLoadError(StringTable.emptyNameError);
            return;
         }

         char[] chars = this.firstOption.getText().toCharArray();

         for(int index = intConstants[1]; index < chars.length; ++index) {
            if (!TextEditor.isEditableChar(chars[index])) {
               MainCanvas.showLoadError(StringTable.invalidCharError);
               return;
            }
         }

         if (this.secondOption.getText().equals("")) {
            MainCanvas.showLoadError(StringTable.emptySecondError);
            return;
         }

         if (this.thirdOption.getText().equals("")) {
            MainCanvas.showLoadError(StringTable.emptyThirdError);
            return;
         }

         this.thirdOption.getText().equals("");
         if (this.firstOption.getText().length() < intConstants[8]) {
            MainCanvas.showLoadError(StringTable.shortNameError);
            return;
         }

         if (!this.secondOption.getText().equals(this.thirdOption.getText())) {
            MainCanvas.showLoadError(StringTable.mismatchError);
            return;
         }

         // A filled fourth field pushes a greeting confirmation built from two greetingParts
         // entries around the name. Setting activeMenu makes paint switch to the tip lines.
         if (!this.fourthOption.getText().equals("")) {
            MainCanvas.sceneStack.push(StringTable.greetingParts[intConstants[1]] + " " + this.firstOption.getText() + ", " + StringTable.greetingParts[intConstants[4]], new MenuEntry(StringTable.yesLabel, this, intConstants[50], null), null, new MenuEntry(StringTable.cancelLabel, MainCanvas.instance, intConstants[49], null));
            MainCanvas.activeMenu = MainCanvas.sceneStack;
            return;
         }

         // An empty fourth field shows the registration dialog instead.
         MainCanvas.showMenuDialog(registerDialogText, new MenuEntry(StringTable.registerLabel, this, intConstants[51], null), new MenuEntry(StringTable.cancelLabel, MainCanvas.instance, intConstants[49], null));
         return;
      case 2003:
         GameMidlet.openUrl(externalUrl);
         return;
      case 2004:
         MainCanvas.inputFields.showInput(StringTable.inputTitle, new MenuEntry(StringTable.backLabel, this, intConstants[52], null), intConstants[1]);
         return;
      case 2005:
         MainCanvas.showMenuDialog(infoDialogText, new MenuEntry(StringTable.backLabel, this, intConstants[53], null), new MenuEntry(StringTable.cancelLabel, MainCanvas.instance, intConstants[49], null));
         return;
      case 3000:
         // Events 3000 and 3001 differ only in the boolean passed to setMusicEnabled. Both then
         // clear the overlays.
         setMusicEnabled(intConstants[1] != 0);
         MainCanvas.clearOverlays();
         return;
      case 3001:
         setMusicEnabled(intConstants[4] != 0);
         MainCanvas.clearOverlays();
         return;
      // Events 4000 and 4001 both submit using the first editor's text as the name.
      case 4000:
         this.submitScore(this.firstOption.getText());
         return;
      case 4001:
         this.submitScore(this.firstOption.getText());
         return;
      case 10021:
         // Returns to the two-field layout, focuses the first editor, and puts mainCommand back in
         // the center.
         this.hasExtraItems = intConstants[1] != 0;
         this.thirdOption.dirty = intConstants[1] != 0;
         this.secondOption.dirty = intConstants[1] != 0;
         this.firstOption.dirty = intConstants[4] != 0;
         rightActor = this.firstOption.menu;
         centerActor = this.mainCommand;
         return;
      case 10041:
         // Events 10041 and 10042 store the toggle setting as intConstants[1] or intConstants[4],
         // then show a timed confirmation.
         RecordStore2.writeInt(toggleSettingKey, intConstants[1]);
         MainCanvas.showTimedMenu(StringTable.savedText, intConstants[54], null);
         return;
      case 10042:
         RecordStore2.writeInt(toggleSettingKey, intConstants[4]);
         MainCanvas.showTimedMenu(StringTable.savedText, intConstants[54], null);
         return;
      case 10061:
         MainCanvas.clearOverlays();
         TextMenuScreen.storeSetting(intConstants[6]);
         // After the setting is stored, notifyDestroyed tells the platform the MIDlet has
         // finished.
         GameMidlet.instance.notifyDestroyed();
         return;
      case 20041:
         // Reads the text typed into the shared input dialog. An empty entry shows the empty-name
         // error; any other entry opens a confirm/cancel dialog, and the text is kept in
         // enteredText.
         this.enteredText = MainCanvas.inputFields.editor.getText().toString();
         MainCanvas.clearOverlays();
         if (this.enteredText.equals("")) {
            MainCanvas.showLoadError(StringTable.emptyNameError);
            return;
         }

         MainCanvas.showMenuDialog(StringTable.submitTitle, new MenuEntry(StringTable.confirmLabel, this, intConstants[55], null), new MenuEntry(StringTable.cancelLabel, this, intConstants[56], null));
         return;
      case 20051:
         // Calls run() directly, so the startup task runs on the calling thread before onEvent
         // returns.
         Game.getStartupTask().run();
         return;
      case 20052:
         GameMidlet.openUrl(externalUrl);
         return;
      case 200421:
         // Sends the saved enteredText after switching the language to the first entry and showing
         // the loading and connecting messages.
         MainCanvas.clearOverlays();
         String text = this.enteredText;
         GameMidlet.language = GameMidlet.languages[intConstants[1]];
         MainCanvas.showLoading(StringTable.loadingText);
         MainCanvas.reportScreen(intConstants[4]);
         MainCanvas.showLoading(StringTable.connectingText);
         ServerSender.getInstance().sendTextI(text);
         return;
      case 200422:
         MainCanvas.showLoadError(StringTable.joinWithHash(StringTable.prefixText, this.enteredText));
         return;
      default:
         return;
      }
   }

   /**
    * Prepares the screen each time it becomes active. It resets the offset and the layout mode,
    * picks the level, runs the base activation, clears any pending game action, and installs the
    * default center command.
    */
   @Override
   public final void activate() {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      // The random id is written only when none is stored, so it stays the same across
      // activations.
      if (RecordStore2.readString(randomIdKey) == null) {
         RecordStore2.writeString(randomIdKey, MainMenuScreen.randomDigits());
      }

      this.currentOffset = intConstants[0];
      this.hasExtraItems = intConstants[1] != 0;
      Game.screenHeight = MainCanvas.screenHeight;
      // A levelId equal to intConstants[2] maps to level intConstants[1]. Any other value uses the
      // slot the constructor picked from the clock.
      if (MainCanvas.levelId == intConstants[2]) {
         MainCanvas.setLevel(intConstants[1]);
      } else {
         MainCanvas.setLevel(Map.randomSlot);
      }

      super.activate();
      if (Game.pendingAction != null) {
         Game.pendingAction = null;
      }

      // A fresh ScrollableMenu replaces listMenu only when one already exists, so a null listMenu
      // stays null.
      if (MainCanvas.listMenu != null) {
         MainCanvas.listMenu = new ScrollableMenu();
      }

      MainCanvas.altPlatform = intConstants[1] != 0;
      this.mainCommand = new MenuEntry(StringTable.mainLabel, this, intConstants[3], null);
      centerActor = this.mainCommand;
      Game.menuItems.removeAllElements();
   }

   // Packs every four chars of the encoded table into one int.
   private static void initIntConstants() {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      // Characters combine big-endian: the first character of each group becomes the top byte. For
      // example, the characters 0, 0, 1, 2 give 0x0102 = 258. Leftover characters beyond a
      // multiple of four are dropped by the integer division.
      String table = encodedIntTable;
      intConstants = new int[table.length() / 4];

      for(int i = 0; i < intConstants.length; ++i) {
         intConstants[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
      }

   }

   /**
    * Switches the language to the first entry, shows progress messages, and sends the login info.
    * It then sends the name with the second and fourth fields' text, in that order.
    */
   private void submitScore(String name) {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      GameMidlet.language = GameMidlet.languages[intConstants[1]];
      MainCanvas.showLoading(StringTable.loadingText);
      MainCanvas.reportScreen(intConstants[21]);
      MainCanvas.showLoading(StringTable.sendingText);
      ServerSender.getInstance().sendLoginInfo();
      ServerSender.getInstance().sendTripleText(name, this.secondOption.getText(), this.fourthOption.getText());
   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
   private static String decodeString(byte[] encoded) {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      // The payload is everything before the final two bytes, which hold the checksum.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with the low byte of i*13 and with the key byte at index (i*7+3)&15.
         // The key byte at i&15 is then subtracted, all modulo 256. For example, at i = 20, 20*13
         // = 260 contributes 260 & 255 = 4.
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(i = 0; i < length; i++) {
         // A base-31 running hash kept to 16 bits each step. For example, payload bytes 1, 2 give
         // 0*31+1 = 1, then 1*31+2 = 33.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The stored checksum is big-endian: the high byte comes first, then the low byte.
      if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
         try {
            // UTF-8 decoding means the character count can be smaller than the payload byte count.
            // An encoding failure also yields an empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Returns the most recently constructed screen, or null if none has been built yet.
    */
   public static MenuScreen getInstance() {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      return instance;
   }

   private static void setMusicEnabled(boolean on) {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      MainCanvas.altPlatform = on;
      // On stores intConstants[4] and off stores intConstants[2], not the intConstants[1] used for
      // false elsewhere. altPlatform is set directly from the argument.
      RecordStore2.writeInt(musicSettingKey, on ? intConstants[4] : intConstants[2]);
   }

   /**
    * The key goes to the first editor whose dirty flag is set, checked in order. The third and
    * fourth editors are considered only in four-field mode. The base class receives the key in
    * every case.
    */
   @Override
   public final void handleKey(int keyCode) {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      if (this.firstOption.dirty) {
         this.firstOption.handleKey(keyCode);
      } else if (this.secondOption.dirty) {
         this.secondOption.handleKey(keyCode);
      } else if (this.hasExtraItems && this.thirdOption.dirty) {
         this.thirdOption.handleKey(keyCode);
      } else if (this.hasExtraItems && this.fourthOption.dirty) {
         this.fourthOption.handleKey(keyCode);
      }

      super.handleKey(keyCode);
   }

   @Override
   public final void onExit() {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      super.onExit();
   }

   /**
    * Mirrors activate, except that it sets hasExtraItems from intConstants[4]. It also skips the
    * random-id check and the clearing of Game.menuItems, and labels the center command with
    * menuName and id intConstants[5].
    */
   public final void restart(final boolean flag) {
      if (dummyCounter != dummyCounter) {
         int ignored = dummyCounter;
      }

      this.hasExtraItems = intConstants[4] != 0;
      this.currentOffset = intConstants[0];
      Game.screenHeight = MainCanvas.screenHeight;
      if (MainCanvas.levelId == intConstants[2]) {
         MainCanvas.setLevel(intConstants[1]);
      } else {
         MainCanvas.setLevel(Map.randomSlot);
      }

      super.activate();
      if (Game.pendingAction != null) {
         Game.pendingAction = null;
      }

      if (MainCanvas.listMenu != null) {
         MainCanvas.listMenu = new ScrollableMenu();
      }

      MainCanvas.altPlatform = intConstants[1] != 0;
      this.mainCommand = new MenuEntry(menuName, this, intConstants[5], null);
      centerActor = this.mainCommand;
   }

   static {
      // Strings must be decoded before the int table, since initIntConstants reads
      // encodedIntTable. Class initialization finishes this block before any constructor or field
      // initializer reads intConstants.
      initStrings();
      initIntConstants();
      title = titleString;
   }
}
