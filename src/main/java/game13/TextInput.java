/*
 * A single-line text field for a keypad game UI. It turns phone-key presses into characters by
 * multi-tap cycling, or inserts character key codes directly, and edits an internal string around
 * a cursor. It keeps a masked copy for one input mode, scrolls horizontally so the cursor stays
 * visible, and paints a frame with a blinking cursor. Once per frame, tick() runs the multi-tap
 * and blink timers and handles pointer taps: a tap inside the field opens the platform TextBox
 * editor, and a tap elsewhere deactivates the field. Every numeric value comes from the constants
 * table, which the static initializer fills before any instance exists.
 */
package game13;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * Receives key presses through handleKeyPress and one event id through dispatch. The owning screen
 * drives tick and a paint method each frame.
 */
public final class TextInput
implements EventListener {
   public String hint = "";
   public String placeholder = "";
   /**
    * The edited text. Every insert and delete goes through this string, and cursorPos indexes into
    * it from 0 to its length.
    */
   private String content = "";
   /**
    * One '*' per character of content. Only kept current in the inputMode equal to constants[3],
    * where it is drawn instead of content.
    */
   private String maskedContent = "";
   /**
    * Recomputed before each use by the paint methods and updateDisplay, so it is scratch state
    * rather than a source of truth.
    */
   private String displayText = "";
   public int x;
   public int y;
   public int width;
   public int height;
   private int inputMode;
   /**
    * Insertion point. Characters are added at this index and deleteChar removes the one just
    * before it.
    */
   private int cursorPos;
   /**
    * The key whose character group is being cycled. The value constants[13] means no multi-tap is
    * pending, so the next press starts a new character.
    */
   private int lastKey;
   /**
    * Ticks left before a multi-tap character is committed. While it is above zero, pressing the
    * same key again replaces the last character instead of adding one.
    */
   private int repeatTimer;
   /**
    * Position within the current key's character group. It is reset to constants[1] whenever a new
    * character starts.
    */
   private int charIndex;
   public boolean active;
   public boolean focused;
   private int maxSize;
   private Command submitCommand;
   /**
    * Horizontal pixel offset of the text inside the frame. updateDisplay keeps it at or below zero
    * so that text only ever shifts left.
    */
   private int scrollX;
   /**
    * Counts down after a cursor move. While above zero, the cursor is drawn solid instead of
    * blinking.
    */
   private int blinkTimer;
   /**
    * Shared by all instances. Each constructor overwrites it from the symbol font's glyph height.
    */
   private static int cursorHeight;
   private int tickCount;
   /**
    * Cycled by caseToggleKey through constants[1] up to constants[2]. It picks lowercase,
    * uppercase, or the last character of the key's group, and the constants[5] state applies to a
    * single character only.
    */
   private int caseMode;
   public static GameCanvas canvas;
   public static GameMidlet midlet;
   public String title = "";
   public UiItem popup;
   private boolean dirty = TextInput.constants[1] != 0;
   public static boolean helpSeen;
   private static final int[] repeatDelays;
   /**
    * Selects the entry of repeatDelays that sets the multi-tap window in ticks.
    */
   private static int repeatDelayIndex;
   private static int caseToggleKey;
   /**
    * Character groups per keypad key, indexed by key minus constants[6]. This table is used for
    * ordinary modes.
    */
   private static String[] keyCharsDefault;
   /**
    * Character groups used when inputMode is constants[3] or constants[2].
    */
   private static String[] keyCharsAlt;
   // numeric constants, unpacked from packedConstants when the class loads
   private static int[] constants;
   // never changes; only used in always-false guards
   private static int opaqueGuard;
   /**
    * Decoded text whose characters decodeConstants packs, four at a time, into the constants
    * table.
    */
   private static String packedConstants;
   private static String secondCommandLabel;
   private static String helpSeenKey;
   private static String keyText1;
   private static String keyText2;
   private static String keyText3;
   private static String keyText4;
   private static String keyText5;
   private static String keyText6;
   private static String keyText7;
   private static String keyText8;
   private static String keyText9;
   private static String altKeyText2;
   private static String altKeyText3;
   private static String altKeyText4;
   private static String altKeyText6;
   private static String altKeyText8;
   private static String altKeyText9;
   private static String extraText1;
   private static String extraText2;
   private static String extraText3;
   private static String extraText4;

   static {
      // This order is required: initStrings produces packedConstants, decodeConstants turns it
      // into the table, and every line after these two reads the table.
      initStrings();
      decodeConstants();
      repeatDelayIndex = constants[3];
      // Multi-tap window lengths in ticks. One entry is picked through repeatDelayIndex.
      int[] delays = new int[constants[34]];
      delays[constants[1]] = constants[35];
      delays[constants[5]] = constants[29];
      delays[constants[3]] = constants[36];
      delays[constants[2]] = constants[37];
      delays[constants[0]] = constants[38];
      delays[constants[32]] = constants[0];
      delays[constants[38]] = constants[3];
      repeatDelays = delays;
      cursorHeight = constants[1];
      // One string per keypad key. A key press cycles through its string's characters, and the
      // last character is the one forced by the alternate case state.
      String[] defaultChars = new String[constants[18]];
      defaultChars[constants[1]] = " 0";
      defaultChars[constants[5]] = keyText1;
      defaultChars[constants[3]] = keyText2;
      defaultChars[constants[2]] = keyText3;
      defaultChars[constants[0]] = keyText4;
      defaultChars[constants[32]] = keyText5;
      defaultChars[constants[38]] = keyText6;
      defaultChars[constants[34]] = keyText7;
      defaultChars[constants[19]] = keyText8;
      defaultChars[constants[37]] = keyText9;
      defaultChars[constants[14]] = "*";
      defaultChars[constants[36]] = "#";
      keyCharsDefault = defaultChars;
      String[] altChars = new String[constants[18]];
      altChars[constants[1]] = "0";
      altChars[constants[5]] = "1";
      altChars[constants[3]] = altKeyText2;
      altChars[constants[2]] = altKeyText3;
      altChars[constants[0]] = altKeyText4;
      altChars[constants[32]] = keyText5;
      altChars[constants[38]] = altKeyText6;
      altChars[constants[34]] = keyText7;
      altChars[constants[19]] = altKeyText8;
      altChars[constants[37]] = altKeyText9;
      altChars[constants[14]] = "0";
      altChars[constants[36]] = "0";
      keyCharsAlt = altChars;
      String[] extraTexts = new String[constants[0]];
      extraTexts[constants[1]] = extraText1;
      extraTexts[constants[5]] = extraText2;
      extraTexts[constants[3]] = extraText3;
      extraTexts[constants[2]] = extraText4;
      // The key that cycles caseMode instead of typing a character.
      caseToggleKey = constants[36];
      int[][] keyPairs = new int[constants[39]][];
      int index0 = constants[1];
      int[] pair0 = new int[constants[3]];
      pair0[constants[1]] = constants[24];
      pair0[constants[5]] = constants[6];
      keyPairs[index0] = pair0;
      int index1 = constants[5];
      int[] pair1 = new int[constants[3]];
      pair1[constants[1]] = constants[40];
      pair1[constants[5]] = constants[41];
      keyPairs[index1] = pair1;
      int index2 = constants[3];
      int[] pair2 = new int[constants[3]];
      pair2[constants[1]] = constants[42];
      pair2[constants[5]] = constants[43];
      keyPairs[index2] = pair2;
      int index3 = constants[2];
      int[] pair3 = new int[constants[3]];
      pair3[constants[1]] = constants[44];
      pair3[constants[5]] = constants[45];
      keyPairs[index3] = pair3;
      int index4 = constants[0];
      int[] pair4 = new int[constants[3]];
      pair4[constants[1]] = constants[46];
      pair4[constants[5]] = constants[47];
      keyPairs[index4] = pair4;
      int index5 = constants[32];
      int[] pair5 = new int[constants[3]];
      pair5[constants[1]] = constants[48];
      pair5[constants[5]] = constants[49];
      keyPairs[index5] = pair5;
      int index6 = constants[38];
      int[] pair6 = new int[constants[3]];
      pair6[constants[1]] = constants[50];
      pair6[constants[5]] = constants[51];
      keyPairs[index6] = pair6;
      int index7 = constants[34];
      int[] pair7 = new int[constants[3]];
      pair7[constants[1]] = constants[52];
      pair7[constants[5]] = constants[53];
      keyPairs[index7] = pair7;
      int index8 = constants[19];
      int[] pair8 = new int[constants[3]];
      pair8[constants[1]] = constants[54];
      pair8[constants[5]] = constants[55];
      keyPairs[index8] = pair8;
      int index9 = constants[37];
      int[] pair9 = new int[constants[3]];
      pair9[constants[1]] = constants[7];
      pair9[constants[5]] = constants[56];
      keyPairs[index9] = pair9;
      int index10 = constants[14];
      int[] pair10 = new int[constants[3]];
      pair10[constants[1]] = constants[25];
      pair10[constants[5]] = constants[57];
      keyPairs[index10] = pair10;
      int index11 = constants[36];
      int[] pair11 = new int[constants[3]];
      pair11[constants[1]] = constants[27];
      pair11[constants[5]] = constants[58];
      keyPairs[index11] = pair11;
      int index12 = constants[18];
      int[] pair12 = new int[constants[3]];
      pair12[constants[1]] = constants[59];
      pair12[constants[5]] = constants[60];
      keyPairs[index12] = pair12;
      int index13 = constants[16];
      int[] pair13 = new int[constants[3]];
      pair13[constants[1]] = constants[61];
      pair13[constants[5]] = constants[10];
      keyPairs[index13] = pair13;
      int index14 = constants[29];
      int[] pair14 = new int[constants[2]];
      pair14[constants[1]] = constants[62];
      pair14[constants[5]] = constants[63];
      pair14[constants[3]] = constants[11];
      keyPairs[index14] = pair14;
      int index15 = constants[30];
      int[] pair15 = new int[constants[3]];
      pair15[constants[1]] = constants[64];
      pair15[constants[5]] = constants[65];
      keyPairs[index15] = pair15;
      int index16 = constants[66];
      int[] pair16 = new int[constants[3]];
      pair16[constants[1]] = constants[67];
      pair16[constants[5]] = constants[68];
      keyPairs[index16] = pair16;
   }

   /**
    * Creates an empty field with the cursor at the start. It also restores the shared helpSeen
    * flag from the record store if it was saved earlier.
    */
   public TextInput() {
      this.cursorPos = constants[1];
      this.tickCount = constants[1];
      this.maxSize = constants[12];
      this.scrollX = constants[1];
      this.lastKey = constants[13];
      this.repeatTimer = constants[1];
      this.charIndex = constants[1];
      this.blinkTimer = constants[14];
      this.inputMode = constants[1];
      this.caseMode = constants[1];
      this.title = "";
      this.content = "";
      // One pixel row, taken from constants[5], is added to the font's glyph height so that the
      // cursor bar spans the full line.
      cursorHeight = BitmapFont.symbolFont.getGlyphHeight() + constants[5];
      this.popup = new UiItem(StringTable.popupText, this, constants[15], null);
      // helpSeen is static and only ever set here or in handleKeyPress. Once stored, it stays set
      // for every field.
      if (RMS.readInt(helpSeenKey) == constants[5]) {
         helpSeen = constants[5] != 0;
      }

   }

   /**
    * Only stored. Callers that change the mode after text is present should call setText so that
    * maskedContent and the scroll position are rebuilt.
    */
   public final void setInputMode(int inputMode) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      this.inputMode = inputMode;
   }

   /**
    * Hands editing over to the platform TextBox, which is prefilled with the current content and
    * limited to maxSize. TextBoxListener receives the box and this field when either command
    * fires.
    */
   public final void openEditor() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Created fresh on each call and kept in a field, which lets the listener compare against
      // the submit command of the current editor.
      this.submitCommand = new Command(StringTable.submitLabel, constants[0], constants[1]);
      TextBox box;
      (box = new TextBox(this.title, "", this.maxSize, constants[1])).addCommand(this.submitCommand);
      box.addCommand(new Command(secondCommandLabel, constants[2], constants[1]));
      box.setCommandListener(new TextBoxListener(this, box));

      // The TextBox constraint is chosen from inputMode. If the platform rejects it, the exception
      // is ignored and the box keeps the constraints passed to its constructor.
      try {
         if (this.inputMode == constants[3]) {
            box.setConstraints(constants[4]);
         } else if (this.inputMode == constants[5]) {
            box.setConstraints(constants[3]);
         } else {
            box.setConstraints(constants[1]);
         }
      } catch (Exception e) {
      }

      // The text is set after the constraints, so it is checked against the final constraint set.
      box.setString(this.content);
      box.setMaxSize(this.maxSize);
      Display.getDisplay(midlet).setCurrent(box);
   }

   /**
    * Fills the constants table from packedConstants. It must run after initStrings and before
    * anything else in the class reads constants.
    */
   private static void decodeConstants() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String packed = packedConstants;
      // Any trailing characters beyond a multiple of four are ignored by the integer division.
      int count = packed.length() / 4;
      constants = new int[count];

      // every four characters form one big-endian int
      for(int idx = 0; idx < count; idx++) {
         // Example: characters with codes 0, 1, 0 and 5 give (1 << 16) | 5 = 65541.
         constants[idx] = packed.charAt(idx * 4) << 24 | packed.charAt(idx * 4 + 1) << 16 | packed.charAt(idx * 4 + 2) << 8 | packed.charAt(idx * 4 + 3);
      }

   }

   /**
    * Applies to later typing and to the next openEditor call. Text that is already longer is kept
    * but cannot grow.
    */
   public final void setMaxSize(int maxSize) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      this.maxSize = maxSize;
   }

   /**
    * Draws the field in its normal frame. The text is masked or plain depending on inputMode, and
    * the placeholder is used when that text is empty.
    */
   public final void paintText(ScaledGraphics g) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      boolean isActive = this.active;
      if (this.inputMode == constants[3]) {
         this.displayText = this.maskedContent;
      } else {
         this.displayText = this.content;
      }

      // Because the placeholder can replace the empty text, the cursor offset below is measured on
      // placeholder text with cursorPos at zero.
      if (this.displayText.equals("")) {
         this.displayText = this.placeholder;
      }

      // Text starts constants[0] pixels in from the left edge, shifted by scrollX, and is centred
      // vertically using the glyph height.
      MenuPainter.drawFramedText(g, isActive, this.x, this.y, this.width, constants[0] + this.scrollX + this.x, this.y + (this.height - BitmapFont.symbolFont.getGlyphHeight()) / constants[3], this.displayText);
      g.setColor(constants[1]);
      // The cursor is hidden while a multi-tap character is pending. Otherwise it is solid during
      // blinkTimer, and after that it toggles every constants[32] ticks based on tickCount.
      if (this.active && this.repeatTimer == 0 && (this.blinkTimer > 0 || this.tickCount / constants[32] % constants[3] == 0)) {
         g.setColor(constants[33]);
         // The cursor's x position is the pixel width of the text before cursorPos, less
         // constants[5], so that the bar sits just left of the next character.
         g.fillRect(constants[32] + this.scrollX + this.x + BitmapFont.symbolFont.getStringWidth(this.displayText.substring(constants[1], this.cursorPos)) - constants[5], this.y + (this.height - cursorHeight) / constants[3] + constants[5], constants[5], cursorHeight);
      }

   }

   /**
    * Decodes every string the class needs and must run before decodeConstants, because
    * packedConstants is the last value it produces.
    */
   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      secondCommandLabel = decryptString(new byte[]{});
      helpSeenKey = decryptString(new byte[]{});
      keyText1 = decryptString(new byte[]{});
      keyText2 = decryptString(new byte[]{});
      keyText3 = decryptString(new byte[]{});
      keyText4 = decryptString(new byte[]{});
      keyText5 = decryptString(new byte[]{});
      keyText6 = decryptString(new byte[]{});
      keyText7 = decryptString(new byte[]{});
      keyText8 = decryptString(new byte[]{});
      keyText9 = decryptString(new byte[]{});
      altKeyText2 = decryptString(new byte[]{});
      altKeyText3 = decryptString(new byte[]{});
      altKeyText4 = decryptString(new byte[]{});
      altKeyText6 = decryptString(new byte[]{});
      altKeyText8 = decryptString(new byte[]{});
      altKeyText9 = decryptString(new byte[]{});
      extraText1 = decryptString(new byte[]{});
      byte[] data1 = new byte[]{16, 38, -100, 0, 66};
      extraText2 = decryptString(data1);
      extraText3 = decryptString(new byte[]{});
      byte[] data2 = new byte[]{0, -10, -52, -66, 50};
      extraText4 = decryptString(data2);
      byte[] constantData = new byte[]{
         81, -64, 59, 94, 28, 111, -25, -108, 47, 47,
         52, -31, -110, -21, 115, 36, -127, 23, -53, -126,
         44, 63, -73, -25, 127, 31, -28, -20, 98, 59,
         67, -125, -15, 96, -101, 113, -4, -49, 71, 110,
         79, 79, -108, -29, 50, 11, -109, 12, 33, -80,
         -86, -81, -64, -38, 86, -63, 64, 124, -4, 92,
         2, 91, -29, -52, 17, -128, 124, 95, -28, -81,
         39, 84, -30, -17, 116, -84, -22, -85, 51, -22,
         117, -48, 11, 66, 116, 58, -74, 97, -32, 28,
         -25, -79, 106, -5, 3, 58, 114, -68, -37, 114,
         60, -36, -121, -12, 15, -80, -44, 12, 114, 43,
         83, 74, -31, 78, -21, -94, -52, 17, 87, -60,
         95, 28, -124, 92, 66, -48, -93, -102, -47, 82,
         -69, -46, -100, 30, 103, 20, -81, -36, -76, 108,
         18, -106, -13, -28, -85, -42, 53, 64, 26, -65,
         55, 100, -8, -97, 100, -68, -52, -69, -61, -6,
         122, -32, 27, 50, 101, 79, -57, -76, -55, -49,
         20, -52, -99, -117, 19, 10, -16, 48, 43, 98,
         -47, 31, -105, -124, 77, 63, -60, 28, -18, -37,
         99, 90, -62, 0, -5, -110, 49, 47, -89, -44,
         59, 111, -12, 44, 14, 43, -77, 106, -100, 80,
         -117, -62, 55, -1, 119, 36, -23, 95, -92, 124,
         116, 123, -125, -70, 110, -96, 91, -14, 99, -113,
         7, 116, -41, -113, 84, -116, -84, 75, -45, -54,
         20, -16, 107, 34, 18, -33, -41, 68, -33, 61,
         -115, -36, -62, -101, 66, 26, 81, -64, -118, 82,
         28, 111, 38, -108, 47, 47, 116, -20, -110, -21,
         -6, 42, -127, 16, 57, -126, 44, 63, 38, -28,
         127, 31, -12, 60, 98, 59, 23, 122, -15, 96,
         39, 74, 102};
      // The result only becomes numbers when decodeConstants splits it into four-character groups.
      packedConstants = decryptString(constantData);
   }

   /**
    * Like paintText, but it resets the clip to the whole screen to draw the framed box with its
    * bar. It then clips to the box interior so that scrolled text and the cursor cannot draw over
    * the frame.
    */
   public final void paintFocused(ScaledGraphics g) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      g.setClip(constants[1], constants[1], GameScreen.screenWidth, GameScreen.screenHeight);
      boolean isActive = this.active;
      if (this.inputMode == constants[3]) {
         this.displayText = this.maskedContent;
      } else {
         this.displayText = this.content;
      }

      if (this.displayText.equals("")) {
         this.displayText = this.placeholder;
      }

      MenuPainter.drawFramedTextWithBar(g, isActive, this.x, this.y, this.width, this.height, constants[0] + this.scrollX + this.x, this.y + (this.height - BitmapFont.symbolFont.getGlyphHeight()) / constants[3], this.displayText);
      // The clip is shrunk by the frame thickness on each side: x plus constants[2], y plus
      // constants[5], and width and height less constants[0].
      g.setClip(this.x + constants[2], this.y + constants[5], this.width - constants[0], this.height - constants[0]);
      g.setColor(constants[1]);
      if (this.active && this.repeatTimer == 0 && (this.blinkTimer > 0 || this.tickCount / constants[32] % constants[3] == 0)) {
         g.setColor(constants[33]);
         g.fillRect(constants[32] + this.scrollX + this.x + BitmapFont.symbolFont.getStringWidth(this.displayText.substring(constants[1], this.cursorPos)) - constants[5], this.y + (this.height - cursorHeight) / constants[3] + constants[5], constants[5], cursorHeight);
      }

   }

   /**
    * Routes one key code to deletion, direct character insertion, the case toggle, multi-tap
    * typing or cursor movement. Typing, cursor moves and deletion return one flag value, and the
    * fall-through paths return the other.
    */
   public final boolean handleKeyPress(int key) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Three key codes, constants[19], constants[20] and constants[21], bypass all other handling
      // and delete the character before the cursor.
      if (key != constants[19] && key != constants[20] && key != constants[21]) {
         // The first key press in the constants[8] to constants[11] range sets helpSeen
         // permanently and saves it. From then on, codes of constants[24] and above are treated as
         // typed characters.
         if (key >= constants[8] && key <= constants[11] && !helpSeen) {
            helpSeen = constants[5] != 0;
            RMS.writeInt(helpSeenKey, constants[5]);
         }

         if (helpSeen) {
            if (key == constants[22]) {
               // A second press of key constants[22] inside the multi-tap window replaces the
               // character before the cursor with (char) constants[23] and ends the multi-tap. A
               // first press only records the key and continues through the checks below.
               if (key == this.lastKey && this.repeatTimer < repeatDelays[repeatDelayIndex]) {
                  this.content = this.content.substring(constants[1], this.cursorPos - constants[5]) + (char)constants[23] + this.content.substring(this.cursorPos, this.content.length());
                  this.displayText = this.content;
                  this.updateMaskedText();
                  this.updateDisplay();
                  this.lastKey = constants[13];
                  return constants[1] != 0;
               }

               this.lastKey = constants[22];
            }

            // Codes at or above constants[24] are taken as literal characters. insertChar still
            // applies the maxSize limit and the mode filters.
            if (key >= constants[24]) {
               this.insertChar(key);
               return constants[1] != 0;
            }
         }

         // The case toggle types nothing. Setting repeatTimer to constants[5] lets tick clear
         // lastKey on the next frame while still seeing that the toggle was the last key pressed.
         if (key == caseToggleKey) {
            this.caseMode += constants[5];
            if (this.caseMode > constants[2]) {
               this.caseMode = constants[1];
            }

            this.repeatTimer = constants[5];
            this.lastKey = key;
            return constants[1] != 0;
         } else {
            // These two codes are remapped so that they reach the keypad range and share the
            // character groups of constants[26] and constants[28].
            if (key == constants[25]) {
               key = constants[26];
            }

            if (key == constants[27]) {
               key = constants[28];
            }

            // Keypad keys map to character groups by key minus constants[6].
            if (key >= constants[6] && key <= constants[28]) {
               // inputMode 0, constants[3] and constants[2] use multi-tap. constants[5] inserts
               // the raw key code. Any other mode ignores keypad keys.
               if (this.inputMode != 0 && this.inputMode != constants[3] && this.inputMode != constants[2]) {
                  if (this.inputMode == constants[5]) {
                     this.insertChar(key);
                     this.repeatTimer = constants[5];
                  }
               } else {
                  String[] chars;
                  if (this.inputMode != constants[3] && this.inputMode != constants[2]) {
                     chars = keyCharsDefault;
                  } else {
                     chars = keyCharsAlt;
                  }

                  // Same key as last time. Because tick resets lastKey when the window ends, a
                  // match here means the press falls inside the window, so the character before
                  // the cursor is replaced rather than a new one added.
                  if (key == this.lastKey) {
                     // Wraps around the group. For a four-character group, charIndex goes 0, 1, 2,
                     // 3, 0.
                     this.charIndex = (this.charIndex + constants[5]) % chars[key - constants[6]].length();
                     char picked = chars[key - constants[6]].charAt(this.charIndex);
                     char typed;
                     if (this.caseMode == 0) {
                        typed = Character.toLowerCase(picked);
                     } else if (this.caseMode == constants[5]) {
                        typed = Character.toUpperCase(picked);
                     } else if (this.caseMode == constants[3]) {
                        typed = Character.toUpperCase(picked);
                     } else {
                        // In the remaining case state, every press yields the group's last
                        // character whatever charIndex holds.
                        typed = chars[key - constants[6]].charAt(chars[key - constants[6]].length() - constants[5]);
                     }

                     // The cursor does not move here. With content "ab" and cursorPos 2, the 'b'
                     // is swapped for the new pick.
                     String updated = this.content.substring(constants[1], this.cursorPos - constants[5]) + typed;
                     if (this.cursorPos < this.content.length()) {
                        updated = updated + this.content.substring(this.cursorPos, this.content.length());
                     }

                     this.content = updated;
                     // Each cycle restarts the window, so rapid presses can keep cycling through
                     // the same group.
                     this.repeatTimer = repeatDelays[repeatDelayIndex];
                     this.updateMaskedText();
                  } else if (this.content.length() < this.maxSize) {
                     // If another key press is still recorded when a new character starts, the
                     // one-shot state constants[5] ends before this character.
                     if (this.caseMode == constants[5] && this.lastKey != constants[13]) {
                        this.caseMode = constants[1];
                     }

                     this.charIndex = constants[1];
                     char picked = chars[key - constants[6]].charAt(this.charIndex);
                     char typed;
                     if (this.caseMode == 0) {
                        typed = Character.toLowerCase(picked);
                     } else if (this.caseMode == constants[5]) {
                        typed = Character.toUpperCase(picked);
                     } else if (this.caseMode == constants[3]) {
                        typed = Character.toUpperCase(picked);
                     } else {
                        typed = chars[key - constants[6]].charAt(chars[key - constants[6]].length() - constants[5]);
                     }

                     // Inserts at the cursor and then advances it. With content "ab" and cursorPos
                     // 1, the result is "a", then the new character, then "b", with cursorPos 2.
                     String updated = this.content.substring(constants[1], this.cursorPos) + typed;
                     if (this.cursorPos < this.content.length()) {
                        updated = updated + this.content.substring(this.cursorPos, this.content.length());
                     }

                     this.content = updated;
                     // This must be set before updateMaskedText runs, so that the new character
                     // stays unmasked while the window is open.
                     this.repeatTimer = repeatDelays[repeatDelayIndex];
                     this.cursorPos += constants[5];
                     this.updateMaskedText();
                     this.updateDisplay();
                     this.lastKey = key;
                  }
               }
            } else {
               // Any non-typing key ends a pending multi-tap, so the next keypad press starts a
               // fresh character.
               this.charIndex = constants[1];
               this.lastKey = constants[13];
               // Cursor moves left and right are clamped to 0 and content length. A move that is
               // blocked falls through to the final return.
               if (key == constants[29]) {
                  if (this.cursorPos > 0) {
                     this.cursorPos -= constants[5];
                     this.updateDisplay();
                     // Restarting blinkTimer keeps the cursor solid right after it moves, so it
                     // stays visible.
                     this.blinkTimer = constants[14];
                     return constants[1] != 0;
                  }
               } else if (key == constants[30]) {
                  if (this.cursorPos < this.content.length()) {
                     this.cursorPos += constants[5];
                     this.updateDisplay();
                     this.blinkTimer = constants[14];
                     return constants[1] != 0;
                  }
               } else {
                  if (key == constants[31]) {
                     this.deleteChar();
                     return constants[1] != 0;
                  }

                  // Other keys are remembered. In the one-shot case state, this makes the next new
                  // character end that state.
                  this.lastKey = key;
               }
            }

            return constants[5] != 0;
         }
      } else {
         this.deleteChar();
         return constants[5] != 0;
      }
   }

   @Override
   public final void dispatch(int eventId, Object data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      switch(eventId) {
      // Event id 1000 deletes one character before the cursor, as a backspace key would.
      case 1000:
         this.deleteChar();
         break;
      default:
         break;
      }
   }

   /**
    * Removes the character just before the cursor and moves the cursor back one. It does nothing
    * at position 0 or on empty content.
    */
   public final void deleteChar() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      if (this.cursorPos > 0 && this.content.length() > 0) {
         // With "abc" and cursorPos 2, the 'b' is removed, leaving "ac" with cursorPos 1.
         this.content = this.content.substring(constants[1], this.cursorPos - constants[5]) + this.content.substring(this.cursorPos, this.content.length());
         this.cursorPos -= constants[5];
         this.updateDisplay();
         this.updateMaskedText();
      }

   }

   public final String getText() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      return this.content;
   }

   /**
    * Accepts characters in three closed ranges: constants[6] to constants[7], constants[8] to
    * constants[9], and constants[10] to constants[11]. insertChar applies the same test in the
    * filtered modes.
    */
   public static boolean isAllowedChar(char c) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      if (c >= constants[6] && c <= constants[7] || c >= constants[8] && c <= constants[9] || c >= constants[10] && c <= constants[11]) {
         return constants[5] != 0;
      }

      return constants[1] != 0;
   }

   /**
    * Refreshes displayText and adjusts scrollX so that the cursor stays within the visible width.
    * It must run after content or cursorPos changes.
    */
   private void updateDisplay() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      if (this.inputMode == constants[3]) {
         this.displayText = this.maskedContent;
      } else {
         this.displayText = this.content;
      }

      // After text is deleted, a left-shifted line can end short of the right edge. It is then
      // pulled right so that its end lines up near that edge.
      if (this.scrollX < 0 && BitmapFont.symbolFont.getStringWidth(this.displayText) + this.scrollX < this.width - constants[0] - constants[16]) {
         this.scrollX = this.width - constants[14] - BitmapFont.symbolFont.getStringWidth(this.displayText);
      }

      // A cursor at or left of the visible start scrolls the text right so that the cursor sits
      // constants[17] pixels in.
      if (this.scrollX + BitmapFont.symbolFont.getStringWidth(this.displayText.substring(constants[1], this.cursorPos)) <= 0) {
         this.scrollX = -BitmapFont.symbolFont.getStringWidth(this.displayText.substring(constants[1], this.cursorPos));
         this.scrollX += constants[17];
      } else if (this.scrollX + BitmapFont.symbolFont.getStringWidth(this.displayText.substring(constants[1], this.cursorPos)) >= this.width - constants[18]) {
         this.scrollX = this.width - constants[14] - BitmapFont.symbolFont.getStringWidth(this.displayText.substring(constants[1], this.cursorPos)) - constants[19];
      }

      // scrollX is clamped at zero, so short text always starts at the left padding.
      if (this.scrollX > 0) {
         this.scrollX = constants[1];
      }

   }

   /**
    * Inserts one character at the cursor and advances it. In inputMode constants[3] or
    * constants[2], only characters that pass the isAllowedChar ranges are inserted, and nothing is
    * added once content reaches maxSize.
    */
   private void insertChar(int ch) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // This duplicates isAllowedChar's range test, combined with the mode check and the length
      // limit.
      if ((this.inputMode != constants[3] && this.inputMode != constants[2] || ch >= constants[6] && ch <= constants[7] || ch >= constants[8] && ch <= constants[9] || ch >= constants[10] && ch <= constants[11]) && this.content.length() < this.maxSize) {
         String updated = this.content.substring(constants[1], this.cursorPos) + (char)ch;
         if (this.cursorPos < this.content.length()) {
            updated = updated + this.content.substring(this.cursorPos, this.content.length());
         }

         this.content = updated;
         this.cursorPos += constants[5];
         this.updateMaskedText();
         this.updateDisplay();
      }
   }

   /**
    * Replaces the content, places the cursor at the end and cancels any pending multi-tap. A null
    * value leaves the field as it is.
    */
   public final void setText(String text) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      if (text != null) {
         this.lastKey = constants[13];
         this.repeatTimer = constants[1];
         this.charIndex = constants[1];
         this.displayText = this.content = text;
         this.updateMaskedText();
         // The cursor must be set before updateDisplay, which measures the text up to cursorPos.
         this.cursorPos = text.length();
         this.updateDisplay();
      }

   }

   /**
    * Rebuilds maskedContent from content. It only does so in inputMode constants[3], and other
    * modes leave the old value untouched.
    */
   private void updateMaskedText() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Example: content "abc", cursorPos 3 and repeatTimer above zero give "**c". Once the timer
      // expires, tick calls this again and the result becomes "***".
      if (this.inputMode == constants[3]) {
         this.maskedContent = "";

         for(int i = constants[1]; i < this.content.length(); ++i) {
            this.maskedContent = this.maskedContent + "*";
         }

         // the character just typed stays visible until the repeat timer runs out
         if (this.repeatTimer > 0 && this.cursorPos > 0) {
            this.maskedContent = this.maskedContent.substring(constants[1], this.cursorPos - constants[5]) + this.content.charAt(this.cursorPos - constants[5]) + this.maskedContent.substring(this.cursorPos, this.maskedContent.length());
         }
      }

   }

   /**
    * Decodes a byte array into a string. The final two bytes are a checksum, and the result is
    * empty when the check or the UTF-8 conversion fails.
    */
   private static String decryptString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Only the bytes before the two checksum bytes carry text.
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};

      for(int pos = 0; pos < length; pos++) {
         // Each byte is XORed with (pos * 13) masked to 8 bits and with the key byte at index (pos
         // * 7 + 3) & 15. The key byte at pos & 15 is then subtracted, modulo 256.
         plain[pos] = (byte)((data[pos] & 0xff ^ pos * 13 & 0xff ^ key[pos * 7 + 3 & 0xf] & 0xff) - (key[pos & 0xf] & 0xff) & 0xff);
      }

      // the last two bytes hold a checksum of the decoded bytes
      int hash = 0;

      for(int pos = 0; pos < length; pos++) {
         // The checksum is a 16-bit rolling hash: multiply by 31, add the byte, and keep the low
         // 16 bits.
         hash = hash * 31 + (plain[pos] & 0xff) & 0xffff;
      }

      // The stored checksum is read big-endian from the final two bytes.
      if (hash != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Runs once per frame. It advances the blink counter, counts down the multi-tap window and
    * commits the pending character when it ends, then checks pointer taps.
    */
   public final void tick() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // tickCount drives the blink phase used by both paint methods.
      this.tickCount += constants[5];
      if (this.repeatTimer > 0) {
         this.repeatTimer -= constants[5];
         // When the window closes, the pending character becomes final: the group position resets
         // and the field is re-masked so that the character is hidden.
         if (this.repeatTimer == 0) {
            this.charIndex = constants[1];
            // The one-shot case state lasts only while the last key was the case toggle. After one
            // typed character ends its window here, the mode returns to constants[1].
            if (this.caseMode == constants[5] && this.lastKey != caseToggleKey) {
               this.caseMode = constants[1];
            }

            // Clearing lastKey makes the next press of the same key start a new character instead
            // of cycling.
            this.lastKey = constants[13];
            this.updateMaskedText();
         }
      }

      if (this.blinkTimer > 0) {
         this.blinkTimer -= constants[5];
      }

      if (GameScreen.pointerHeld) {
         if (GameScreen.currentScreen == MainMenu.current) {
            if (MainMenu.current == null) {
               MainMenu.current = new MainMenu();
            }

            // On the main menu the field scrolls with the menu, so the hit test shifts y by the
            // scroller's offset.
            int scrollY = MainMenu.current.scroller.scrollY;
            if (!GameScreen.inPointerArea(this.x, this.y - scrollY, this.width, this.height)) {
               this.active = constants[1] != 0;
               return;
            }

            this.openEditor();
            return;
         }

         // On other screens the field is tested at its own coordinates. A hold inside it opens the
         // editor on each tick it is held.
         if (GameScreen.inPointerArea(this.x, this.y, this.width, this.height)) {
            this.openEditor();
            return;
         }

         // A pointer hold outside the field removes the active state, which hides the cursor in
         // both paint methods.
         this.active = constants[1] != 0;
      }

   }
}
