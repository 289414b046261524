/*
 * Provides a single-line text field drawn on the game canvas. It takes phone-keypad input by
 * multi-tap lookup tables, plain key codes, caret moves and deletion, and can also hand off to a
 * native TextBox when the pointer taps the field. Edits in handleKey, insertChar, backspace and
 * setText change text and caretPos, then call updateMask to rebuild the starred copy and
 * updateShown to choose the displayed string and scroll offset. The paint methods draw shownText
 * and a blinking caret. tick must run once per frame to close multi-tap windows, hide revealed
 * characters and drive the blink.
 */
package game23;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

public final class TextEditor implements control {
   /**
    * Integer constants unpacked from numberPoolSource; nearly every number in the class is read
    * from here by index, so it must be filled before any other static or instance code runs.
    */
   private static int[] numberPool;
   private static int opaqueFlag;
   private static String numberPoolSource;
   private static String secondCommandLabel;
   private static String recordKey;
   private static String keyChars1;
   private static String keyChars2;
   private static String keyChars3;
   private static String keyChars4;
   private static String keyChars5;
   private static String keyChars6;
   private static String keyChars7;
   private static String keyChars8;
   private static String keyChars9;
   private static String numericChars2;
   private static String numericChars3;
   private static String numericChars4;
   private static String numericChars6;
   private static String numericChars8;
   private static String numericChars9;
   private static String extraString0;
   private static String extraString1;
   private static String extraString2;
   private static String extraString3;
   /**
    * Persisted through RMS under recordKey; until it is set, handleKey skips the direct-code
    * insertion paths.
    */
   public static boolean started;
   public static GameMidlet midlet;
   public static PlayCanvas displayHost;
   /**
    * Countdown lengths for the multi-tap window; repeatIndex chooses which one every keypad press
    * loads into keyRepeat.
    */
   private static final int[] repeatDelays;
   private static int repeatIndex;
   /**
    * Characters per keypad key, indexed by key code minus pool entry 6; multi-tap cycles through
    * one entry's characters.
    */
   private static String[] keyTable;
   /**
    * Parallel to keyTable, used instead of it when inputMode is pool entry 3 or pool entry 2.
    */
   private static String[] numericKeys;
   public ActionButton owner;
   public String hint;
   public int left;
   public int top;
   public int width;
   public int height;
   public String placeholder;
   public boolean dirty;
   /**
    * Caret bar height, recomputed from the small font by each constructor.
    */
   private static int lineHeight;
   public String title;
   private String text;
   /**
    * One star per character of text, kept only in input mode pool entry 3, with at most one real
    * character showing through.
    */
   private String maskedText;
   /**
    * The string the paint methods draw: text, maskedText or placeholder.
    */
   private String shownText;
   /**
    * Insertion point in text, from zero to text.length(); each substring call in the class relies
    * on this range.
    */
   private int caretPos;
   private int tick;
   /**
    * Horizontal offset added to the text's x position; updateShown keeps it at or below pool entry
    * 1.
    */
   private int scrollX;
   /**
    * Key code of the last keypad press still inside its multi-tap window; pool entry 13 means
    * none.
    */
   private int lastKey;
   /**
    * Frames left in the multi-tap window; while above zero the caret is hidden and a masked field
    * shows its newest character.
    */
   private int keyRepeat;
   private int charIndex;
   /**
    * Frames during which the caret is drawn steadily instead of blinking, set after caret moves.
    */
   private int pendingTimer;
   private int inputMode;
   /**
    * Letter case for multi-tap characters; cycled by scrollKey, and the pool entry 5 state drops
    * back after one character.
    */
   private int caseMode;
   private static int scrollKey;
   private int maxSize;
   public boolean focused;
   private Command okCommand;
   /**
    * Evaluated per instance, after the static block has filled numberPool.
    */
   private boolean ready = numberPool[1] != 0;

   static {
      // Order matters: initStrings sets numberPoolSource, which initConstantPool unpacks, and
      // every later line reads numberPool.
      initStrings();
      initConstantPool();
      repeatIndex = numberPool[3];
      // Builds the delay table slot by slot; both the indices and the values come from the pool.
      int[] delays = new int[numberPool[34]];
      delays[numberPool[1]] = numberPool[35];
      delays[numberPool[5]] = numberPool[29];
      delays[numberPool[3]] = numberPool[36];
      delays[numberPool[2]] = numberPool[37];
      delays[numberPool[0]] = numberPool[38];
      delays[numberPool[32]] = numberPool[0];
      delays[numberPool[38]] = numberPool[3];
      repeatDelays = delays;
      lineHeight = numberPool[1];
      // Key tables are built with one slot per key, including slots for the star and hash keys.
      String[] letters = new String[numberPool[18]];
      letters[numberPool[1]] = " 0";
      letters[numberPool[5]] = keyChars1;
      letters[numberPool[3]] = keyChars2;
      letters[numberPool[2]] = keyChars3;
      letters[numberPool[0]] = keyChars4;
      letters[numberPool[32]] = keyChars5;
      letters[numberPool[38]] = keyChars6;
      letters[numberPool[34]] = keyChars7;
      letters[numberPool[19]] = keyChars8;
      letters[numberPool[37]] = keyChars9;
      letters[numberPool[14]] = "*";
      letters[numberPool[36]] = "#";
      keyTable = letters;
      String[] digits = new String[numberPool[18]];
      digits[numberPool[1]] = "0";
      digits[numberPool[5]] = "1";
      digits[numberPool[3]] = numericChars2;
      digits[numberPool[2]] = numericChars3;
      digits[numberPool[0]] = numericChars4;
      digits[numberPool[32]] = keyChars5;
      digits[numberPool[38]] = numericChars6;
      digits[numberPool[34]] = keyChars7;
      digits[numberPool[19]] = numericChars8;
      digits[numberPool[37]] = numericChars9;
      digits[numberPool[14]] = "0";
      digits[numberPool[36]] = "0";
      numericKeys = digits;
      String[] extras = new String[numberPool[0]];
      extras[numberPool[1]] = extraString0;
      extras[numberPool[5]] = extraString1;
      extras[numberPool[3]] = extraString2;
      extras[numberPool[2]] = extraString3;
      scrollKey = numberPool[36];
      int[][] pairs = new int[numberPool[39]][];
      int slot0 = numberPool[1];
      int[] pair0 = new int[numberPool[3]];
      pair0[numberPool[1]] = numberPool[24];
      pair0[numberPool[5]] = numberPool[6];
      pairs[slot0] = pair0;
      int slot1 = numberPool[5];
      int[] pair1 = new int[numberPool[3]];
      pair1[numberPool[1]] = numberPool[40];
      pair1[numberPool[5]] = numberPool[41];
      pairs[slot1] = pair1;
      int slot2 = numberPool[3];
      int[] pair2 = new int[numberPool[3]];
      pair2[numberPool[1]] = numberPool[42];
      pair2[numberPool[5]] = numberPool[43];
      pairs[slot2] = pair2;
      int slot3 = numberPool[2];
      int[] pair3 = new int[numberPool[3]];
      pair3[numberPool[1]] = numberPool[44];
      pair3[numberPool[5]] = numberPool[45];
      pairs[slot3] = pair3;
      int slot4 = numberPool[0];
      int[] pair4 = new int[numberPool[3]];
      pair4[numberPool[1]] = numberPool[46];
      pair4[numberPool[5]] = numberPool[47];
      pairs[slot4] = pair4;
      int slot5 = numberPool[32];
      int[] pair5 = new int[numberPool[3]];
      pair5[numberPool[1]] = numberPool[48];
      pair5[numberPool[5]] = numberPool[49];
      pairs[slot5] = pair5;
      int slot6 = numberPool[38];
      int[] pair6 = new int[numberPool[3]];
      pair6[numberPool[1]] = numberPool[50];
      pair6[numberPool[5]] = numberPool[51];
      pairs[slot6] = pair6;
      int slot7 = numberPool[34];
      int[] pair7 = new int[numberPool[3]];
      pair7[numberPool[1]] = numberPool[52];
      pair7[numberPool[5]] = numberPool[53];
      pairs[slot7] = pair7;
      int slot8 = numberPool[19];
      int[] pair8 = new int[numberPool[3]];
      pair8[numberPool[1]] = numberPool[54];
      pair8[numberPool[5]] = numberPool[55];
      pairs[slot8] = pair8;
      int slot9 = numberPool[37];
      int[] pair9 = new int[numberPool[3]];
      pair9[numberPool[1]] = numberPool[7];
      pair9[numberPool[5]] = numberPool[56];
      pairs[slot9] = pair9;
      int slot10 = numberPool[14];
      int[] pair10 = new int[numberPool[3]];
      pair10[numberPool[1]] = numberPool[25];
      pair10[numberPool[5]] = numberPool[57];
      pairs[slot10] = pair10;
      int slot11 = numberPool[36];
      int[] pair11 = new int[numberPool[3]];
      pair11[numberPool[1]] = numberPool[27];
      pair11[numberPool[5]] = numberPool[58];
      pairs[slot11] = pair11;
      int slot12 = numberPool[18];
      int[] pair12 = new int[numberPool[3]];
      pair12[numberPool[1]] = numberPool[59];
      pair12[numberPool[5]] = numberPool[60];
      pairs[slot12] = pair12;
      int slot13 = numberPool[16];
      int[] pair13 = new int[numberPool[3]];
      pair13[numberPool[1]] = numberPool[61];
      pair13[numberPool[5]] = numberPool[10];
      pairs[slot13] = pair13;
      int slot14 = numberPool[29];
      int[] pair14 = new int[numberPool[2]];
      pair14[numberPool[1]] = numberPool[62];
      pair14[numberPool[5]] = numberPool[63];
      pair14[numberPool[3]] = numberPool[11];
      pairs[slot14] = pair14;
      int slot15 = numberPool[30];
      int[] pair15 = new int[numberPool[3]];
      pair15[numberPool[1]] = numberPool[64];
      pair15[numberPool[5]] = numberPool[65];
      pairs[slot15] = pair15;
      int slot16 = numberPool[66];
      int[] pair16 = new int[numberPool[3]];
      pair16[numberPool[1]] = numberPool[67];
      pair16[numberPool[5]] = numberPool[68];
      pairs[slot16] = pair16;
   }

   /**
    * Clears all text state and registers this editor as the listener of its ActionButton.
    */
   public TextEditor() {
      this.hint = "";
      this.placeholder = "";
      this.text = "";
      this.maskedText = "";
      this.shownText = "";
      this.caretPos = numberPool[1];
      this.tick = numberPool[1];
      this.maxSize = numberPool[12];
      this.scrollX = numberPool[1];
      this.lastKey = numberPool[13];
      this.keyRepeat = numberPool[1];
      this.charIndex = numberPool[1];
      this.pendingTimer = numberPool[14];
      this.inputMode = numberPool[1];
      this.caseMode = numberPool[1];
      this.title = "";
      this.text = "";
      // Font height plus pool entry 5, so the caret bar is slightly taller than one line of
      // glyphs.
      lineHeight = BitmapFont.smallFont.getLineHeight() + numberPool[5];
      this.owner = new ActionButton(StringTable2.editorButtonLabel, this, numberPool[15], null);
      // handleKey writes pool entry 5 under recordKey once input has started, so this read brings
      // that state back on later runs.
      if(RMS.readInt(recordKey) == numberPool[5]) {
         started = numberPool[5] != 0;
      }

   }

   /**
    * Only stores the mode; the masked copy and scroll offset catch up on the next edit or setText
    * call.
    */
   public final void setInputMode(int mode) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      this.inputMode = mode;
   }

   /**
    * Replaces the canvas with a native TextBox that is preloaded with the current text, and has an
    * OK command, a second command and a TextBoxListener tied to this editor and the box.
    */
   public final void openEditor() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      this.okCommand = new Command(StringTable2.editorCommandLabel, numberPool[0], numberPool[1]);
      TextBox box;
      (box = new TextBox(this.title, "", this.maxSize, numberPool[1])).addCommand(this.okCommand);
      box.addCommand(new Command(secondCommandLabel, numberPool[2], numberPool[1]));
      box.setCommandListener(new TextBoxListener(this, box));

      // If the platform rejects the constraint value, the exception is swallowed, so the box is
      // still shown with its default constraints.
      try {
         if(this.inputMode == numberPool[3]) {
            box.setConstraints(numberPool[4]);
         } else if(this.inputMode == numberPool[5]) {
            box.setConstraints(numberPool[3]);
         } else {
            box.setConstraints(numberPool[1]);
         }
      } catch (Exception e) {
         ;
      }

      box.setString(this.text);
      box.setMaxSize(this.maxSize);
      Display.getDisplay(midlet).setCurrent(box);
   }

   /**
    * Unpacks numberPoolSource into ints; a trailing group of fewer than four chars is dropped by
    * the integer division.
    */
   private static void initConstantPool() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // Every four chars of the decoded source form one big-endian int.
      String source = numberPoolSource;
      numberPool = new int[source.length() / 4];

      for(int i = 0; i < numberPool.length; ++i) {
         // For example, chars 0, 0, 1, 2 give (1 << 8) | 2 = 258; because each char is 16 bits
         // wide, a char above 255 overlaps the fields next to it through the ORs.
         numberPool[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   public final void setMaxSize(int size) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      this.maxSize = size;
   }

   /**
    * Draws the field as a plain panel and, when focused, a one-pixel caret placed after the
    * measured width of the text before caretPos.
    */
   public final void paintText(ScaledGraphics graphics) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      boolean hasFocus = this.focused;
      if(this.inputMode == numberPool[3]) {
         this.shownText = this.maskedText;
      } else {
         this.shownText = this.text;
      }

      // An empty field shows its placeholder instead; the caret is still measured against this
      // shown string.
      if(this.shownText.equals("")) {
         this.shownText = this.placeholder;
      }

      // The text baseline is centred vertically: top plus half, by pool entry 3, of the space left
      // over by one font line.
      MenuRenderer.drawPanel(graphics, hasFocus, this.left, this.top, this.width, numberPool[0] + this.scrollX + this.left, this.top + (this.height - BitmapFont.smallFont.getLineHeight()) / numberPool[3], this.shownText);
      graphics.setColor(numberPool[1]);
      // The caret shows only when no multi-tap is pending, and it is either steady during
      // pendingTimer or blinks on the tick count divided by pool entry 32.
      if(this.focused && this.keyRepeat == 0 && (this.pendingTimer > 0 || this.tick / numberPool[32] % numberPool[3] == 0)) {
         graphics.setColor(numberPool[33]);
         graphics.fillRect(numberPool[32] + this.scrollX + this.left + BitmapFont.smallFont.stringWidth(this.shownText.substring(numberPool[1], this.caretPos)) - numberPool[5], this.top + (this.height - lineHeight) / numberPool[3] + numberPool[5], numberPool[5], lineHeight);
      }

   }

   /**
    * Fills every decoded static string, including numberPoolSource, which initConstantPool needs
    * next.
    */
   private static void initStrings() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      secondCommandLabel = decodeBytes(new byte[]{});
      recordKey = decodeBytes(new byte[]{});
      keyChars1 = decodeBytes(new byte[]{});
      keyChars2 = decodeBytes(new byte[]{});
      keyChars3 = decodeBytes(new byte[]{});
      keyChars4 = decodeBytes(new byte[]{});
      keyChars5 = decodeBytes(new byte[]{});
      keyChars6 = decodeBytes(new byte[]{});
      keyChars7 = decodeBytes(new byte[]{});
      keyChars8 = decodeBytes(new byte[]{});
      keyChars9 = decodeBytes(new byte[]{});
      numericChars2 = decodeBytes(new byte[]{});
      numericChars3 = decodeBytes(new byte[]{});
      numericChars4 = decodeBytes(new byte[]{});
      numericChars6 = decodeBytes(new byte[]{});
      numericChars8 = decodeBytes(new byte[]{});
      numericChars9 = decodeBytes(new byte[]{});
      extraString0 = decodeBytes(new byte[]{});
      extraString1 = decodeBytes(new byte[]{16, 38, -100, 0, 66});
      extraString2 = decodeBytes(new byte[]{});
      extraString3 = decodeBytes(new byte[]{0, -10, -52, -66, 50});
      numberPoolSource = decodeBytes(new byte[]{
         81, -64, 59, 94, 28, 111, -25, -108, 47, 47, 52, -31, -110, -21, 115, 36,
         -127, 23, -53, -126, 44, 63, -73, -25, 127, 31, -28, -20, 98, 59, 67, -125,
         -15, 96, -101, 113, -4, -49, 71, 110, 79, 79, -108, -29, 50, 11, -109, 12,
         33, -80, -86, -81, -64, -38, 86, -63, 64, 124, -4, 92, 2, 91, -29, -52,
         17, -128, 124, 95, -28, -81, 39, 84, -30, -17, 116, -84, -22, -85, 51, -22,
         117, -48, 11, 66, 116, 58, -74, 97, -32, 28, -25, -79, 106, -5, 3, 58,
         114, -68, -37, 114, 60, -36, -121, -12, 15, -80, -44, 12, 114, 43, 83, 74,
         -31, 78, -21, -94, -52, 17, 87, -60, 95, 28, -124, 92, 66, -48, -93, -102,
         -47, 82, -69, -46, -100, 30, 103, 20, -81, -36, -76, 108, 18, -106, -13, -28,
         -85, -42, 53, 64, 26, -65, 55, 100, -8, -97, 100, -68, -52, -69, -61, -6,
         122, -32, 27, 50, 101, 79, -57, -76, -55, -49, 20, -52, -99, -117, 19, 10,
         -16, 48, 43, 98, -47, 31, -105, -124, 77, 63, -60, 28, -18, -37, 99, 90,
         -62, 0, -5, -110, 49, 47, -89, -44, 59, 111, -12, 44, 14, 43, -77, 106,
         -100, 80, -117, -62, 55, -1, 119, 36, -23, 95, -92, 124, 116, 123, -125, -70,
         110, -96, 91, -14, 99, -113, 7, 116, -41, -113, 84, -116, -84, 75, -45, -54,
         20, -16, 107, 34, 18, -33, -41, 68, -33, 61, -115, -36, -62, -101, 66, 26,
         81, -64, -118, 82, 28, 111, 38, -108, 47, 47, 116, -20, -110, -21, -6, 42,
         -127, 16, 57, -126, 44, 63, 38, -28, 127, 31, -12, 60, 98, 59, 23, 122,
         -15, 96, 39, 74, 102});
   }

   /**
    * Same as paintText, but it draws a titled panel using the full height and first resets the
    * clip to the whole screen so that an earlier clip cannot cut the frame.
    */
   public final void paintFocusedText(ScaledGraphics graphics) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      graphics.setClip(numberPool[1], numberPool[1], GameScreen.screenWidth, GameScreen.screenHeight);
      boolean hasFocus = this.focused;
      if(this.inputMode == numberPool[3]) {
         this.shownText = this.maskedText;
      } else {
         this.shownText = this.text;
      }

      if(this.shownText.equals("")) {
         this.shownText = this.placeholder;
      }

      MenuRenderer.drawTitledPanel(graphics, hasFocus, this.left, this.top, this.width, this.height, numberPool[0] + this.scrollX + this.left, this.top + (this.height - BitmapFont.smallFont.getLineHeight()) / numberPool[3], this.shownText);
      // The inner clip keeps the caret and overflowing text inside the frame; it is still in
      // effect after the method returns.
      graphics.setClip(this.left + numberPool[2], this.top + numberPool[5], this.width - numberPool[0], this.height - numberPool[0]);
      graphics.setColor(numberPool[1]);
      if(this.focused && this.keyRepeat == 0 && (this.pendingTimer > 0 || this.tick / numberPool[32] % numberPool[3] == 0)) {
         graphics.setColor(numberPool[33]);
         graphics.fillRect(numberPool[32] + this.scrollX + this.left + BitmapFont.smallFont.stringWidth(this.shownText.substring(numberPool[1], this.caretPos)) - numberPool[5], this.top + (this.height - lineHeight) / numberPool[3] + numberPool[5], numberPool[5], lineHeight);
      }

   }

   /**
    * Routes one key code to deletion, case cycling, multi-tap entry, direct insertion or caret
    * movement; the early exits return the pool entry 1 test and the fall-through returns the pool
    * entry 5 test.
    */
   public final boolean handleKey(int key) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // Pool entries 19, 20 and 21 each act as backspace.
      if(key != numberPool[19] && key != numberPool[20] && key != numberPool[21]) {
         // The first key in the pool entry 8 to 11 range marks input as started and saves that to
         // RMS, which unlocks the two branches below.
         if(key >= numberPool[8] && key <= numberPool[11] && !started) {
            started = numberPool[5] != 0;
            RMS.writeInt(recordKey, numberPool[5]);
         }

         if(started) {
            if(key == numberPool[22]) {
               // A second press of this key inside the repeat window replaces the character before
               // the caret with the pool entry 23 character instead of adding a new one.
               if(key == this.lastKey && this.keyRepeat < repeatDelays[repeatIndex]) {
                  this.text = this.text.substring(numberPool[1], this.caretPos - numberPool[5]) + (char)numberPool[23] + this.text.substring(this.caretPos, this.text.length());
                  this.shownText = this.text;
                  this.updateMask();
                  this.updateShown();
                  this.lastKey = numberPool[13];
                  return numberPool[1] != 0;
               }

               this.lastKey = numberPool[22];
            }

            // Codes at or above pool entry 24 are treated as characters and inserted as they are.
            if(key >= numberPool[24]) {
               this.insertChar(key);
               return numberPool[1] != 0;
            }
         }

         // The case key cycles caseMode from pool entry 1 up to pool entry 2 and then wraps; it
         // also opens a repeat window so tick can tell it was the last key.
         if(key == scrollKey) {
            this.caseMode += numberPool[5];
            if(this.caseMode > numberPool[2]) {
               this.caseMode = numberPool[1];
            }

            this.keyRepeat = numberPool[5];
            this.lastKey = key;
            return numberPool[1] != 0;
         } else {
            // These two codes are remapped onto other key codes before the keypad range test
            // below.
            if(key == numberPool[25]) {
               key = numberPool[26];
            }

            if(key == numberPool[27]) {
               key = numberPool[28];
            }

            if(key >= numberPool[6] && key <= numberPool[28]) {
               if(this.inputMode == 0 || this.inputMode == numberPool[3] || this.inputMode == numberPool[2]) {
                  // Multi-tap entry: repeated presses of the same key cycle through its characters.
                  String[] chars;
                  if(this.inputMode != numberPool[3] && this.inputMode != numberPool[2]) {
                     chars = keyTable;
                  } else {
                     chars = numericKeys;
                  }

                  // Only the timer ends a cycle: tick clears lastKey when keyRepeat reaches zero,
                  // so pressing the same key again later starts a new character.
                  if(key == this.lastKey) {
                     // For example, a key whose string has 3 characters and charIndex 2 wraps back
                     // to index 0.
                     this.charIndex = (this.charIndex + numberPool[5]) % chars[key - numberPool[6]].length();
                     char baseChar = chars[key - numberPool[6]].charAt(this.charIndex);
                     char typed;
                     if(this.caseMode == 0) {
                        typed = Character.toLowerCase(baseChar);
                     } else if(this.caseMode == numberPool[5]) {
                        typed = Character.toUpperCase(baseChar);
                     } else if(this.caseMode == numberPool[3]) {
                        typed = Character.toUpperCase(baseChar);
                     } else {
                        // Any case state besides the ones above ignores charIndex and takes the
                        // last character of the key's string.
                        typed = chars[key - numberPool[6]].charAt(chars[key - numberPool[6]].length() - numberPool[5]);
                     }

                     // Cycling overwrites the character before the caret and leaves caretPos where
                     // it is.
                     String updated = this.text.substring(numberPool[1], this.caretPos - numberPool[5]) + typed;
                     if(this.caretPos < this.text.length()) {
                        updated = updated + this.text.substring(this.caretPos, this.text.length());
                     }

                     this.text = updated;
                     this.keyRepeat = repeatDelays[repeatIndex];
                     this.updateMask();
                  } else if(this.text.length() < this.maxSize) {
                     // The one-shot case state falls back to its start value when a new key
                     // follows a key that was still in its window.
                     if(this.caseMode == numberPool[5] && this.lastKey != numberPool[13]) {
                        this.caseMode = numberPool[1];
                     }

                     this.charIndex = numberPool[1];
                     char baseChar = chars[key - numberPool[6]].charAt(this.charIndex);
                     char typed;
                     if(this.caseMode == 0) {
                        typed = Character.toLowerCase(baseChar);
                     } else if(this.caseMode == numberPool[5]) {
                        typed = Character.toUpperCase(baseChar);
                     } else if(this.caseMode == numberPool[3]) {
                        typed = Character.toUpperCase(baseChar);
                     } else {
                        typed = chars[key - numberPool[6]].charAt(chars[key - numberPool[6]].length() - numberPool[5]);
                     }

                     String updated = this.text.substring(numberPool[1], this.caretPos) + typed;
                     if(this.caretPos < this.text.length()) {
                        updated = updated + this.text.substring(this.caretPos, this.text.length());
                     }

                     this.text = updated;
                     this.keyRepeat = repeatDelays[repeatIndex];
                     this.caretPos += numberPool[5];
                     this.updateMask();
                     this.updateShown();
                     this.lastKey = key;
                  }
               } else if(this.inputMode == numberPool[5]) {
                  // In input mode pool entry 5 the key code itself is inserted; only the pool
                  // entry 5 frames of window are given.
                  this.insertChar(key);
                  this.keyRepeat = numberPool[5];
               }
            } else {
               // Any non-keypad key ends multi-tap, so the next keypad press always starts a new
               // character.
               this.charIndex = numberPool[1];
               this.lastKey = numberPool[13];
               if(key == numberPool[29]) {
                  if(this.caretPos > 0) {
                     this.caretPos -= numberPool[5];
                     this.updateShown();
                     // Keeps the caret steady for a moment after a move so the user can see where
                     // it landed.
                     this.pendingTimer = numberPool[14];
                     return numberPool[1] != 0;
                  }
               } else if(key == numberPool[30]) {
                  if(this.caretPos < this.text.length()) {
                     this.caretPos += numberPool[5];
                     this.updateShown();
                     this.pendingTimer = numberPool[14];
                     return numberPool[1] != 0;
                  }
               } else {
                  if(key == numberPool[31]) {
                     this.backspace();
                     return numberPool[1] != 0;
                  }

                  this.lastKey = key;
               }
            }

            return numberPool[5] != 0;
         }
      } else {
         this.backspace();
         return numberPool[5] != 0;
      }
   }

   /**
    * Event 1000 deletes one character; all other events are ignored.
    */
   @Override
   public final void onEvent(int event, Object data) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      switch(event) {
      case 1000:
         this.backspace();
         break;
      default:
         break;
      }
   }

   /**
    * Deletes the character before the caret; it does nothing when the caret is at zero or the text
    * is empty.
    */
   public final void backspace() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      if(this.caretPos > 0 && this.text.length() > 0) {
         this.text = this.text.substring(numberPool[1], this.caretPos - numberPool[5]) + this.text.substring(this.caretPos, this.text.length());
         this.caretPos -= numberPool[5];
         this.updateShown();
         this.updateMask();
      }

   }

   /**
    * Returns the real text, never the starred copy.
    */
   public final String getText() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      return this.text;
   }

   /**
    * Tests the three inclusive character ranges set by pool entries 6–7, 8–9 and 10–11; insertChar
    * applies the same test.
    */
   public static boolean isAlphanumeric(char c) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      if(c >= numberPool[6] && c <= numberPool[7] || c >= numberPool[8] && c <= numberPool[9] || c >= numberPool[10] && c <= numberPool[11]) {
         return numberPool[5] != 0;
      }

      return numberPool[1] != 0;
   }

   /**
    * Chooses the displayed string, then changes scrollX so the caret stays inside the field.
    */
   private void updateShown() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      if(this.inputMode == numberPool[3]) {
         this.shownText = this.maskedText;
      } else {
         this.shownText = this.text;
      }

      // When the field is scrolled and the end of the text has moved left of the inner right edge,
      // the text is pulled back so its end lines up with that edge again.
      if(this.scrollX < 0 && BitmapFont.smallFont.stringWidth(this.shownText) + this.scrollX < this.width - numberPool[0] - numberPool[16]) {
         this.scrollX = this.width - numberPool[14] - BitmapFont.smallFont.stringWidth(this.shownText);
      }

      // For example, scrollX −40 with 30 pixels of text before the caret gives −10, at or below
      // zero, so scrollX becomes −30 plus pool entry 17 and the caret comes back in from the left.
      if(this.scrollX + BitmapFont.smallFont.stringWidth(this.shownText.substring(numberPool[1], this.caretPos)) <= 0) {
         this.scrollX = -BitmapFont.smallFont.stringWidth(this.shownText.substring(numberPool[1], this.caretPos));
         this.scrollX += numberPool[17];
      } else if(this.scrollX + BitmapFont.smallFont.stringWidth(this.shownText.substring(numberPool[1], this.caretPos)) >= this.width - numberPool[18]) {
         this.scrollX = this.width - numberPool[14] - BitmapFont.smallFont.stringWidth(this.shownText.substring(numberPool[1], this.caretPos)) - numberPool[19];
      }

      // Never scroll right of the start; short text always begins at the left edge.
      if(this.scrollX > 0) {
         this.scrollX = numberPool[1];
      }

   }

   /**
    * Inserts one character at the caret and moves the caret past it; input that is filtered out,
    * or that would go beyond maxSize, is dropped without notice.
    */
   private void insertChar(int c) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // Modes pool entry 3 and pool entry 2 accept only the ranges that isAlphanumeric checks;
      // other modes accept any character.
      if(this.inputMode != numberPool[3] && this.inputMode != numberPool[2] || c >= numberPool[6] && c <= numberPool[7] || c >= numberPool[8] && c <= numberPool[9] || c >= numberPool[10] && c <= numberPool[11]) {
         if(this.text.length() < this.maxSize) {
            String updated = this.text.substring(numberPool[1], this.caretPos) + (char)c;
            if(this.caretPos < this.text.length()) {
               updated = updated + this.text.substring(this.caretPos, this.text.length());
            }

            this.text = updated;
            this.caretPos += numberPool[5];
            // The mask is rebuilt before updateShown so that a masked field displays the new
            // length.
            this.updateMask();
            this.updateShown();
         }

      }
   }

   /**
    * A null value is ignored; otherwise the text is replaced, the multi-tap state is cleared and
    * the caret goes to the end.
    */
   public final void setText(String value) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      if(value != null) {
         this.lastKey = numberPool[13];
         // keyRepeat is cleared before updateMask so the new text is fully starred, with no
         // character revealed.
         this.keyRepeat = numberPool[1];
         this.charIndex = numberPool[1];
         this.text = value;
         this.shownText = value;
         this.updateMask();
         this.caretPos = value.length();
         this.updateShown();
      }

   }

   /**
    * Only input mode pool entry 3 keeps a masked copy; in other modes maskedText is left as it
    * was.
    */
   private void updateMask() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      if(this.inputMode == numberPool[3]) {
         this.maskedText = "";

         for(int i = numberPool[1]; i < this.text.length(); ++i) {
            this.maskedText = this.maskedText + "*";
         }

         // The character just typed stays visible until the repeat timer runs out.
         if(this.keyRepeat > 0 && this.caretPos > 0) {
            // For example, text "abc" with the caret at 3 gives "**c".
            this.maskedText = this.maskedText.substring(numberPool[1], this.caretPos - numberPool[5]) + this.text.charAt(this.caretPos - numberPool[5]) + this.maskedText.substring(this.caretPos, this.maskedText.length());
         }
      }

   }

   /**
    * Reverses the byte transform of an encoded string and checks the result against a stored
    * checksum; a mismatch or a UTF-8 failure returns an empty string and no exception.
    */
   private static String decodeBytes(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // The last two bytes hold a checksum of the decoded payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with a position term and a key byte, then has a second key byte
         // subtracted, all modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // A multiply-by-31 hash, cut to 16 bits at each step.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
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
    * Per-frame update: it advances the blink counter, counts down the multi-tap and steady-caret
    * timers, and turns pointer presses into focus changes or the native editor.
    */
   public final void tick() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      this.tick += numberPool[5];
      if(this.keyRepeat > 0) {
         this.keyRepeat -= numberPool[5];
         // When the window ends, the multi-tap state resets and the mask hides the revealed
         // character again; the one-shot case state reverts unless the case key itself was last.
         if(this.keyRepeat == 0) {
            this.charIndex = numberPool[1];
            if(this.caseMode == numberPool[5] && this.lastKey != scrollKey) {
               this.caseMode = numberPool[1];
            }

            this.lastKey = numberPool[13];
            this.updateMask();
         }
      }

      if(this.pendingTimer > 0) {
         this.pendingTimer -= numberPool[5];
      }

      if(GameScreen.pointerHeld) {
         if(GameScreen.currentScreen == MenuScreen2.instance) {
            if(MenuScreen2.instance == null) {
               MenuScreen2.instance = new MenuScreen2();
            }

            // On this menu screen the field scrolls with the menu, so the hit box is moved up by
            // the scroller's offset.
            int scrollOffset = MenuScreen2.instance.scroller.scrollOffset;
            // A press outside the field removes focus; a press inside opens the native TextBox.
            if(!GameScreen.isPointInBox(this.left, this.top - scrollOffset, this.width, this.height)) {
               this.focused = numberPool[1] != 0;
            } else {
               this.openEditor();
            }
         } else if(GameScreen.isPointInBox(this.left, this.top, this.width, this.height)) {
            this.openEditor();
         } else {
            this.focused = numberPool[1] != 0;
         }
      }

   }
}
