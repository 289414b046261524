/*
 * Runs a sign-in and registration form scene: up to four TextField2 inputs stacked vertically,
 * soft-key MenuItems, and an onEvent switch that reacts to command ids. A static block first
 * decodes the screen's strings and its int constant table, which every other member reads for
 * sizes, indices and event ids. Each frame the scene calls onShow to animate and pick soft keys,
 * checkTurnEnd to move focus by keys or touch, onTimer to route key codes to the focused field,
 * and render to draw fields, placeholder labels or rotating tip text. Checked form values leave
 * the screen through LevelSelectScreen2 fields, PacketSender calls and RecordStore2 entries.
 */
package game15;

import javax.microedition.lcdui.Image;

/**
 * The screen is the listener of every MenuItem it builds, so each soft-key or dialog choice comes
 * back into onEvent carrying that item's int id.
 */
public final class RegisterScreen extends GameScene implements Listener {
   private TextField2 nameField;
   private TextField2 passwordField;
   private TextField2 confirmField;
   private TextField2 submitButton;
   /**
    * Chooses between the two-field form and the four-field form; onShow, render, checkTurnEnd and
    * onTimer only touch confirmField and submitButton while it is set. Instance initializers run
    * after the static block, so intConstants is already filled when this line reads it.
    */
   private boolean fourItemMode = intConstants[1] != 0;
   private int startY;
   private static String storeUrl;
   private static String hintLabel;
   private static String dialogMessage;
   private static String submitLabel;
   private static String errorMessage;
   private static String loginLabel;
   private static String titleText;
   private static String emptyPrefix;
   private MenuItem altCommand;
   private static String dialogTitle;
   private boolean altMode = intConstants[1] != 0;
   private static String sessionKey;
   private static String confirmMessage;
   /**
    * Filled once by initIntConstants and read by position throughout, so reordering the table
    * would shift every size, key index and event id on this screen.
    */
   private static int[] intConstants;
   /**
    * targetX is the value currentX eases toward in onShow; currentX is reset to intConstants[0] on
    * each enter so the easing starts again.
    */
   private int targetX;
   private int currentX;
   private String nickname;
   /**
    * Focus position in the form. Key presses wrap it between intConstants[1] and intConstants[21],
    * touch sets it directly in checkTurnEnd, and onShow reads it to choose the right soft key.
    */
   private int selectedIndex;
   private MenuItem cancelCommand;
   private MenuItem defaultCommand;
   /**
    * Sway state advanced in onShow: swayOffset grows by swayStep times swayVelocity, and
    * swayVelocity changes by swayStep times swayDamping, only while swayVelocity is non-negative.
    */
   private int swayVelocity;
   private int swayOffset;
   private int swayStep;
   private int swayDamping = intConstants[2];
   private int formWidth;
   private MenuItem helpCommand;
   /**
    * Index into StringTable.tips of the tip shown while a dialog is open; a negative value stops
    * tip rotation in onShow.
    */
   private int frameIndex = intConstants[6];
   /**
    * Tip text already split to fit the screen width, rebuilt in onShow and drawn line by line by
    * render; null until the first rotation.
    */
   private String[] wrappedLines;
   public static Image background;
   private static String recordKey;
   private static String exitUrl;
   /**
    * Holds the most recently constructed screen, set in the constructor and returned by
    * getInstance.
    */
   private static RegisterScreen instance;
   private static String soundKey;
   private static String intTableSource;
   public static String title;
   public static boolean sharedFlag;

   static {
      // Order matters: initStrings sets intTableSource, which initIntConstants then reads, and
      // title can only copy titleText after initStrings has run.
      initStrings();
      initIntConstants();
      title = titleText;
   }

   /**
    * Builds the whole form once: picks a level seed, sizes and stacks the fields, pre-fills them
    * from LevelSelectScreen2, and lays out the soft keys.
    */
   public RegisterScreen() {
      this.swayVelocity = intConstants[1];
      this.swayOffset = intConstants[7];
      this.swayStep = intConstants[4];
      this.nickname = "";
      instance = this;
      this.fourItemMode = (intConstants[1] != 0);
      // The seed is the current time modulo 9, so it falls in 0 to 8; for example 1234567 ms gives
      // 1234567 % 9 = 1. If it lands on either of two values held in the table, it is replaced by
      // a fixed third value.
      if ((Level2.seed = (byte)(int)(System.currentTimeMillis() % 9L)) == intConstants[8] || Level2.seed == intConstants[9]) {
         Level2.seed = (byte)intConstants[10];
      }

      World.setFlag(intConstants[4] != 0);
      World.timer = intConstants[11];
      // Taller screens use a different offset from the vertical centre for the eased target.
      if (GameCanvas.screenHeight > intConstants[12]) {
         this.targetX = GameCanvas.halfHeight - intConstants[13];
      } else {
         this.targetX = GameCanvas.halfHeight - intConstants[14];
      }

      this.currentX = intConstants[0];
      this.formWidth = GameCanvas.screenWidth - intConstants[15];
      // Clamps formWidth into the range intConstants[16] to intConstants[17], lower bound first,
      // so a very narrow or very wide screen still gets a bounded field width.
      if (this.formWidth < intConstants[16]) {
         this.formWidth = intConstants[16];
      }

      if (this.formWidth > intConstants[17]) {
         this.formWidth = intConstants[17];
      }

      // startY is the top of the first field and is pinned to a fixed value on short screens; each
      // later field moves it down by intConstants[22] so the fields stack evenly.
      this.startY = GameCanvas.halfHeight - GameScene.hudOffset - intConstants[8];
      if (GameCanvas.screenHeight <= intConstants[18]) {
         this.startY = intConstants[19];
      }

      this.nameField = new TextField2();
      this.nameField.initialText = StringTable.nameLabel;
      this.nameField.x = GameCanvas.halfWidth - intConstants[19] - intConstants[20];
      this.nameField.y = this.startY;
      this.nameField.width = this.formWidth;
      this.nameField.height = GameScene.hudOffset + intConstants[2];
      this.nameField.dirty = (intConstants[4] != 0);
      this.nameField.setInputMode(intConstants[21]);
      // These statics belong to TextField2 rather than to one field, so assigning them here
      // affects every field, including those built after this point.
      TextField2.midlet = GameMidlet.instance;
      TextField2.screenManager = PlayCanvas.instance;
      this.passwordField = new TextField2();
      this.passwordField.initialText = StringTable.passwordLabel;
      this.passwordField.x = GameCanvas.halfWidth - intConstants[19] - intConstants[20];
      this.startY += intConstants[22];
      this.passwordField.y = this.startY;
      this.passwordField.width = this.formWidth;
      this.passwordField.height = GameScene.hudOffset + intConstants[2];
      this.passwordField.dirty = (intConstants[1] != 0);
      this.passwordField.setInputMode(intConstants[2]);
      this.confirmField = new TextField2();
      this.confirmField.initialText = StringTable.confirmLabel;
      this.confirmField.x = GameCanvas.halfWidth - intConstants[19] - intConstants[20];
      this.startY += intConstants[22];
      this.confirmField.y = this.startY;
      this.confirmField.width = this.formWidth;
      this.confirmField.height = GameScene.hudOffset + intConstants[2];
      this.confirmField.dirty = (intConstants[1] != 0);
      this.confirmField.setInputMode(intConstants[2]);
      this.submitButton = new TextField2();
      this.submitButton.initialText = submitLabel;
      this.submitButton.x = GameCanvas.halfWidth - intConstants[19] - intConstants[20];
      this.startY += intConstants[22];
      this.submitButton.y = this.startY;
      this.submitButton.width = this.formWidth;
      this.submitButton.height = GameScene.hudOffset + intConstants[2];
      this.submitButton.dirty = (intConstants[1] != 0);
      this.submitButton.setInputMode(intConstants[21]);
      this.altMode = (intConstants[4] != 0);
      // Pre-fills the name and second field from a remembered player name unless that name begins
      // with emptyPrefix, in which case both are cleared; a null name leaves the fields as built.
      if (LevelSelectScreen2.playerName != null) {
         if (LevelSelectScreen2.playerName.startsWith(emptyPrefix)) {
            this.nameField.setText("");
            this.passwordField.setText("");
         } else {
            this.nameField.setText(LevelSelectScreen2.playerName);
            this.passwordField.setText(LevelSelectScreen2.playerExtra);
         }
      }

      this.selectedIndex = intConstants[1];
      this.cancelCommand = new MenuItem(StringTable.cancelLabel, this, intConstants[23], null);
      this.helpCommand = new MenuItem(StringTable.helpLabel, this, intConstants[24], null);
      this.altCommand = new MenuItem(StringTable.altLabel, this, intConstants[25], null);
      new MenuItem(StringTable.defaultLabel, this, intConstants[26], null);
      // The center soft key depends on fourItemMode; defaultCommand keeps it so event 10021 and
      // enter() can restore it later.
      this.centerUnit = this.defaultCommand = this.fourItemMode ? new MenuItem(StringTable.fourItemLabel, this, intConstants[5], null) : new MenuItem(StringTable.defaultLabel, this, intConstants[3], null);
      // Pointer devices with a wide enough screen put cancel on the left and leave the right key
      // empty; otherwise cancel goes right and the left key is the name field's own command menu.
      if (GameCanvas.hasPointer && GameCanvas.screenWidth >= intConstants[27]) {
         this.rightUnit = null;
         this.leftUnit = this.cancelCommand;
      } else {
         this.rightUnit = this.cancelCommand;
         this.leftUnit = this.nameField.commandMenu;
      }
   }

   @Override
   public final void onShow() {
      // World.timer counts up each frame and wraps back to intConstants[11] once it passes a bound
      // that grows with screen width.
      if ((World.timer += intConstants[4]) > GameCanvas.screenWidth * intConstants[21] + intConstants[11]) {
         World.timer = intConstants[11];
      }

      // Fields update only when shown: the last two are skipped in two-field mode.
      this.nameField.update();
      this.passwordField.update();
      if (this.fourItemMode) {
         this.confirmField.update();
         this.submitButton.update();
      }

      if (this.targetX != this.currentX) {
         // Moves currentX a fraction of the remaining gap each frame, set by a right shift. With a
         // shift of 1, going from 0 toward 100 gives 50, 75, 87 and so on; a positive gap smaller
         // than the shift's divisor shifts to 0 and leaves currentX where it is.
         this.currentX += this.targetX - this.currentX >> intConstants[4];
      }

      // Soft keys are reassigned every frame. Pointer devices clear the right key and show
      // altCommand or cancel on the left; key devices show altCommand, the help command when
      // selectedIndex is intConstants[2], or cancel on the right.
      if (GameCanvas.hasPointer) {
         this.rightUnit = null;
         if (this.fourItemMode) {
            this.leftUnit = this.altCommand;
         } else {
            this.leftUnit = this.cancelCommand;
         }
      } else if (this.fourItemMode) {
         this.rightUnit = this.altCommand;
      } else if (this.selectedIndex == intConstants[2]) {
         this.rightUnit = this.helpCommand;
         // The help command's label follows altMode, which event 2001 and the touch strip in
         // checkTurnEnd toggle.
         if (this.altMode) {
            this.rightUnit.label = StringTable.altHelpLabel;
         } else {
            this.rightUnit.label = StringTable.helpLabel;
         }
      } else {
         this.rightUnit = this.cancelCommand;
      }

      // The step direction flips when velocity drops to zero or below, and again when the offset
      // climbs above zero, which also takes a damping amount off the velocity, so the swing
      // reverses at both ends.
      if (this.swayVelocity >= 0) {
         this.swayOffset += this.swayStep * this.swayVelocity;
         this.swayVelocity += this.swayStep * this.swayDamping;
         if (this.swayVelocity <= 0) {
            this.swayStep = -this.swayStep;
         }

         if (this.swayOffset > 0) {
            this.swayStep = -this.swayStep;
            this.swayVelocity -= intConstants[2] * this.swayDamping;
         }
      }

      // Tips advance once every intConstants[11] frames, wrap back to intConstants[1] past the
      // last tip, and are re-wrapped to the screen width less a margin so render only draws the
      // prepared lines.
      if (this.frameIndex >= 0 && GameCanvas.frameTick % intConstants[11] == 0) {
         this.frameIndex += intConstants[4];
         if (this.frameIndex >= StringTable.tips.length) {
            this.frameIndex = intConstants[1];
         }

         this.wrappedLines = BitmapFont.fontIndia.wrap(StringTable.tips[this.frameIndex], GameCanvas.screenWidth - intConstants[28]);
      }

   }

   @Override
   public final void render(ScaledGraphics g) {
      // Clears the whole screen with one color before drawing anything.
      g.setColor(intConstants[1]);
      g.fillRect(intConstants[1], intConstants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
      // The background image sits a fixed distance above the name field, moved down by 5 on short
      // screens.
      int imageY = this.nameField.y - intConstants[29];
      if (GameCanvas.screenHeight <= intConstants[30]) {
         imageY += 5;
      }

      // With no dialog open the form is drawn; while a dialog is active only the rotating tip
      // lines are drawn instead.
      if (GameCanvas.activeDialog == null) {
         // The selection box behind the form uses a different height in four-field mode to span
         // the extra fields.
         if (this.fourItemMode) {
            HudRenderer.drawSelectedBox(GameCanvas.halfWidth - intConstants[31], this.nameField.y - intConstants[32], intConstants[33], intConstants[34], g);
         } else {
            HudRenderer.drawSelectedBox(GameCanvas.halfWidth - intConstants[31], this.nameField.y - intConstants[32], intConstants[33], intConstants[35], g);
         }

         // The image is skipped on short screens and while nothing has assigned the public static
         // background.
         if (GameCanvas.screenHeight > intConstants[18] && background != null) {
            g.drawImage(background, GameCanvas.halfWidth, imageY - intConstants[2], intConstants[21]);
         }

         this.nameField.paintWithClip(g);
         this.passwordField.paintWithClip(g);
         if (this.fourItemMode) {
            this.confirmField.paintWithClip(g);
            this.submitButton.paintWithClip(g);
         }

         // Resets the clip to the full screen before the placeholder labels are drawn, so no clip
         // set while painting the fields limits them.
         g.setClip(intConstants[1], intConstants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
         // Wide screens draw each placeholder inside its empty field, in fontKilo when that field
         // is dirty and fontFoxtrot otherwise; narrow screens draw shorter labels to the left of
         // the fields.
         if (GameCanvas.screenWidth > intConstants[12]) {
            if (this.nameField.getText().equals("")) {
               if (!this.nameField.dirty) {
                  BitmapFont.fontFoxtrot.drawString(g, StringTable.nameLabel, this.nameField.x + intConstants[8], this.nameField.y + intConstants[36], intConstants[1]);
               } else {
                  BitmapFont.fontKilo.drawString(g, StringTable.nameLabel, this.nameField.x + intConstants[8], this.nameField.y + intConstants[36], intConstants[1]);
               }
            }

            if (this.passwordField.getText().equals("")) {
               if (!this.passwordField.dirty) {
                  BitmapFont.fontFoxtrot.drawString(g, StringTable.passwordLabel, this.passwordField.x + intConstants[8], this.passwordField.y + intConstants[36], intConstants[1]);
               } else {
                  BitmapFont.fontKilo.drawString(g, StringTable.passwordLabel, this.passwordField.x + intConstants[8], this.passwordField.y + intConstants[36], intConstants[1]);
               }
            }

            if (this.fourItemMode) {
               if (this.confirmField.getText().equals("")) {
                  if (!this.confirmField.dirty) {
                     // The confirm placeholder is two strings on one line: the first-line text,
                     // then the password label offset by intConstants[37].
                     BitmapFont.fontFoxtrot.drawString(g, StringTable.confirmFirstLine, this.confirmField.x + intConstants[8], this.confirmField.y + intConstants[36], intConstants[1]);
                     BitmapFont.fontFoxtrot.drawString(g, StringTable.passwordLabel, this.confirmField.x + intConstants[37], this.confirmField.y + intConstants[36], intConstants[1]);
                  } else {
                     BitmapFont.fontKilo.drawString(g, StringTable.confirmFirstLine, this.confirmField.x + intConstants[8], this.confirmField.y + intConstants[36], intConstants[1]);
                     BitmapFont.fontKilo.drawString(g, StringTable.passwordLabel, this.confirmField.x + intConstants[37], this.confirmField.y + intConstants[36], intConstants[1]);
                  }
               }

               if (this.submitButton.getText().equals("")) {
                  if (!this.submitButton.dirty) {
                     BitmapFont.fontFoxtrot.drawString(g, hintLabel, this.submitButton.x + intConstants[8], this.submitButton.y + intConstants[8], intConstants[1]);
                  } else {
                     BitmapFont.fontKilo.drawString(g, hintLabel, this.submitButton.x + intConstants[8], this.submitButton.y + intConstants[8], intConstants[1]);
                  }
               }
            }
         } else {
            if (this.nameField.getText().equals("")) {
               BitmapFont.fontFoxtrot.drawString(g, StringTable.nameShort, this.nameField.x - intConstants[22], this.nameField.y + intConstants[36], intConstants[1]);
            }

            if (this.passwordField.getText().equals("")) {
               BitmapFont.fontFoxtrot.drawString(g, StringTable.passwordShort, this.passwordField.x - intConstants[22], this.passwordField.y + intConstants[36], intConstants[1]);
            }

            if (this.fourItemMode) {
               // On narrow screens the confirm and hint labels are drawn whether or not those
               // fields hold text, unlike the name and second-field labels above.
               BitmapFont.fontFoxtrot.drawString(g, StringTable.confirmShort, this.confirmField.x - intConstants[22], this.confirmField.y - intConstants[4], intConstants[1]);
               BitmapFont.fontFoxtrot.drawString(g, StringTable.passwordShort, this.confirmField.x - intConstants[22], this.confirmField.y + intConstants[38], intConstants[1]);
               BitmapFont.fontFoxtrot.drawString(g, hintLabel, this.submitButton.x - intConstants[22], this.submitButton.y + intConstants[8], intConstants[1]);
            }
         }
      } else if (this.wrappedLines != null) {
         // Each tip line shares one x derived from the screen width and sits intConstants[39]
         // below the previous one, starting level with the selection box top.
         for(int line = intConstants[1]; line < this.wrappedLines.length; ++line) {
            BitmapFont.fontIndia.drawString(g, this.wrappedLines[line], GameCanvas.screenWidth / intConstants[2], this.nameField.y - intConstants[32] + line * intConstants[39], intConstants[2], BitmapFont.fontKilo);
         }
      }

      // The base scene draws after this screen, on top of everything above.
      super.render(g);
   }

   @Override
   public final void checkTurnEnd() {
      // keyHeld[intConstants[2]] moves focus back and keyHeld[intConstants[40]] forward; below 0
      // the index wraps to the last slot intConstants[21], above it back to intConstants[1].
      if (GameCanvas.keyHeld[intConstants[2]]) {
         --this.selectedIndex;
         if (this.selectedIndex < 0) {
            this.selectedIndex = intConstants[21];
         }
      } else if (GameCanvas.keyHeld[intConstants[40]]) {
         ++this.selectedIndex;
         if (this.selectedIndex > intConstants[21]) {
            this.selectedIndex = intConstants[1];
         }
      }

      // After a key move, input flags are cleared, the dirty flag is set on the newly selected
      // field only, and the left soft key becomes that field's command menu; onTimer relies on
      // this flag to route keys. In two-field mode an index past the first two clears both visible
      // fields' flags and leaves the others unchanged.
      if (GameCanvas.keyHeld[intConstants[2]] || GameCanvas.keyHeld[intConstants[40]]) {
         GameCanvas.clearFlags();
         if (this.selectedIndex == intConstants[4]) {
            this.nameField.dirty = (intConstants[1] != 0);
            this.passwordField.dirty = (intConstants[4] != 0);
            this.confirmField.dirty = (intConstants[1] != 0);
            this.submitButton.dirty = (intConstants[1] != 0);
            this.leftUnit = this.passwordField.commandMenu;
         } else if (this.selectedIndex == 0) {
            this.nameField.dirty = (intConstants[4] != 0);
            this.passwordField.dirty = (intConstants[1] != 0);
            this.confirmField.dirty = (intConstants[1] != 0);
            this.submitButton.dirty = (intConstants[1] != 0);
            this.leftUnit = this.nameField.commandMenu;
         } else {
            this.nameField.dirty = (intConstants[1] != 0);
            this.passwordField.dirty = (intConstants[1] != 0);
            if (this.fourItemMode) {
               if (this.selectedIndex == intConstants[2]) {
                  this.confirmField.dirty = (intConstants[4] != 0);
                  this.submitButton.dirty = (intConstants[1] != 0);
                  this.leftUnit = this.confirmField.commandMenu;
               } else if (this.selectedIndex == intConstants[21]) {
                  this.submitButton.dirty = (intConstants[4] != 0);
                  this.confirmField.dirty = (intConstants[1] != 0);
                  this.leftUnit = this.submitButton.commandMenu;
               }
            }
         }
      }

      // Touch picks a field by hit-testing each field's rectangle. It only changes selectedIndex,
      // so the dirty flags and left soft key keep their last key-driven values until the next key
      // move.
      if (GameCanvas.isPressed) {
         if (GameCanvas.isTouchIn(this.nameField.x, this.nameField.y, this.nameField.width, this.nameField.height)) {
            this.selectedIndex = intConstants[1];
         } else if (GameCanvas.isTouchIn(this.passwordField.x, this.passwordField.y, this.passwordField.width, this.passwordField.height)) {
            this.selectedIndex = intConstants[4];
         } else {
            if (this.fourItemMode) {
               if (GameCanvas.isTouchIn(this.confirmField.x, this.confirmField.y, this.confirmField.width, this.confirmField.height)) {
                  this.selectedIndex = intConstants[2];
               } else if (GameCanvas.isTouchIn(this.submitButton.x, this.submitButton.y, this.submitButton.width, this.submitButton.height)) {
                  this.selectedIndex = intConstants[21];
               }
            } else if (GameCanvas.isTouchIn(this.nameField.x - intConstants[19], GameCanvas.halfHeight + intConstants[28], intConstants[13], intConstants[19])) {
               // Toggles altMode by taking bit 0 of one of two table values, chosen by its current
               // state.
               this.altMode = !this.altMode ? (intConstants[4] & 1) != 0 : (intConstants[1] & 1) != 0;
               this.selectedIndex = intConstants[2];
            }
         }
      }

      // Input flags are cleared only after both this screen and the base scene have read them.
      super.checkTurnEnd();
      GameCanvas.clearFlags();
   }

   private static void initStrings() {
      // Every string field here goes through decodeString103, and any entry whose checksum does
      // not match becomes an empty string.
      sessionKey = decodeString103(new byte[]{});
      loginLabel = decodeString103(new byte[]{});
      submitLabel = decodeString103(new byte[]{});
      emptyPrefix = decodeString103(new byte[]{});
      soundKey = decodeString103(new byte[]{});
      hintLabel = decodeString103(new byte[]{});
      storeUrl = decodeString103(new byte[]{});
      recordKey = decodeString103(new byte[]{117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12});
      dialogTitle = decodeString103(new byte[]{});
      dialogMessage = decodeString103(new byte[]{});
      confirmMessage = decodeString103(new byte[]{47, 47, 65, -47, -34, -123, -69, 105, -127, 104, 18, 100, -34, -29, 23, 7, 100, 78, 23, -91, -17, 22, -19, 29, 120, -97, 66, 81, 11, 123, -92, 38, 97, 106, -56, -15, -51, -82, 16, -56, 79, -104, 86, 115, 107, 0, 108, 44, 14, 95, -46, 113, 0, -79, 77, 65, 55, -39, -30, -15, 19, 77, 1, 77, 74, -25, 26, -72, -96, 69, 100, 86, 93, -71, 95, 36, -112, 40, 126, -14, 104, 126, 3, 1, 90, 22, -83, -31, -2, -55, 123, -125, -24, -69, -3, 101, 96, 48, -112, -123, -80, 56, -34, 14, 27, -107, 114, 110, 119, -41, -8, 42, 48, 96, -92, 82, 64, -24, 14, -58, -19, 33, -106, -66, -108});
      exitUrl = decodeString103(new byte[]{});
      errorMessage = decodeString103(new byte[]{});
      titleText = decodeString103(new byte[]{});
      intTableSource = decodeString103(new byte[]{-82, -51, 90, -1, 53, -28, -37, 67, 91, -40, -79, 68, 108, 75, -8, -33, 49, -34, 110, 35, 55, -11, 86, -127, 10, -24, 97, -30, -55, -42, 9, 64, 2, 105, -26, 19, -47, 64, 103, 20, -8, 127, -48, 25, 36, -85, 24, 125, -100, 126, 23, -114, -26, 85, -10, 97, -9, 72, -63, 52, 88, -5, 104, 45, -18, -58, -57, 126, 48, -75, -58, 49, -101, 89, -15, 4, 44, -19, -72, 29, -15, -40, 46, 46, 0, -75, -44, 108, 75, 40, -95, -106, -68, 91, -120, -51, 61, -18, 103, 30, -117, -59, 102, -111, 100, -8, 81, -92, -23, 107, -40, -76, 30, 78, 87, -50, -87, 80, 37, -95, 43, -125, -60, 70, -68, -69, 33, -96, -35, -114, 7, -79, 48, 37, -122, 113, -93, 88, 49, -60, -97, -53, 120, 93, -2, -94, -9, 110, -64, -94, -42, 1, -117, 123, -31, 20, 28, 89, -2, 13, -63, 46, 121, -92, 16, -123, 38, 63, -69, 56, -111, 93, 76, 43, -104, -81, 17, -2, -105, 125, 96, -43, 118, -33, 107, -56, 65, -116, 124, 123, -63, -62, 33, -50, 62, -71, -80, -27, 63, 127, 27, -104, 116, 121, 94, -117, 56, -112, 62, 79, 55, -82, -115, 119, 94, 65, -53, -89, -29, 31, -36, -37, 33, -6, -127, 110, -103, 80, -126, 69, -26, 32, 37, -40, -47, 36, 29, -87, -9, 61, -47, -116, -128, 78, 32, 75, -102, 33, -85, 46, 67, -69, 60, 54, -70, 32, 76, 14, -102, 76, 53, 3, 123, 96});
   }

   // Packs every four characters of the decoded table string into one int constant.
   private static void initIntConstants() {
      // Count is length / 4, so up to three trailing characters are dropped; for example 10
      // characters give 2 ints.
      String source = intTableSource;
      int count = source.length() / 4;
      intConstants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Each char fills one byte lane: chars 0x12, 0x34, 0x56, 0x78 give 0x12345678. A char
         // above 0xFF would spill into the next lane through the OR.
         intConstants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   /**
    * Sends a sign-in request: sets the midlet message, shows progress prompts around a status
    * send, then sends the login info followed by the name, second field and fourth field texts in
    * that order. Events 4000 and 4001 call it.
    */
   private void login(String name) {
      GameMidlet.message = GameMidlet.titles[intConstants[1]];
      GameCanvas.showPrompt(StringTable.savingText);
      GameCanvas.sendStatus(intConstants[21]);
      GameCanvas.showPrompt(StringTable.loginText);
      PacketSender.getInstance().sendLoginInfo();
      PacketSender.getInstance().sendThreeStrings(name, this.passwordField.getText(), this.submitButton.getText());
   }

   // The last two bytes of the input hold a 16-bit checksum of the decoded text.
   private static String decodeString103(byte[] data) {
      // The trailing two bytes are the checksum, so the payload is everything before them.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with index*13 and with a key byte picked by (index*7+3) mod 16, then
         // has the key byte at index mod 16 subtracted, with every term masked to 8 bits.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int hash = 0;

      for(int index = 0; index < length; ++index) {
         // Polynomial hash over the decoded bytes kept to 16 bits; for decoded bytes 1 and 2 it is
         // 1, then 1*31+2 = 33, so the trailing bytes would need to be 0 and 33.
         hash = hash * 31 + (decoded[index] & 255) & 0xffff;
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      // A mismatch or a failed UTF-8 conversion yields an empty string rather than an exception.
      if (hash != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static RegisterScreen getInstance() {
      return instance;
   }

   /**
    * Writes one flag both to GameCanvas.isSmallDevice and to storage under soundKey, as
    * intConstants[4] when true and intConstants[2] when false; events 3000 and 3001 call it.
    */
   private static void setSoundEnabled(boolean enabled) {
      GameCanvas.isSmallDevice = enabled;
      RecordStore2.putInt(soundKey, enabled ? intConstants[4] : intConstants[2]);
   }

   /**
    * Works like enter(), but it does not touch the session record or World.entries, sets
    * fourItemMode from intConstants[4] rather than intConstants[1], and makes the center key the
    * loginLabel command with id intConstants[5].
    */
   public final void enter(boolean flag) {
      this.fourItemMode = (intConstants[4] != 0);
      this.currentX = intConstants[0];
      World.viewHeight = GameCanvas.screenHeight;
      // A levelId equal to intConstants[2] switches to level intConstants[1]; any other value
      // loads the level given by the seed chosen in the constructor.
      if (GameCanvas.levelId == intConstants[2]) {
         GameCanvas.setLevel(intConstants[1]);
      } else {
         GameCanvas.setLevel(Level2.seed);
      }

      super.enter();
      if (World.pendingScreen != null) {
         World.pendingScreen = null;
      }

      // An existing list menu is replaced by a new one; a null one stays null.
      if (GameCanvas.listMenu != null) {
         GameCanvas.listMenu = new ListMenu();
      }

      GameCanvas.isSmallDevice = (intConstants[1] != 0);
      this.centerUnit = this.defaultCommand = new MenuItem(loginLabel, this, intConstants[5], null);
   }

   @Override
   public final void enter() {
      // Creates the session record only when none exists, so an existing record is kept.
      if (RecordStore2.getRecord(sessionKey) == null) {
         RecordStore2.putRecord(sessionKey, LevelSelectScreen2.createRecord());
      }

      this.currentX = intConstants[0];
      this.fourItemMode = (intConstants[1] != 0);
      World.viewHeight = GameCanvas.screenHeight;
      if (GameCanvas.levelId == intConstants[2]) {
         GameCanvas.setLevel(intConstants[1]);
      } else {
         GameCanvas.setLevel(Level2.seed);
      }

      super.enter();
      if (World.pendingScreen != null) {
         World.pendingScreen = null;
      }

      if (GameCanvas.listMenu != null) {
         GameCanvas.listMenu = new ListMenu();
      }

      GameCanvas.isSmallDevice = (intConstants[1] != 0);
      // Restores the default center command, replacing whatever event 1002 or enter(boolean)
      // installed.
      this.centerUnit = this.defaultCommand = new MenuItem(StringTable.defaultLabel, this, intConstants[3], null);
      World.entries.removeAllElements();
   }

   @Override
   public final void onEvent(int eventId, Object data) {
      // Each case handles one command id sent back by a MenuItem or dialog. MenuItems built here
      // take their ids from intConstants, so those table entries must equal these case labels for
      // a command to reach its branch.
      switch(eventId) {
      case 1002:
         // Sets fourItemMode from intConstants[4], puts focus on the name field and installs a
         // center command with id intConstants[41]; case 10021 sets the mode from intConstants[1]
         // and restores defaultCommand.
         this.fourItemMode = (intConstants[4] != 0);
         this.confirmField.dirty = (intConstants[1] != 0);
         this.submitButton.dirty = (intConstants[1] != 0);
         this.passwordField.dirty = (intConstants[1] != 0);
         this.nameField.dirty = (intConstants[4] != 0);
         this.leftUnit = this.nameField.commandMenu;
         this.centerUnit = new MenuItem(StringTable.fourItemLabel, this, intConstants[41], null);
         break;
      case 1003:
         // A failing platformRequest is caught and ignored, leaving the screen as it was.
         try {
            GameMidlet.instance.platformRequest(storeUrl);
            break;
         } catch (Exception e) {
            break;
         }
      case 1004:
         // Builds the list menu: key devices get a record on or off entry chosen by the stored
         // value, every device gets options, and sign-out is added only while this screen is the
         // current one.
         SynchronizedVector items = new SynchronizedVector();
         int recordValue = RecordStore2.getInt(recordKey);
         if (!GameCanvas.hasPointer) {
            if (recordValue == intConstants[4]) {
               items.addElement(new MenuItem(StringTable.recordOnLabel, this, intConstants[42], null));
            } else {
               items.addElement(new MenuItem(StringTable.recordOffLabel, this, intConstants[43], null));
            }
         }

         items.addElement(new MenuItem(StringTable.optionsLabel, this, intConstants[44], null));
         if (GameCanvas.currentScreen == this) {
            items.addElement(new MenuItem(StringTable.signOutLabel, this, intConstants[45], null));
         }

         GameCanvas.listMenu.setItems(items);
         break;
      case 1005:
         GameCanvas.showDialogPair(StringTable.choiceTitle, new MenuItem(dialogTitle, this, intConstants[46], null), new MenuItem(dialogMessage, this, intConstants[47], null));
         break;
      case 1006:
         GameCanvas.showDialogPair(StringTable.confirmTitle, new MenuItem(StringTable.okLabel, this, intConstants[48], null), new MenuItem(StringTable.closeLabel, GameCanvas.getInstance(), intConstants[49], null));
         break;
      case 1009:
         RecordStore2.clearAll();
         break;
      case 2000:
         // The name and second field are handed to LevelSelectScreen2 only when both are
         // non-empty; the menu is dismissed either way.
         if (!this.nameField.getText().equals("") && !this.passwordField.getText().equals("")) {
            LevelSelectScreen2.pendingName = this.nameField.getText();
            LevelSelectScreen2.pendingExtra = this.passwordField.getText();
         }

         GameCanvas.menuController.dismiss();
         break;
      case 2001:
         if (this.altMode) {
            this.altMode = (intConstants[1] != 0);
         } else {
            this.altMode = (intConstants[4] != 0);
         }
         break;
      case 2002:
         // Registration checks run in order and stop at the first failure: empty name, a name
         // character TextField2 rejects, empty second field, empty confirm field, name shorter
         // than intConstants[8], then second and confirm fields differing.
         if (this.nameField.getText().equals("")) {
            GameCanvas.showErrorDialog(StringTable.emptyNameError);
            return;
         }

         char[] nameChars = this.nameField.getText().toCharArray();
         for(int index = intConstants[1]; index < nameChars.length; ++index) {
            if (!TextField2.isAllowedChar(nameChars[index])) {
               GameCanvas.showErrorDialog(StringTable.invalidCharError);
               return;
            }
         }

         if (this.passwordField.getText().equals("")) {
            GameCanvas.showErrorDialog(StringTable.passwordRequiredError);
            return;
         }

         if (this.confirmField.getText().equals("")) {
            GameCanvas.showErrorDialog(StringTable.confirmRequiredError);
            return;
         }

         this.confirmField.getText().equals("");
         if (this.nameField.getText().length() < intConstants[8]) {
            GameCanvas.showErrorDialog(StringTable.tooShortError);
         } else if (!this.passwordField.getText().equals(this.confirmField.getText())) {
            GameCanvas.showErrorDialog(StringTable.mismatchError);
         } else if (!this.submitButton.getText().equals("")) {
            GameCanvas.dialogs.show(StringTable.dialogWords[intConstants[1]] + " " + this.nameField.getText() + ", " + StringTable.dialogWords[intConstants[4]], new MenuItem(StringTable.okLabel, this, intConstants[50], null), null, new MenuItem(StringTable.closeLabel, GameCanvas.instance, intConstants[49], null));
            // Marking the dialog active also makes render switch from the form to the tip lines.
            GameCanvas.activeDialog = GameCanvas.dialogs;
         } else {
            GameCanvas.showDialogPair(confirmMessage, new MenuItem(StringTable.continueLabel, this, intConstants[51], null), new MenuItem(StringTable.closeLabel, GameCanvas.instance, intConstants[49], null));
         }
         break;
      case 2003:
         GameMidlet.openUrl(exitUrl);
         break;
      case 2004:
         // Opens text input for a nickname; case 20041 later reads the entered text back from
         // inputDialog.
         GameCanvas.inputDialog.show(StringTable.nicknamePrompt, new MenuItem(StringTable.cancelLabel, this, intConstants[52], null), intConstants[1]);
         break;
      case 2005:
         GameCanvas.showDialogPair(errorMessage, new MenuItem(StringTable.cancelLabel, this, intConstants[53], null), new MenuItem(StringTable.closeLabel, GameCanvas.instance, intConstants[49], null));
         break;
      case 3000:
         // Cases 3000 and 3001 store the flag taken from intConstants[1] or intConstants[4]
         // through setSoundEnabled, then close dialogs.
         setSoundEnabled(intConstants[1] != 0);
         GameCanvas.clearDialogs();
         break;
      case 3001:
         setSoundEnabled(intConstants[4] != 0);
         GameCanvas.clearDialogs();
         break;
      case 4000:
      case 4001:
         // Both ids sign in with the current name field text.
         this.login(this.nameField.getText());
         break;
      case 10021:
         this.fourItemMode = (intConstants[1] != 0);
         this.confirmField.dirty = (intConstants[1] != 0);
         this.passwordField.dirty = (intConstants[1] != 0);
         this.nameField.dirty = (intConstants[4] != 0);
         this.leftUnit = this.nameField.commandMenu;
         this.centerUnit = this.defaultCommand;
         break;
      case 10041:
         // Cases 10041 and 10042 store intConstants[1] or intConstants[4] under recordKey, the
         // value case 1004 compares with intConstants[4] to pick its on or off label, then show a
         // saved message.
         RecordStore2.putInt(recordKey, intConstants[1]);
         GameCanvas.showDialogWithData(StringTable.savedMessage, intConstants[54], null);
         break;
      case 10042:
         RecordStore2.putInt(recordKey, intConstants[4]);
         GameCanvas.showDialogWithData(StringTable.savedMessage, intConstants[54], null);
         break;
      case 10061:
         GameCanvas.clearDialogs();
         // Saves a setting and then ends the MIDlet through notifyDestroyed.
         OptionsMenu.saveSetting(intConstants[6]);
         GameMidlet.instance.notifyDestroyed();
         break;
      case 20041:
         // The nickname is kept on the screen because cases 200421 and 200422 read it later; an
         // empty one shows an error instead of the send choice.
         this.nickname = GameCanvas.inputDialog.textField.getText().toString();
         GameCanvas.clearDialogs();
         if (this.nickname.equals("")) {
            GameCanvas.showErrorDialog(StringTable.emptyNameError);
         } else {
            GameCanvas.showDialogPair(StringTable.sendTitle, new MenuItem(StringTable.sendLabel, this, intConstants[55], null), new MenuItem(StringTable.closeLabel, this, intConstants[56], null));
         }
         break;
      case 20051:
         World.getMenu().open();
         break;
      case 20052:
         GameMidlet.openUrl(exitUrl);
         break;
      case 200421:
         GameCanvas.clearDialogs();
         // Follows the same steps as login: midlet message, progress prompts around a status send,
         // then the nickname packet.
         String name = this.nickname;
         GameMidlet.message = GameMidlet.titles[intConstants[1]];
         GameCanvas.showPrompt(StringTable.savingText);
         GameCanvas.sendStatus(intConstants[4]);
         GameCanvas.showPrompt(StringTable.doneText);
         PacketSender.getInstance().sendNickname(name);
         break;
      case 200422:
         // Shows the welcome prefix joined to the stored nickname through the error dialog.
         GameCanvas.showErrorDialog(StringTable.joinWithHash(StringTable.welcomePrefix, this.nickname));
      }

   }

   // Forwards the key to whichever field is currently selected.
   @Override
   public final void onTimer(int key) {
      // Fields are checked in a fixed order, so if more than one is dirty the earliest wins; the
      // last two only count in four-field mode. The base handler always receives the key
      // afterwards.
      if (this.nameField.dirty) {
         this.nameField.handleKey(key);
      } else if (this.passwordField.dirty) {
         this.passwordField.handleKey(key);
      } else if (this.fourItemMode && this.confirmField.dirty) {
         this.confirmField.handleKey(key);
      } else if (this.fourItemMode && this.submitButton.dirty) {
         this.submitButton.handleKey(key);
      }

      super.onTimer(key);
   }

   @Override
   public final void onLeave() {
      super.onLeave();
   }
}
