/*
 * Keeps an editable text value with a cursor and a horizontal scroll offset, fed key codes through
 * handleKey: repeated presses of one keypad key cycle through that key's characters, one key steps
 * a shift state, and other codes move the cursor, delete or insert a character directly. tick
 * advances the counters that blink the caret and commits a pending multi-tap character when its
 * countdown ends; it can also hand editing to a TextBox through showEditor when Screen.contains
 * hits the field. drawText and drawFramed paint the plain or masked text through HudRenderer and
 * add a caret. Every constant is read from numericTable, so the static block must decode that
 * table before anything else runs.
 */
package game21;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

public final class TextInputField implements Listener {
   /**
    * Field rectangle, used both for drawing and for the Screen.contains hit test in tick.
    */
   public int x;
   public int y;
   public int width;
   public int height;
   /**
    * Focus flag: it selects the focused frame style and gates the caret, and tick clears it when
    * the hit test misses.
    */
   public boolean active;
   public boolean editing;
   public String label = "";
   /**
    * Drawn in place of the value whenever the chosen display string is empty.
    */
   public String placeholder = "";
   /**
    * The real value; cursorPos indexes into it and is kept between 0 and text.length() by every
    * path that edits it.
    */
   private String text = "";
   /**
    * Starred copy of text, rebuilt by updateMaskedText only while inputMode equals
    * numericTable[3]; in that mode it has the same length as text.
    */
   private String maskedText = "";
   /**
    * Last string chosen for display; refreshDisplayText measures it to scroll, and both draw
    * methods overwrite it on each call.
    */
   private String displayText = "";
   private int cursorPos;
   /**
    * Counts tick calls; the draw methods divide it to get the caret's blink phase.
    */
   private int tickCount;
   /**
    * Upper bound on text length, checked before every insertion and passed to the TextBox in
    * showEditor.
    */
   private int maxLength;
   /**
    * Pixel shift added to the text's x position; refreshDisplayText leaves it at or below zero.
    */
   private int scrollOffset;
   /**
    * Key code of the previous press, used to tell a repeated multi-tap press from a new one;
    * numericTable[13] is the reset value meaning no key is pending.
    */
   private int lastKey;
   /**
    * Position within the current key's character string while multi-tap cycling.
    */
   private int charIndex;
   /**
    * Static key code whose presses step shiftMode instead of typing.
    */
   private static int repeatKey;
   /**
    * Case state from 0 up to numericTable[2]: 0 gives lowercase, numericTable[5] and
    * numericTable[3] give uppercase, and any other value takes the last character of the key's
    * string.
    */
   private int shiftMode;
   /**
    * Chooses the character table in handleKey, whether masking applies, which codes insertChar
    * accepts and the constraints given to the TextBox.
    */
   private int inputMode;
   /**
    * Countdown while a multi-tap character is still open for cycling; while it is above zero the
    * caret is hidden and the masked view shows that character.
    */
   private int blinkTimer;
   /**
    * Passed as the first constructor argument of the TextBox built in showEditor.
    */
   public String initialText = "";
   private Command confirmCommand;
   /**
    * One character string per key, indexed by keyCode minus numericTable[6]; a press picks entry
    * charIndex of that string.
    */
   private static String[] keypadChars;
   /**
    * Same layout as keypadChars, used for the inputMode values numericTable[2] and
    * numericTable[3].
    */
   private static String[] numericChars;
   private static String encodedString01;
   private static String encodedString02;
   private static String encodedString03;
   private static String encodedString04;
   private static String encodedString05;
   private static String encodedString06;
   private static String encodedString07;
   private static String encodedString08;
   private static String encodedString09;
   private static String encodedString10;
   private static String encodedString11;
   private static String encodedString12;
   private static String encodedString13;
   private static String encodedString14;
   private static String encodedString15;
   private static String encodedString16;
   private static String encodedString17;
   private static String encodedString18;
   private static String encodedString19;
   private static String encodedString20;
   private static String encodedString21;
   private static String encodedString22;
   /**
    * Every integer constant in the class; filled by decodeNumericTable and read everywhere after
    * the static block's first two calls.
    */
   private static int[] numericTable;
   /**
    * Despite the name this is the caret's height, passed as the rectangle height in the draw
    * methods; it is static, so each constructor call resets it for all fields.
    */
   private static int caretWidth;
   /**
    * After a cursor move it counts down and keeps the caret solid so it does not vanish mid-blink.
    */
   private int holdTimer;
   /**
    * Static: once set, handleKey inserts character codes directly instead of multi-tap; it is
    * stored in RMS so it survives restarts.
    */
   public static boolean touched;
   /**
    * Multi-tap timeout lengths; limitIndex chooses the entry loaded into blinkTimer after each
    * press.
    */
   private static final int[] cursorSpeed;
   private static int limitIndex;
   /**
    * Must be set before showEditor runs, which passes it to Display.getDisplay.
    */
   public static GameMidlet midlet;
   private boolean isInitialized = numericTable[1] != 0;
   /**
    * Soft key created with this field as its listener, so its events reach onEvent.
    */
   public SoftKey host;
   public static GameCanvas settings;
   private static int opaqueSeed;

   static {
      // initEncodedStrings must come first because decodeNumericTable reads encodedString02, and
      // every later statement indexes numericTable.
      initEncodedStrings();
      decodeNumericTable();
      // Picks the cursorSpeed entry that every multi-tap press loads into blinkTimer.
      limitIndex = numericTable[3];
      int[] speeds = new int[numericTable[34]];
      speeds[numericTable[1]] = numericTable[35];
      speeds[numericTable[5]] = numericTable[29];
      speeds[numericTable[3]] = numericTable[36];
      speeds[numericTable[2]] = numericTable[37];
      speeds[numericTable[0]] = numericTable[38];
      speeds[numericTable[32]] = numericTable[0];
      speeds[numericTable[38]] = numericTable[3];
      cursorSpeed = speeds;
      caretWidth = numericTable[1];
      // Each slot lists the characters one key cycles through, in key order matching keyCode minus
      // numericTable[6]; three slots hold literal strings.
      String[] keys = new String[numericTable[18]];
      keys[numericTable[1]] = " 0";
      keys[numericTable[5]] = encodedString15;
      keys[numericTable[3]] = encodedString19;
      keys[numericTable[2]] = encodedString17;
      keys[numericTable[0]] = encodedString05;
      keys[numericTable[32]] = encodedString22;
      keys[numericTable[38]] = encodedString20;
      keys[numericTable[34]] = encodedString18;
      keys[numericTable[19]] = encodedString11;
      keys[numericTable[37]] = encodedString13;
      keys[numericTable[14]] = "*";
      keys[numericTable[36]] = "#";
      keypadChars = keys;
      // Digit table laid out slot for slot like keypadChars.
      String[] digits = new String[numericTable[18]];
      digits[numericTable[1]] = "0";
      digits[numericTable[5]] = "1";
      digits[numericTable[3]] = encodedString01;
      digits[numericTable[2]] = encodedString12;
      digits[numericTable[0]] = encodedString16;
      digits[numericTable[32]] = encodedString22;
      digits[numericTable[38]] = encodedString06;
      digits[numericTable[34]] = encodedString18;
      digits[numericTable[19]] = encodedString21;
      digits[numericTable[37]] = encodedString14;
      digits[numericTable[14]] = "0";
      digits[numericTable[36]] = "0";
      numericChars = digits;
      String[] labels = new String[numericTable[0]];
      labels[numericTable[1]] = encodedString08;
      labels[numericTable[5]] = encodedString09;
      labels[numericTable[3]] = encodedString04;
      labels[numericTable[2]] = encodedString07;

      // The shift key code comes from the table, like every other key code in handleKey.
      repeatKey = numericTable[36];
      int[][] fontGlyphs = new int[numericTable[39]][];
      int[] glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[24];
      glyph[numericTable[5]] = numericTable[6];
      fontGlyphs[numericTable[1]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[40];
      glyph[numericTable[5]] = numericTable[41];
      fontGlyphs[numericTable[5]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[42];
      glyph[numericTable[5]] = numericTable[43];
      fontGlyphs[numericTable[3]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[44];
      glyph[numericTable[5]] = numericTable[45];
      fontGlyphs[numericTable[2]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[46];
      glyph[numericTable[5]] = numericTable[47];
      fontGlyphs[numericTable[0]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[48];
      glyph[numericTable[5]] = numericTable[49];
      fontGlyphs[numericTable[32]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[50];
      glyph[numericTable[5]] = numericTable[51];
      fontGlyphs[numericTable[38]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[52];
      glyph[numericTable[5]] = numericTable[53];
      fontGlyphs[numericTable[34]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[54];
      glyph[numericTable[5]] = numericTable[55];
      fontGlyphs[numericTable[19]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[7];
      glyph[numericTable[5]] = numericTable[56];
      fontGlyphs[numericTable[37]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[25];
      glyph[numericTable[5]] = numericTable[57];
      fontGlyphs[numericTable[14]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[27];
      glyph[numericTable[5]] = numericTable[58];
      fontGlyphs[numericTable[36]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[59];
      glyph[numericTable[5]] = numericTable[60];
      fontGlyphs[numericTable[18]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[61];
      glyph[numericTable[5]] = numericTable[10];
      fontGlyphs[numericTable[16]] = glyph;
      glyph = new int[numericTable[2]];
      glyph[numericTable[1]] = numericTable[62];
      glyph[numericTable[5]] = numericTable[63];
      glyph[numericTable[3]] = numericTable[11];
      fontGlyphs[numericTable[29]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[64];
      glyph[numericTable[5]] = numericTable[65];
      fontGlyphs[numericTable[30]] = glyph;
      glyph = new int[numericTable[3]];
      glyph[numericTable[1]] = numericTable[67];
      glyph[numericTable[5]] = numericTable[68];
      fontGlyphs[numericTable[66]] = glyph;
   }

   /**
    * Starts each field empty with the cursor and scroll at the table's reset values and no
    * multi-tap key pending.
    */
   public TextInputField() {
      this.cursorPos = numericTable[1];
      this.tickCount = numericTable[1];
      this.maxLength = numericTable[12];
      this.scrollOffset = numericTable[1];
      this.lastKey = numericTable[13];
      this.blinkTimer = numericTable[1];
      this.charIndex = numericTable[1];
      this.holdTimer = numericTable[14];
      this.inputMode = numericTable[1];
      this.shiftMode = numericTable[1];
      // Makes the caret one table step taller than a text line, from the current font metrics.
      caretWidth = Font.FontMetrics.getLineHeight() + numericTable[5];
      this.host = new SoftKey(StringTable.softKeyLabel, this, numericTable[15], (String)null);
      // Restores the persisted direct-typing flag, so after any field has stored it, every later
      // field starts in that mode.
      if (RMS.readInt(encodedString10) == numericTable[5]) {
         touched = numericTable[5] != 0;
      }

   }

   /**
    * Only caps future insertions; text already longer than the new limit is not trimmed.
    */
   public final void setMaxLength(int limit) {
      this.maxLength = limit;
   }

   /**
    * maskedText is not rebuilt here; the new mode shows from the next edit, and the draw methods
    * read the mode on each call.
    */
   public final void setInputMode(int mode) {
      this.inputMode = mode;
   }

   /**
    * Switches the display to a TextBox holding the current text, with an OK command and a second
    * command labelled by encodedString03; a TextBoxListener built from this field and the box
    * handles the commands.
    */
   public final void showEditor() {
      this.confirmCommand = new Command(StringTable.okLabel, numericTable[0], numericTable[1]);
      TextBox box = new TextBox(this.initialText, "", this.maxLength, numericTable[1]);
      box.addCommand(this.confirmCommand);
      box.addCommand(new Command(encodedString03, numericTable[2], numericTable[1]));
      box.setCommandListener(new TextBoxListener(this, box));
      // A failing setConstraints call is swallowed, so the box is still shown with whatever
      // constraints it already had.
      try {
         if (this.inputMode == numericTable[3]) {
            box.setConstraints(numericTable[4]);
         } else if (this.inputMode == numericTable[5]) {
            box.setConstraints(numericTable[3]);
         } else {
            box.setConstraints(numericTable[1]);
         }
      } catch (Exception e) {
      }

      // The text is set after the constraints, so the box ends up holding the current value
      // whatever the constraint call did to its contents.
      box.setString(this.text);
      box.setMaxSize(this.maxLength);
      Display.getDisplay(midlet).setCurrent(box);
   }

   /**
    * Call once per frame: it drives caret blinking, closes pending multi-tap characters and opens
    * the editor when the field is hit.
    */
   public final void tick() {
      this.tickCount += numericTable[5];
      // When the countdown reaches zero the pending character is committed: charIndex resets, a
      // one-shot shift is dropped unless the last key was the shift key itself, lastKey is cleared
      // so the same key starts a new character, and the mask hides the character again.
      if (this.blinkTimer > 0) {
         this.blinkTimer -= numericTable[5];
         if (this.blinkTimer == 0) {
            this.charIndex = numericTable[1];
            if (this.shiftMode == numericTable[5] && this.lastKey != repeatKey) {
               this.shiftMode = numericTable[1];
            }

            this.lastKey = numericTable[13];
            this.updateMaskedText();
         }
      }

      if (this.holdTimer > 0) {
         this.holdTimer -= numericTable[5];
      }

      // On the main menu the field's y is shifted by the list's y, so the hit test uses the
      // scrolled position; on any other screen the raw rectangle is tested.
      if (Screen.visible) {
         if (Screen.mainMenu == MainMenu.instance) {
            // Ensures the menu instance exists before its list position is read.
            if (MainMenu.instance == null) {
               MainMenu.instance = new MainMenu();
            }

            int listY = MainMenu.instance.list.y;
            int screenY = this.y - listY;
            // A miss clears focus and stops; a hit opens the editor without changing active.
            if (!Screen.contains(this.x, screenY, this.width, this.height)) {
               this.active = numericTable[1] != 0;
               return;
            }

            this.showEditor();
         } else {
            if (Screen.contains(this.x, this.y, this.width, this.height)) {
               this.showEditor();
               return;
            }

            this.active = numericTable[1] != 0;
         }
      }

   }

   /**
    * Dispatches one key code; fully applied edits, moves and the shift key return the
    * numericTable[1] comparison, while deletion keys and unmatched fallthroughs return the
    * numericTable[5] comparison.
    */
   public final boolean handleKey(int keyCode) {
      // The three codes numericTable[19], numericTable[20] and numericTable[21] all act as
      // backspace through the final else branch.
      if (keyCode != numericTable[19] && keyCode != numericTable[20] && keyCode != numericTable[21]) {
         // The first key code in the range numericTable[8] to numericTable[11] switches the class
         // to direct typing and records that in RMS.
         if (keyCode >= numericTable[8] && keyCode <= numericTable[11] && !touched) {
            touched = numericTable[5] != 0;
            RMS.writeInt(encodedString10, numericTable[5]);
         }

         if (touched) {
            // Pressing key numericTable[22] twice within the multi-tap timeout replaces the
            // character before the cursor with code numericTable[23]; text length and cursorPos
            // stay the same.
            if (keyCode == numericTable[22]) {
               if (keyCode == this.lastKey && this.blinkTimer < cursorSpeed[limitIndex]) {
                  this.text = this.text.substring(numericTable[1], this.cursorPos - numericTable[5]) + (char)numericTable[23] + this.text.substring(this.cursorPos, this.text.length());
                  this.displayText = this.text;
                  this.updateMaskedText();
                  this.refreshDisplayText();
                  this.lastKey = numericTable[13];
                  return numericTable[1] != 0;
               }

               this.lastKey = numericTable[22];
            }

            // In direct-typing mode any code at or above numericTable[24] is a character code and
            // goes straight to insertChar.
            if (keyCode >= numericTable[24]) {
               this.insertChar(keyCode);
               return numericTable[1] != 0;
            }
         }

         // Shift cycles shiftMode up to numericTable[2] and wraps to 0; recording the shift key in
         // lastKey keeps a one-shot shift alive through tick's commit step, and the next new
         // character then clears it when its own countdown ends.
         if (keyCode == repeatKey) {
            this.shiftMode += numericTable[5];
            if (this.shiftMode > numericTable[2]) {
               this.shiftMode = numericTable[1];
            }

            this.blinkTimer = numericTable[5];
            this.lastKey = keyCode;
            return numericTable[1] != 0;
         } else {
            // These two codes are remapped before the keypad range test, so they type through
            // other key slots.
            if (keyCode == numericTable[25]) {
               keyCode = numericTable[26];
            }

            if (keyCode == numericTable[27]) {
               keyCode = numericTable[28];
            }

            // Keypad range; keyCode minus numericTable[6] is the slot in the character table.
            if (keyCode >= numericTable[6] && keyCode <= numericTable[28]) {
               // Modes 0, numericTable[2] and numericTable[3] use multi-tap, mode numericTable[5]
               // inserts the raw key code, and any other mode ignores keypad keys.
               if (this.inputMode != 0 && this.inputMode != numericTable[3] && this.inputMode != numericTable[2]) {
                  if (this.inputMode == numericTable[5]) {
                     this.insertChar(keyCode);
                     this.blinkTimer = numericTable[5];
                  }
               } else {
                  String[] keyTable;
                  if (this.inputMode != numericTable[3] && this.inputMode != numericTable[2]) {
                     keyTable = keypadChars;
                  } else {
                     keyTable = numericChars;
                  }

                  // same key pressed again: cycle through the characters of that key
                  if (keyCode == this.lastKey) {
                     // For a four-character key string, charIndex 3 wraps to 0, so cycling never
                     // runs past the end.
                     this.charIndex = (this.charIndex + numericTable[5]) % keyTable[keyCode - numericTable[6]].length();
                     char rawChar = keyTable[keyCode - numericTable[6]].charAt(this.charIndex);
                     char nextChar;
                     if (this.shiftMode == 0) {
                        nextChar = Character.toLowerCase(rawChar);
                     } else if (this.shiftMode == numericTable[5]) {
                        nextChar = Character.toUpperCase(rawChar);
                     } else if (this.shiftMode == numericTable[3]) {
                        nextChar = Character.toUpperCase(rawChar);
                     } else {
                        nextChar = keyTable[keyCode - numericTable[6]].charAt(keyTable[keyCode - numericTable[6]].length() - numericTable[5]);
                     }

                     // Overwrites the character just before the cursor, which the previous press
                     // of this key inserted; cursorPos and the length do not change.
                     String newText = this.text.substring(numericTable[1], this.cursorPos - numericTable[5]) + nextChar;
                     if (this.cursorPos < this.text.length()) {
                        newText = newText + this.text.substring(this.cursorPos, this.text.length());
                     }

                     this.text = newText;
                     // Restarting the countdown gives the user the full timeout again for the next
                     // press.
                     this.blinkTimer = cursorSpeed[limitIndex];
                     this.updateMaskedText();
                  } else if (this.text.length() < this.maxLength) {
                     // A one-shot shift is kept only when lastKey holds the reset value, that is
                     // after tick has committed the previous character.
                     if (this.shiftMode == numericTable[5] && this.lastKey != numericTable[13]) {
                        this.shiftMode = numericTable[1];
                     }

                     this.charIndex = numericTable[1];
                     char rawChar = keyTable[keyCode - numericTable[6]].charAt(this.charIndex);
                     char nextChar;
                     if (this.shiftMode == 0) {
                        nextChar = Character.toLowerCase(rawChar);
                     } else if (this.shiftMode == numericTable[5]) {
                        nextChar = Character.toUpperCase(rawChar);
                     } else if (this.shiftMode == numericTable[3]) {
                        nextChar = Character.toUpperCase(rawChar);
                     } else {
                        nextChar = keyTable[keyCode - numericTable[6]].charAt(keyTable[keyCode - numericTable[6]].length() - numericTable[5]);
                     }

                     // Inserts at the cursor and then advances it, so the next repeated press
                     // overwrites this same character.
                     String newText = this.text.substring(numericTable[1], this.cursorPos) + nextChar;
                     if (this.cursorPos < this.text.length()) {
                        newText = newText + this.text.substring(this.cursorPos, this.text.length());
                     }

                     this.text = newText;
                     this.blinkTimer = cursorSpeed[limitIndex];
                     this.cursorPos += numericTable[5];
                     this.updateMaskedText();
                     this.refreshDisplayText();
                     this.lastKey = keyCode;
                  }
               }
            } else {
               // Any non-character key closes multi-tap, so the next keypad press starts a fresh
               // character.
               this.charIndex = numericTable[1];
               this.lastKey = numericTable[13];
               // Codes numericTable[29] and numericTable[30] move the cursor one step; holdTimer
               // keeps the caret solid while it moves. At either end of the text the move does
               // nothing and falls through to the final return.
               if (keyCode == numericTable[29]) {
                  if (this.cursorPos > 0) {
                     this.cursorPos -= numericTable[5];
                     this.refreshDisplayText();
                     this.holdTimer = numericTable[14];
                     return numericTable[1] != 0;
                  }
               } else if (keyCode == numericTable[30]) {
                  if (this.cursorPos < this.text.length()) {
                     this.cursorPos += numericTable[5];
                     this.refreshDisplayText();
                     this.holdTimer = numericTable[14];
                     return numericTable[1] != 0;
                  }
               } else {
                  // Code numericTable[31] also deletes, but it returns the same result as the edit
                  // paths, unlike the deletion keys at the top.
                  if (keyCode == numericTable[31]) {
                     this.deleteChar();
                     return numericTable[1] != 0;
                  }

                  // Any other code is remembered, which breaks a multi-tap sequence without
                  // editing.
                  this.lastKey = keyCode;
               }
            }

            return numericTable[5] != 0;
         }
      } else {
         this.deleteChar();
         return numericTable[5] != 0;
      }
   }

   /**
    * Backspace: removes the character before the cursor and moves the cursor back; at position 0
    * or with empty text nothing changes.
    */
   public final void deleteChar() {
      if (this.cursorPos > 0 && this.text.length() > 0) {
         this.text = this.text.substring(numericTable[1], this.cursorPos - numericTable[5]) + this.text.substring(this.cursorPos, this.text.length());
         this.cursorPos -= numericTable[5];
         this.refreshDisplayText();
         this.updateMaskedText();
      }

   }

   public final String getText() {
      return this.text;
   }

   /**
    * Per-frame draw without clipping; the text is shifted by scrollOffset so the cursor region
    * stays inside the frame.
    */
   public final void drawText(ScaledGraphics g) {
      boolean isFocused = this.active;
      if (this.inputMode == numericTable[3]) {
         this.displayText = this.maskedText;
      } else {
         this.displayText = this.text;
      }

      // An empty value means cursorPos is 0, so the caret sits at the start of the placeholder.
      if (this.displayText.equals("")) {
         this.displayText = this.placeholder;
      }

      int textX = this.x + numericTable[0] + this.scrollOffset;
      int textY = this.y + (this.height - Font.FontMetrics.getLineHeight()) / numericTable[3];
      HudRenderer.drawFramedText(g, isFocused, this.x, this.y, this.width, textX, textY, this.displayText);
      g.setColor(numericTable[1]);
      // The caret shows only while focused and with no pending multi-tap character, and then
      // either solid during holdTimer or in blink phase 0, where the phase is tickCount divided by
      // numericTable[32], taken modulo numericTable[3].
      if (this.active && this.blinkTimer == 0 && (this.holdTimer > 0 || this.tickCount / numericTable[32] % numericTable[3] == 0)) {
         g.setColor(numericTable[33]);
         // The caret's x is the pixel width of the displayed text up to the cursor, so in masked
         // mode it measures stars rather than the real characters.
         int caretX = this.x + numericTable[32] + this.scrollOffset + Font.FontMetrics.getStringWidth(this.displayText.substring(numericTable[1], this.cursorPos)) - numericTable[5];
         int caretY = this.y + (this.height - caretWidth) / numericTable[3] + numericTable[5];
         g.fillScaledRect(caretX, caretY, numericTable[5], caretWidth);
      }

   }

   /**
    * True when c falls in any of three ranges, numericTable[6] to [7], [8] to [9] or [10] to [11];
    * insertChar tests the same ranges for the modes numericTable[2] and numericTable[3].
    */
   public static boolean isEditableChar(char c) {
      return c >= numericTable[6] && c <= numericTable[7] ? numericTable[5] != 0 : (c >= numericTable[8] && c <= numericTable[9] ? numericTable[5] != 0 : (c >= numericTable[10] && c <= numericTable[11] ? numericTable[5] != 0 : numericTable[1] != 0));
   }

   // keeps the cursor inside the visible part of the field
   private void refreshDisplayText() {
      if (this.inputMode == numericTable[3]) {
         this.displayText = this.maskedText;
      } else {
         this.displayText = this.text;
      }

      // After a deletion the text may end short of the right edge while scrolled; the offset is
      // pulled back so the end lines up with the right side instead of leaving a gap.
      if (this.scrollOffset < 0 && Font.FontMetrics.getStringWidth(this.displayText) + this.scrollOffset < this.width - numericTable[0] - numericTable[16]) {
         this.scrollOffset = this.width - numericTable[14] - Font.FontMetrics.getStringWidth(this.displayText);
      }

      // With scrollOffset -40 and a cursor prefix 30 pixels wide, the sum is -10, so the offset
      // becomes -30 plus the margin numericTable[17], putting the cursor just inside the left
      // edge.
      if (this.scrollOffset + Font.FontMetrics.getStringWidth(this.displayText.substring(numericTable[1], this.cursorPos)) <= 0) {
         this.scrollOffset = -Font.FontMetrics.getStringWidth(this.displayText.substring(numericTable[1], this.cursorPos));
         this.scrollOffset += numericTable[17];
      } else if (this.scrollOffset + Font.FontMetrics.getStringWidth(this.displayText.substring(numericTable[1], this.cursorPos)) >= this.width - numericTable[18]) {
         this.scrollOffset = this.width - numericTable[14] - Font.FontMetrics.getStringWidth(this.displayText.substring(numericTable[1], this.cursorPos)) - numericTable[19];
      }

      // Clamping to zero stops short text from being pushed right of its start position.
      if (this.scrollOffset > 0) {
         this.scrollOffset = numericTable[1];
      }

   }

   /**
    * Modes other than numericTable[2] and numericTable[3] accept any code; in those two modes only
    * codes in isEditableChar's ranges are typed. Either way, the text must be shorter than
    * maxLength.
    */
   private void insertChar(int keyCode) {
      if ((this.inputMode != numericTable[3] && this.inputMode != numericTable[2] || keyCode >= numericTable[6] && keyCode <= numericTable[7] || keyCode >= numericTable[8] && keyCode <= numericTable[9] || keyCode >= numericTable[10] && keyCode <= numericTable[11]) && this.text.length() < this.maxLength) {
         // The int key code is cast to a char and inserted at the cursor, after which the cursor
         // moves past it.
         String newText = this.text.substring(numericTable[1], this.cursorPos) + (char)keyCode;
         if (this.cursorPos < this.text.length()) {
            newText = newText + this.text.substring(this.cursorPos, this.text.length());
         }

         this.text = newText;
         this.cursorPos += numericTable[5];
         this.updateMaskedText();
         this.refreshDisplayText();
      }

   }

   /**
    * Null is ignored; otherwise any pending multi-tap state is dropped and the cursor goes to the
    * end of the new value.
    */
   public final void setText(String value) {
      if (value != null) {
         this.lastKey = numericTable[13];
         // blinkTimer is zeroed before updateMaskedText, so the new mask hides every character.
         this.blinkTimer = numericTable[1];
         this.charIndex = numericTable[1];
         this.text = value;
         this.displayText = value;
         this.updateMaskedText();
         this.cursorPos = value.length();
         this.refreshDisplayText();
      }

   }

   // replaces every character with '*', except the one just typed while it is still shown
   private void updateMaskedText() {
      // Outside mode numericTable[3] maskedText is left unchanged.
      if (this.inputMode == numericTable[3]) {
         this.maskedText = "";

         for(int i = numericTable[1]; i < this.text.length(); ++i) {
            this.maskedText += "*";
         }

         // With text "abc", the cursor at 3 and blinkTimer running, the mask is "**c".
         if (this.blinkTimer > 0 && this.cursorPos > 0) {
            this.maskedText = this.maskedText.substring(numericTable[1], this.cursorPos - numericTable[5]) + this.text.charAt(this.cursorPos - numericTable[5]) + this.maskedText.substring(this.cursorPos, this.maskedText.length());
         }
      }

   }

   @Override
   public final void onEvent(int eventId, Object source) {
      switch (eventId) {
         case 1000:
            this.deleteChar();
            break;
         default:
            break;
      }
   }

   // every four characters of the decoded string form one int
   private static void decodeNumericTable() {
      String encoded = encodedString02;
      // Integer division drops any trailing group shorter than four characters.
      int count = encoded.length() / 4;
      numericTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // Big-endian packing: characters with codes 0, 0, 1 and 2 give 1 << 8 | 2, which is 258.
         numericTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   /**
    * Same layout as drawText, but the frame gets the field height and is drawn with the clip reset
    * to the whole screen; the caret is then clipped to the inside of the frame.
    */
   public final void drawFramed(ScaledGraphics g) {
      g.setScaledClip(numericTable[1], numericTable[1], Screen.width, Screen.height);
      boolean isFocused = this.active;
      if (this.inputMode == numericTable[3]) {
         this.displayText = this.maskedText;
      } else {
         this.displayText = this.text;
      }

      if (this.displayText.equals("")) {
         this.displayText = this.placeholder;
      }

      int textX = this.x + numericTable[0] + this.scrollOffset;
      int textY = this.y + (this.height - Font.FontMetrics.getLineHeight()) / numericTable[3];
      HudRenderer.drawFramedText(g, isFocused, this.x, this.y, this.width, this.height, textX, textY, this.displayText);
      // This inner clip is left set after the method returns, so later drawing stays confined to
      // the field until someone resets the clip.
      g.setScaledClip(this.x + numericTable[2], this.y + numericTable[5], this.width - numericTable[0], this.height - numericTable[0]);
      g.setColor(numericTable[1]);
      if (this.active && this.blinkTimer == 0 && (this.holdTimer > 0 || this.tickCount / numericTable[32] % numericTable[3] == 0)) {
         g.setColor(numericTable[33]);
         int caretX = this.x + numericTable[32] + this.scrollOffset + Font.FontMetrics.getStringWidth(this.displayText.substring(numericTable[1], this.cursorPos)) - numericTable[5];
         int caretY = this.y + (this.height - caretWidth) / numericTable[3] + numericTable[5];
         g.fillScaledRect(caretX, caretY, numericTable[5], caretWidth);
      }

   }

   /**
    * Must run before decodeNumericTable; encodedString10 names the RMS record for the
    * direct-typing flag, encodedString03 labels the TextBox's second command, and most of the
    * others fill the key tables.
    */
   private static void initEncodedStrings() {
      encodedString03 = decodeBytes(new byte[]{});
      encodedString10 = decodeBytes(new byte[]{});
      encodedString15 = decodeBytes(new byte[]{});
      encodedString19 = decodeBytes(new byte[]{});
      encodedString17 = decodeBytes(new byte[]{});
      encodedString05 = decodeBytes(new byte[]{});
      encodedString22 = decodeBytes(new byte[]{});
      encodedString20 = decodeBytes(new byte[]{});
      encodedString18 = decodeBytes(new byte[]{});
      encodedString11 = decodeBytes(new byte[]{});
      encodedString13 = decodeBytes(new byte[]{});
      encodedString01 = decodeBytes(new byte[]{});
      encodedString12 = decodeBytes(new byte[]{});
      encodedString16 = decodeBytes(new byte[]{});
      encodedString06 = decodeBytes(new byte[]{});
      encodedString21 = decodeBytes(new byte[]{});
      encodedString14 = decodeBytes(new byte[]{});
      encodedString08 = decodeBytes(new byte[]{});
      encodedString09 = decodeBytes(new byte[]{16, 38, -100, 0, 66});
      encodedString04 = decodeBytes(new byte[]{});
      encodedString07 = decodeBytes(new byte[]{0, -10, -52, -66, 50});
      encodedString02 = decodeBytes(new byte[]{81, -64, 59, 94, 28, 111, -25, -108, 47, 47, 52, -31, -110, -21, 115, 36, -127, 23, -53, -126, 44, 63, -73, -25, 127, 31, -28, -20, 98, 59, 67, -125, -15, 96, -101, 113, -4, -49, 71, 110, 79, 79, -108, -29, 50, 11, -109, 12, 33, -80, -86, -81, -64, -38, 86, -63, 64, 124, -4, 92, 2, 91, -29, -52, 17, -128, 124, 95, -28, -81, 39, 84, -30, -17, 116, -84, -22, -85, 51, -22, 117, -48, 11, 66, 116, 58, -74, 97, -32, 28, -25, -79, 106, -5, 3, 58, 114, -68, -37, 114, 60, -36, -121, -12, 15, -80, -44, 12, 114, 43, 83, 74, -31, 78, -21, -94, -52, 17, 87, -60, 95, 28, -124, 92, 66, -48, -93, -102, -47, 82, -69, -46, -100, 30, 103, 20, -81, -36, -76, 108, 18, -106, -13, -28, -85, -42, 53, 64, 26, -65, 55, 100, -8, -97, 100, -68, -52, -69, -61, -6, 122, -32, 27, 50, 101, 79, -57, -76, -55, -49, 20, -52, -99, -117, 19, 10, -16, 48, 43, 98, -47, 31, -105, -124, 77, 63, -60, 28, -18, -37, 99, 90, -62, 0, -5, -110, 49, 47, -89, -44, 59, 111, -12, 44, 14, 43, -77, 106, -100, 80, -117, -62, 55, -1, 119, 36, -23, 95, -92, 124, 116, 123, -125, -70, 110, -96, 91, -14, 99, -113, 7, 116, -41, -113, 84, -116, -84, 75, -45, -54, 20, -16, 107, 34, 18, -33, -41, 68, -33, 61, -115, -36, -62, -101, 66, 26, 81, -64, -118, 82, 28, 111, 38, -108, 47, 47, 116, -20, -110, -21, -6, 42, -127, 16, 57, -126, 44, 63, 38, -28, 127, 31, -12, 60, 98, 59, 23, 122, -15, 96, 39, 74, 102});
   }

   // the last two bytes hold a checksum of the decoded text
   private static String decodeBytes(byte[] data) {
      // The last two bytes of data are the stored checksum, not text.
      int len = data.length - 2;
      byte[] result = new byte[len];
      byte[] key = new byte[0];

      for(int i = 0; i < len; ++i) {
         // Each byte is XORed with the low eight bits of its index times 13, then combined with
         // two entries of key chosen from the index.
         result[i] = (byte)((data[i] & 255) ^ i * 13 & 255);
         result[i] = (byte)((result[i] ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for(int i = 0; i < len; ++i) {
         // Checksum: a 31-multiplier running hash over the decoded bytes, kept to 16 bits; decoded
         // bytes 1 and 2 give 1 * 31 + 2 = 33, so the trailing bytes must be 0 and 33.
         hash = hash * 31 + (result[i] & 255) & '\uffff';
      }

      // A checksum mismatch or a UTF-8 decoding failure both yield the empty string.
      if (hash != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(result, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
