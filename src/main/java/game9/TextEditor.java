/*
 * Implements a single-line text field. Keypad keys build text by multi-tap, cycling through each
 * key's characters until a tick-counted timeout ends the cycle; other keys move the caret, delete,
 * change letter case or insert their own code directly. Each edit path calls updateMaskedText and
 * then updateScroll, so the masked copy and horizontal offset follow text and caretPos; the paint
 * methods only read that state. tick must run each frame: it closes cycles, drives the caret blink
 * and opens a native TextBox when the pointer is held on the field.
 */
package game9;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

public final class TextEditor implements Callback {
  /**
   * Set once a key in the numbers[8]..numbers[11] range reaches handleKey, and saved to RMS under
   * sawInputKey so the constructor restores it; while set, keys at or above numbers[24] are
   * inserted as characters instead of going through multi-tap.
   */
  public static boolean sawInput;
  /**
   * Integer pool decoded from numberPoolData; every constant the class compares or indexes with is
   * read from here, so it must be filled before any other static or instance code runs.
   */
  private static int[] numbers;
  private static int arrowWidth;
  private static String altText3;
  private static String altText2;
  private static String digitKeyChars3;
  private static String digitKeyChars2;
  private static String keyChars8;
  private static String digitKeyChars9;
  private static String digitKeyChars8;
  private static String keyChars6;
  private static String cancelLabel;
  private static String altText4;
  private static String keyChars3;
  private static String sawInputKey;
  private static String altText1;
  private static String keyChars2;
  private static String keyChars1;
  private static String keyChars9;
  private static String keyChars7;
  private static String keyChars5;
  private static String digitKeyChars6;
  private static String digitKeyChars4;
  private static String keyChars4;
  /**
   * Only the entry at cursorLimitIndex is read: it is the number of ticks a multi-tap cycle stays
   * open after a press, and tick counts repeatCount down from it.
   */
  private static final int[] repeatLimits;
  private static String numberPoolData;
  /**
   * One string per key, indexed by keyCode - numbers[6]; repeated presses of the same key walk
   * through that string's characters in order.
   */
  private static String[] alphaChars;
  /**
   * Same slot layout as alphaChars; handleKey uses it instead when inputMode is numbers[3] or
   * numbers[2].
   */
  private static String[] digitChars;
  private static int guard;
  private static int cursorLimitIndex;
  /**
   * Pressing this key steps caseMode instead of entering text.
   */
  private static int cycleKey;
  public static GameCanvas ui;
  public static GameMidlet midlet;
  /**
   * Holds maskedText in the masked mode and text otherwise, swapped for hintText when empty;
   * rebuilt by each paint and by updateScroll, so it is not a lasting copy.
   */
  private String shownText;
  /**
   * Key of the open multi-tap cycle; numbers[13] marks no open cycle, so a repeat of the same key
   * after the timeout starts a new character.
   */
  private int lastKey;
  /**
   * Ticks left in the current cycle; while positive the caret is hidden and, in the masked mode,
   * the character before the caret stays readable.
   */
  private int repeatCount;
  /**
   * Position within the current key's string of the character now shown.
   */
  private int charIndex;
  /**
   * Stepped by cycleKey and wrapped back to numbers[1] after passing numbers[2]; 0 lowercases,
   * numbers[5] uppercases one character and then drops back, numbers[3] uppercases, any other
   * value takes the key string's last character.
   */
  private int caseMode;
  /**
   * Insert and delete position, kept between 0 and text.length() by every edit path, so substring
   * calls with it stay in range.
   */
  private int caretPos;
  public int x;
  public int y;
  public int width;
  public int height;
  public String hintText;
  /**
   * Horizontal offset added to the text's x position; updateScroll keeps it at or below 0.
   */
  private int scrollX;
  private boolean caretVisible = TextEditor.numbers[1] != 0;
  public MenuEntry menu;
  /**
   * Advanced once per tick; the paint methods divide it to get the caret blink phase.
   */
  private int tickCount;
  /**
   * Cap on text length for key entry and the native TextBox.
   */
  private int maxLength;
  private String text;
  /**
   * One '*' per character of text, rebuilt only by updateMaskedText.
   */
  private String maskedText;
  public String initialText;
  /**
   * Passed to the panel renderers as their accent flag and required for the caret to be drawn;
   * tick clears it when the pointer is held outside the field.
   */
  public boolean dirty;
  private Command okCommand;
  public String label;
  /**
   * numbers[3] masks the text and uses digitChars, numbers[2] uses digitChars, 0 uses alphaChars,
   * numbers[5] inserts key codes directly; it also picks the TextBox constraints.
   */
  private int inputMode;
  /**
   * While positive the caret is drawn whatever the blink phase; set after each caret move so the
   * caret shows at once.
   */
  private int blinkTimer;
  public boolean editable;

  static {
    // initStrings must come first: decodeKeyTable reads numberPoolData, and every later statement
    // here indexes numbers.
    initStrings();
    decodeKeyTable();
    cursorLimitIndex = numbers[3];
    int[] arr = new int[numbers[34]];
    arr[numbers[1]] = numbers[35];
    arr[numbers[5]] = numbers[29];
    arr[numbers[3]] = numbers[36];
    arr[numbers[2]] = numbers[37];
    arr[numbers[0]] = numbers[38];
    arr[numbers[32]] = numbers[0];
    arr[numbers[38]] = numbers[3];
    repeatLimits = arr;
    arrowWidth = numbers[1];
    // Multi-tap characters per key, read as alphaChars[keyCode - numbers[6]]; the slots for the
    // "*" and "#" keys hold just those symbols.
    String[] charTable = new String[numbers[18]];
    charTable[numbers[1]] = " 0";
    charTable[numbers[5]] = keyChars1;
    charTable[numbers[3]] = keyChars2;
    charTable[numbers[2]] = keyChars3;
    charTable[numbers[0]] = keyChars4;
    charTable[numbers[32]] = keyChars5;
    charTable[numbers[38]] = keyChars6;
    charTable[numbers[34]] = keyChars7;
    charTable[numbers[19]] = keyChars8;
    charTable[numbers[37]] = keyChars9;
    charTable[numbers[14]] = "*";
    charTable[numbers[36]] = "#";
    alphaChars = charTable;
    // Same slots as alphaChars for digit-style modes; the "*" and "#" slots map to "0".
    String[] numTable = new String[numbers[18]];
    numTable[numbers[1]] = "0";
    numTable[numbers[5]] = "1";
    numTable[numbers[3]] = digitKeyChars2;
    numTable[numbers[2]] = digitKeyChars3;
    numTable[numbers[0]] = digitKeyChars4;
    numTable[numbers[32]] = keyChars5;
    numTable[numbers[38]] = digitKeyChars6;
    numTable[numbers[34]] = keyChars7;
    numTable[numbers[19]] = digitKeyChars8;
    numTable[numbers[37]] = digitKeyChars9;
    numTable[numbers[14]] = "0";
    numTable[numbers[36]] = "0";
    digitChars = numTable;
    String[] altTable = new String[numbers[0]];
    altTable[numbers[1]] = altText1;
    altTable[numbers[5]] = altText2;
    altTable[numbers[3]] = altText3;
    altTable[numbers[2]] = altText4;
    cycleKey = numbers[36];
    int[][] layout = new int[numbers[39]][];
    int[] row = new int[numbers[3]];
    row[numbers[1]] = numbers[24];
    row[numbers[5]] = numbers[6];
    layout[numbers[1]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[40];
    row[numbers[5]] = numbers[41];
    layout[numbers[5]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[42];
    row[numbers[5]] = numbers[43];
    layout[numbers[3]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[44];
    row[numbers[5]] = numbers[45];
    layout[numbers[2]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[46];
    row[numbers[5]] = numbers[47];
    layout[numbers[0]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[48];
    row[numbers[5]] = numbers[49];
    layout[numbers[32]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[50];
    row[numbers[5]] = numbers[51];
    layout[numbers[38]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[52];
    row[numbers[5]] = numbers[53];
    layout[numbers[34]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[54];
    row[numbers[5]] = numbers[55];
    layout[numbers[19]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[7];
    row[numbers[5]] = numbers[56];
    layout[numbers[37]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[25];
    row[numbers[5]] = numbers[57];
    layout[numbers[14]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[27];
    row[numbers[5]] = numbers[58];
    layout[numbers[36]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[59];
    row[numbers[5]] = numbers[60];
    layout[numbers[18]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[61];
    row[numbers[5]] = numbers[10];
    layout[numbers[16]] = row;
    row = new int[numbers[2]];
    row[numbers[1]] = numbers[62];
    row[numbers[5]] = numbers[63];
    row[numbers[3]] = numbers[11];
    layout[numbers[29]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[64];
    row[numbers[5]] = numbers[65];
    layout[numbers[30]] = row;
    row = new int[numbers[3]];
    row[numbers[1]] = numbers[67];
    row[numbers[5]] = numbers[68];
    layout[numbers[66]] = row;
  }

  /**
   * Starts with empty text, caret at 0 and no open cycle; arrowWidth is static, so the editor
   * built last sets the caret height for all of them.
   */
  public TextEditor() {
    this.label = "";
    this.hintText = "";
    this.text = "";
    this.maskedText = "";
    this.shownText = "";
    this.caretPos = numbers[1];
    this.tickCount = numbers[1];
    this.maxLength = numbers[12];
    this.scrollX = numbers[1];
    this.lastKey = numbers[13];
    this.repeatCount = numbers[1];
    this.charIndex = numbers[1];
    this.blinkTimer = numbers[14];
    this.inputMode = numbers[1];
    this.caseMode = numbers[1];
    this.initialText = "";
    this.text = "";
    arrowWidth = BitmapFont.fontO.getHeight() + numbers[5];
    // This editor is passed to its MenuEntry as the callback whose onEvent handles event 1000.
    this.menu = new MenuEntry(StringTable.menuLabel, this, numbers[15], null);
    // Only turns sawInput on, never off, so a value set earlier in the session survives.
    if (RMS.getInt(sawInputKey) == numbers[5]) {
      sawInput = numbers[5] != 0;
    }
  }

  /**
   * Does not rebuild maskedText; call it before setText so the mask applies to the first text.
   */
  public final void setInputMode(int mode) {
    switch (guard) {
      case 0:
        break;
      default:
    }
    this.inputMode = mode;
  }

  /**
   * Shows the platform TextBox for full-screen editing; okCommand is kept in a field and the
   * listener gets this editor and the box.
   */
  public final void openTextBox() {
    switch (guard) {
      case 0:
        break;
      default:
    }
    this.okCommand = new Command(StringTable.okLabel, numbers[0], numbers[1]);
    TextBox box = new TextBox(this.initialText, "", this.maxLength, numbers[1]);
    box.addCommand(this.okCommand);
    box.addCommand(new Command(cancelLabel, numbers[2], numbers[1]));
    box.setCommandListener(new TextBoxListener(this, box));
    // Some devices reject a constraint; the exception is swallowed so the box still opens with its
    // default input.
    try {
      if (this.inputMode == numbers[3]) {
        box.setConstraints(numbers[4]);
      } else if (this.inputMode == numbers[5]) {
        box.setConstraints(numbers[3]);
      } else {
        box.setConstraints(numbers[1]);
      }
    } catch (Exception e) {
    }

    // Replaces the initialText passed to the constructor, so the box opens with the field's
    // current text.
    box.setString(this.text);
    box.setMaxSize(this.maxLength);
    Display.getDisplay(midlet).setCurrent(box);
  }

  private static void decodeKeyTable() {
    switch (guard) {
      case 0:
        break;
      default:
    }
    // Every four chars of the decoded string form one int, high byte first.
    String data = numberPoolData;
    int count = data.length() / 4;
    numbers = new int[count];

    for (int i = 0; i < count; i++) {
      numbers[i] = (data.charAt(i * 4) << 24)
              | (data.charAt(i * 4 + 1) << 16)
              | (data.charAt(i * 4 + 2) << 8)
              | data.charAt(i * 4 + 3);
    }
  }

  /**
   * Limits later input only; text already longer than maxLength is not trimmed.
   */
  public final void setMaxLength(int maxLength) {
    switch (guard) {
      case 0:
        break;
      default:
    }
    this.maxLength = maxLength;
  }

  /**
   * Draws the field without a frame; paintFocused is the framed variant.
   */
  public final void paintNormal(ScaledGraphics g) {
    switch (guard) {
      case 0:
        break;
      default:
    }
    boolean accent = this.dirty;
    if (this.inputMode == numbers[3]) {
      this.shownText = this.maskedText;
    } else {
      this.shownText = this.text;
    }

    // The hint shows only when text is empty, where caretPos is 0, so the caret's substring below
    // stays in range.
    if (this.shownText.equals("")) {
      this.shownText = this.hintText;
    }

    // Text starts numbers[0] pixels in from x, shifted by scrollX, and is centred vertically: y +
    // (height - font height) / numbers[3].
    PanelRenderer.drawTitledBox(g, accent, this.x, this.y, this.width, numbers[0] + this.scrollX + this.x, this.y + (this.height - BitmapFont.fontO.getHeight()) / numbers[3], this.shownText);
    g.setColor(numbers[1]);
    // The caret draws only when no multi-tap cycle is open; outside blinkTimer it is on for
    // numbers[32] ticks and off for the next numbers[32].
    if (this.dirty && this.repeatCount == 0 && (this.blinkTimer > 0 || this.tickCount / numbers[32] % numbers[3] == 0)) {
      g.setColor(numbers[33]);
      // Caret x is the width of the text before caretPos; for text "abc" with caretPos 2 it sits
      // after the width of "ab", numbers[32] + scrollX + x in, less numbers[5].
      g.fillRect(numbers[32] + this.scrollX + this.x + BitmapFont.fontO.stringWidth(this.shownText.substring(numbers[1], this.caretPos)) - numbers[5], this.y + (this.height - arrowWidth) / numbers[3] + numbers[5], numbers[5], arrowWidth);
    }
  }

  /**
   * Fills the static strings from encoded bytes; a failed checksum leaves a string empty.
   */
  private static void initStrings() {
    switch (guard) {
      case 0:
        break;
      default:
    }
    cancelLabel = decodeString(new byte[]{});
    sawInputKey = decodeString(new byte[]{});
    keyChars1 = decodeString(new byte[]{});
    keyChars2 = decodeString(new byte[]{});
    keyChars3 = decodeString(new byte[]{});
    keyChars4 = decodeString(new byte[]{});
    keyChars5 = decodeString(new byte[]{});
    keyChars6 = decodeString(new byte[]{});
    keyChars7 = decodeString(new byte[]{});
    keyChars8 = decodeString(new byte[]{});
    keyChars9 = decodeString(new byte[]{});
    digitKeyChars2 = decodeString(new byte[]{});
    digitKeyChars3 = decodeString(new byte[]{});
    digitKeyChars4 = decodeString(new byte[]{});
    digitKeyChars6 = decodeString(new byte[]{});
    digitKeyChars8 = decodeString(new byte[]{});
    digitKeyChars9 = decodeString(new byte[]{});
    altText1 = decodeString(new byte[]{});
    byte[] altBytes2 = new byte[]{16, 38, -100, 0, 66};
    altText2 = decodeString(altBytes2);
    altText3 = decodeString(new byte[]{});
    byte[] altBytes4 = new byte[]{0, -10, -52, -66, 50};
    altText4 = decodeString(altBytes4);
    byte[] encoded = new byte[]{81, -64, 59, 94, 28, 111, -25, -108, 47, 47, 52, -31, -110, -21, 115, 36, -127, 23, -53, -126, 44, 63, -73, -25, 127, 31, -28, -20, 98, 59, 67, -125, -15, 96, -101, 113, -4, -49, 71, 110, 79, 79, -108, -29, 50, 11, -109, 12, 33, -80, -86, -81, -64, -38, 86, -63, 64, 124, -4, 92, 2, 91, -29, -52, 17, -128, 124, 95, -28, -81, 39, 84, -30, -17, 116, -84, -22, -85, 51, -22, 117, -48, 11, 66, 116, 58, -74, 97, -32, 28, -25, -79, 106, -5, 3, 58, 114, -68, -37, 114, 60, -36, -121, -12, 15, -80, -44, 12, 114, 43, 83, 74, -31, 78, -21, -94, -52, 17, 87, -60, 95, 28, -124, 92, 66, -48, -93, -102, -47, 82, -69, -46, -100, 30, 103, 20, -81, -36, -76, 108, 18, -106, -13, -28, -85, -42, 53, 64, 26, -65, 55, 100, -8, -97, 100, -68, -52, -69, -61, -6, 122, -32, 27, 50, 101, 79, -57, -76, -55, -49, 20, -52, -99, -117, 19, 10, -16, 48, 43, 98, -47, 31, -105, -124, 77, 63, -60, 28, -18, -37, 99, 90, -62, 0, -5, -110, 49, 47, -89, -44, 59, 111, -12, 44, 14, 43, -77, 106, -100, 80, -117, -62, 55, -1, 119, 36, -23, 95, -92, 124, 116, 123, -125, -70, 110, -96, 91, -14, 99, -113, 7, 116, -41, -113, 84, -116, -84, 75, -45, -54, 20, -16, 107, 34, 18, -33, -41, 68, -33, 61, -115, -36, -62, -101, 66, 26, 81, -64, -118, 82, 28, 111, 38, -108, 47, 47, 116, -20, -110, -21, -6, 42, -127, 16, 57, -126, 44, 63, 38, -28, 127, 31, -12, 60, 98, 59, 23, 122, -15, 96, 39, 74, 102};
    // Source of the integer pool that decodeKeyTable unpacks.
    numberPoolData = decodeString(encoded);
  }

  public final void paintFocused(ScaledGraphics g) {
    switch (guard) {
      case 0:
        break;
      default:
    }
    // Resets the clip to the full screen so the frame can draw over whatever clip the caller left.
    g.setClip(numbers[1], numbers[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
    boolean accent = this.dirty;
    if (this.inputMode == numbers[3]) {
      this.shownText = this.maskedText;
    } else {
      this.shownText = this.text;
    }

    if (this.shownText.equals("")) {
      this.shownText = this.hintText;
    }

    PanelRenderer.drawFramedTitle(g, accent, this.x, this.y, this.width, this.height, numbers[0] + this.scrollX + this.x, this.y + (this.height - BitmapFont.fontO.getHeight()) / numbers[3], this.shownText);
    // Clips to the field interior before the caret so a scrolled caret cannot draw over the frame;
    // the clip stays set on return.
    g.setClip(this.x + numbers[2], this.y + numbers[5], this.width - numbers[0], this.height - numbers[0]);
    g.setColor(numbers[1]);
    if (this.dirty && this.repeatCount == 0 && (this.blinkTimer > 0 || this.tickCount / numbers[32] % numbers[3] == 0)) {
      g.setColor(numbers[33]);
      g.fillRect(numbers[32] + this.scrollX + this.x + BitmapFont.fontO.stringWidth(this.shownText.substring(numbers[1], this.caretPos)) - numbers[5], this.y + (this.height - arrowWidth) / numbers[3] + numbers[5], numbers[5], arrowWidth);
    }
  }

  /**
   * Routes one key press: the three delete keys, the cycleKey, the multi-tap range
   * numbers[6]..numbers[28], and caret keys. Early exits after an edit or caret move return
   * numbers[1] != 0; other paths return numbers[5] != 0.
   */
  public final boolean handleKey(int keyCode) {
    switch (guard) {
      case 0:
        break;
      default:
    }
    // Keys numbers[19], numbers[20] and numbers[21] skip everything and delete before the caret.
    if (keyCode != numbers[19] && keyCode != numbers[20] && keyCode != numbers[21]) {
      if (keyCode >= numbers[8] && keyCode <= numbers[11] && !sawInput) {
        sawInput = numbers[5] != 0;
        RMS.setInt(sawInputKey, numbers[5]);
      }

      if (sawInput) {
        // A second numbers[22] press within the cycle limit replaces the character before the
        // caret with (char) numbers[23] and ends the cycle.
        if (keyCode == numbers[22]) {
          // repeatCount is below the limit only after at least one tick since the last multi-tap
          // press set it to the limit.
          if (keyCode == this.lastKey && this.repeatCount < repeatLimits[cursorLimitIndex]) {
            this.text = this.text.substring(numbers[1], this.caretPos - numbers[5]) + (char) numbers[23] + this.text.substring(this.caretPos, this.text.length());
            this.shownText = this.text;
            this.updateMaskedText();
            this.updateScroll();
            this.lastKey = numbers[13];
            return numbers[1] != 0;
          }

          this.lastKey = numbers[22];
        }

        if (keyCode >= numbers[24]) {
          this.insertChar(keyCode);
          return numbers[1] != 0;
        }
      }

      // Stepping case opens a one-tick cycle and records cycleKey, so tick keeps one-shot
      // uppercase when that cycle ends.
      if (keyCode == cycleKey) {
        this.caseMode += numbers[5];
        if (this.caseMode > numbers[2]) {
          this.caseMode = numbers[1];
        }

        this.repeatCount = numbers[5];
        this.lastKey = keyCode;
        return numbers[1] != 0;
      } else {
        // Keys numbers[25] and numbers[27] are remapped onto numbers[26] and numbers[28] so they
        // reach the multi-tap range and table slots.
        if (keyCode == numbers[25]) {
          keyCode = numbers[26];
        }

        if (keyCode == numbers[27]) {
          keyCode = numbers[28];
        }

        if (keyCode >= numbers[6] && keyCode <= numbers[28]) {
          // Modes outside 0, numbers[3] and numbers[2] skip multi-tap; only numbers[5] inserts the
          // key code, and other modes ignore the key.
          if (this.inputMode != 0 && this.inputMode != numbers[3] && this.inputMode != numbers[2]) {
            if (this.inputMode == numbers[5]) {
              this.insertChar(keyCode);
              this.repeatCount = numbers[5];
            }
          } else {
            String[] table = null;
            if (this.inputMode != numbers[3] && this.inputMode != numbers[2]) {
              table = alphaChars;
            } else {
              table = digitChars;
            }

            char newChar;
            // Same key while its cycle is open: advance charIndex modulo the key string's length,
            // e.g. index 2 in "abc" wraps to 0, and overwrite the character before the caret
            // without moving it.
            if (keyCode == this.lastKey) {
              this.charIndex = (this.charIndex + numbers[5]) % table[keyCode - numbers[6]].length();
              newChar = table[keyCode - numbers[6]].charAt(this.charIndex);
              if (this.caseMode == 0) {
                newChar = Character.toLowerCase(newChar);
              } else if (this.caseMode == numbers[5]) {
                newChar = Character.toUpperCase(newChar);
              } else if (this.caseMode == numbers[3]) {
                newChar = Character.toUpperCase(newChar);
              } else {
                newChar = table[keyCode - numbers[6]].charAt(table[keyCode - numbers[6]].length() - numbers[5]);
              }

              String updated = this.text.substring(numbers[1], this.caretPos - numbers[5]) + newChar;
              if (this.caretPos < this.text.length()) {
                updated = updated + this.text.substring(this.caretPos, this.text.length());
              }

              this.text = updated;
              // Each press restarts the timeout, so the cycle stays open while presses keep
              // coming.
              this.repeatCount = repeatLimits[cursorLimitIndex];
              this.updateMaskedText();
            } else if (this.text.length() < this.maxLength) {
              // One-shot uppercase falls back to 0 when another cycle is still open, including a
              // press right after cycleKey before tick has closed its cycle.
              if (this.caseMode == numbers[5] && this.lastKey != numbers[13]) {
                this.caseMode = numbers[1];
              }

              this.charIndex = numbers[1];
              newChar = table[keyCode - numbers[6]].charAt(this.charIndex);
              if (this.caseMode == 0) {
                newChar = Character.toLowerCase(newChar);
              } else if (this.caseMode == numbers[5]) {
                newChar = Character.toUpperCase(newChar);
              } else if (this.caseMode == numbers[3]) {
                newChar = Character.toUpperCase(newChar);
              } else {
                newChar = table[keyCode - numbers[6]].charAt(table[keyCode - numbers[6]].length() - numbers[5]);
              }

              String updated = this.text.substring(numbers[1], this.caretPos) + newChar;
              if (this.caretPos < this.text.length()) {
                updated = updated + this.text.substring(this.caretPos, this.text.length());
              }

              this.text = updated;
              this.repeatCount = repeatLimits[cursorLimitIndex];
              this.caretPos += numbers[5];
              this.updateMaskedText();
              this.updateScroll();
              this.lastKey = keyCode;
            }
          }
        } else {
          // Any other key ends the cycle, so the next multi-tap press starts a new character.
          this.charIndex = numbers[1];
          this.lastKey = numbers[13];
          if (keyCode == numbers[29]) {
            // Left at position 0 or right at the end moves nothing and falls through to the final
            // return.
            if (this.caretPos > 0) {
              this.caretPos -= numbers[5];
              this.updateScroll();
              this.blinkTimer = numbers[14];
              return numbers[1] != 0;
            }
          } else if (keyCode == numbers[30]) {
            if (this.caretPos < this.text.length()) {
              this.caretPos += numbers[5];
              this.updateScroll();
              this.blinkTimer = numbers[14];
              return numbers[1] != 0;
            }
          } else {
            if (keyCode == numbers[31]) {
              this.deleteChar();
              return numbers[1] != 0;
            }

            // Unhandled keys are recorded so they differ from any later multi-tap key.
            this.lastKey = keyCode;
          }
        }

        return numbers[5] != 0;
      }
    } else {
      this.deleteChar();
      return numbers[5] != 0;
    }
  }

  /**
   * Event 1000 deletes before the caret; the empty default does nothing for other events.
   */
  @Override
  public final void onEvent(int eventType, Object data) {
    switch (guard) {
      case 0:
        break;
      default:
    }
    switch (eventType) {
      case 1000:
        this.deleteChar();
      default:
    }
  }

  public final void deleteChar() {
    switch (guard) {
      case 0:
        break;
      default:
    }
    // Removes the character before the caret; at position 0 or with empty text nothing changes.
    if (this.caretPos > 0 && this.text.length() > 0) {
      this.text = this.text.substring(numbers[1], this.caretPos - numbers[5]) + this.text.substring(this.caretPos, this.text.length());
      this.caretPos -= numbers[5];
      this.updateScroll();
      this.updateMaskedText();
    }
  }

  public final String getText() {
    switch (guard) {
      case 0:
        break;
      default:
    }
    return this.text;
  }

  /**
   * True for the same three key ranges insertChar accepts in digit-style modes.
   */
  public static boolean isEditableChar(char ch) {
    switch (guard) {
      case 0:
        break;
      default:
    }
    if (ch >= numbers[6] && ch <= numbers[7] || ch >= numbers[8] && ch <= numbers[9]
            || ch >= numbers[10] && ch <= numbers[11]) {
      return numbers[5] != 0;
    }

    return numbers[1] != 0;
  }

  /**
   * Recomputes scrollX from text width and caret position; must run after caretPos changes and
   * after maskedText is rebuilt.
   */
  private void updateScroll() {
    switch (guard) {
      case 0:
        break;
      default:
    }
    if (this.inputMode == numbers[3]) {
      this.shownText = this.maskedText;
    } else {
      this.shownText = this.text;
    }

    // Scrolled left but the whole text now fits: pull it back so its end aligns at width -
    // numbers[14].
    if (this.scrollX < 0 && BitmapFont.fontO.stringWidth(this.shownText) + this.scrollX < this.width - numbers[0] - numbers[16]) {
      this.scrollX = this.width - numbers[14] - BitmapFont.fontO.stringWidth(this.shownText);
    }

    // Caret left of the visible area: scroll so it sits numbers[17] pixels in from the left.
    if (this.scrollX + BitmapFont.fontO.stringWidth(this.shownText.substring(numbers[1], this.caretPos)) <= 0) {
      this.scrollX = -BitmapFont.fontO.stringWidth(this.shownText.substring(numbers[1], this.caretPos));
      this.scrollX += numbers[17];
    } else if (this.scrollX + BitmapFont.fontO.stringWidth(this.shownText.substring(numbers[1], this.caretPos)) >= this.width - numbers[18]) {
      this.scrollX = this.width - numbers[14] - BitmapFont.fontO.stringWidth(this.shownText.substring(numbers[1], this.caretPos)) - numbers[19];
    }

    // Short text never scrolls right, so it stays left-aligned.
    if (this.scrollX > 0) {
      this.scrollX = numbers[1];
    }
  }

  private void insertChar(int keyCode) {
    switch (guard) {
      case 0:
        break;
      default:
    }
    // In modes other than numbers[3] and numbers[2] any code is inserted; in those two only codes
    // in the isEditableChar ranges are. Insertion always stops at maxLength.
    if ((this.inputMode != numbers[3] && this.inputMode != numbers[2] || keyCode >= numbers[6] && keyCode <= numbers[7]
            || keyCode >= numbers[8] && keyCode <= numbers[9] || keyCode >= numbers[10] && keyCode <= numbers[11])
            && this.text.length() < this.maxLength) {
      // Inserts at the caret and advances it: "ac" with caretPos 1 and 'b' gives "abc" with
      // caretPos 2.
      String updated = this.text.substring(numbers[1], this.caretPos) + (char) keyCode;
      if (this.caretPos < this.text.length()) {
        updated = updated + this.text.substring(this.caretPos, this.text.length());
      }

      this.text = updated;
      this.caretPos += numbers[5];
      // The mask is rebuilt first because updateScroll measures maskedText in the masked mode.
      this.updateMaskedText();
      this.updateScroll();
    }
  }

  public final void setText(String text) {
    switch (guard) {
      case 0:
        break;
      default:
    }
    // A null argument leaves text and caret unchanged.
    if (text != null) {
      // Closes any open multi-tap cycle so the new text is not overwritten by the next key press.
      this.lastKey = numbers[13];
      this.repeatCount = numbers[1];
      this.charIndex = numbers[1];
      this.text = text;
      this.shownText = text;
      this.updateMaskedText();
      this.caretPos = text.length();
      this.updateScroll();
    }
  }

  private void updateMaskedText() {
    switch (guard) {
      case 0:
        break;
      default:
    }
    // Only the masked mode rebuilds it; in other modes maskedText keeps its last value.
    if (this.inputMode == numbers[3]) {
      this.maskedText = "";

      for (int i = numbers[1]; i < this.text.length(); ++i) {
        this.maskedText = this.maskedText + "*";
      }

      // While a key is still cycling, the character just typed stays visible.
      if (this.repeatCount > 0 && this.caretPos > 0) {
        this.maskedText = this.maskedText.substring(numbers[1], this.caretPos - numbers[5]) + this.text.charAt(this.caretPos - numbers[5]) + this.maskedText.substring(this.caretPos, this.maskedText.length());
      }
    }
  }

  // The last two bytes hold a 16-bit checksum of the decoded text.
  private static String decodeString(byte[] encoded) {
    switch (guard) {
      case 0:
        break;
      default:
    }
    byte[] input = encoded;
    // len excludes the two trailing checksum bytes.
    int len = encoded.length - 2;
    byte[] result = new byte[len];
    byte[] keyTable = new byte[]{};
    int i = 0;

    while (true) {
      while (true) {
        if (i < len) {
          // Each byte is XORed with i * 13 and one key-table byte, then another key-table byte is
          // subtracted, all modulo 256.
          result[i] = (byte) (((input[i] & 255) ^ (i * 13 & 255) ^ (keyTable[(i * 7 + 3) & 15] & 255)) - (keyTable[i & 15] & 255) & 255);
          ++i;
          continue;
        }

        int hash = 0;

        for (int j = 0; j < len; ++j) {
          // Rolling hash kept to 16 bits: bytes 1, 2 give 1, then 1 * 31 + 2 = 33.
          hash = hash * 31 + (result[j] & 255) & '\uffff';
        }

        // A mismatched checksum gives empty text instead of garbled characters.
        if (hash != ((input[len] & 255) << 8 | input[len + 1] & 255)) {
          return "";
        }

        try {
          return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
          return "";
        }
      }
    }
  }

  /**
   * Advances the blink counter and multi-tap timeout, then handles a held pointer.
   */
  public final void tick() {
    switch (guard) {
      case 0:
        break;
      default:
    }
    this.tickCount += numbers[5];
    if (this.repeatCount > 0) {
      this.repeatCount -= numbers[5];
      // Cycle timed out: forget the key, drop one-shot uppercase unless the cycle was cycleKey's
      // own, and remask so the last typed character turns into '*'.
      if (this.repeatCount == 0) {
        this.charIndex = numbers[1];
        if (this.caseMode == numbers[5] && this.lastKey != cycleKey) {
          this.caseMode = numbers[1];
        }

        this.lastKey = numbers[13];
        this.updateMaskedText();
      }
    }

    if (this.blinkTimer > 0) {
      this.blinkTimer -= numbers[5];
    }

    if (MainCanvas.pointerHeld) {
      // Off the main menu the field is hit-tested where it is drawn; a hit opens the TextBox, a
      // miss clears dirty.
      if (MainCanvas.currentScreen != MainMenu.instance) {
        if (MainCanvas.isPointerInRect(this.x, this.y, this.width, this.height)) {
          this.openTextBox();
          return;
        }

        this.dirty = numbers[1] != 0;
        return;
      }

      // Reached when the current screen is MainMenu.instance, including when both are null;
      // creating the menu makes its scroller readable.
      if (MainMenu.instance == null) {
        MainMenu.instance = new MainMenu();
      }

      // On the menu the field moves with the scroller, so its hit rectangle is shifted up by
      // scrollY.
      int yOffset = MainMenu.instance.scroller.scrollY;
      if (MainCanvas.isPointerInRect(this.x, this.y - yOffset, this.width, this.height)) {
        this.openTextBox();
        return;
      }

      this.dirty = numbers[1] != 0;
    }
  }
}
