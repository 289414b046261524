/*
 * Implements a single-line text field that takes characters in three ways: multi-tap cycling
 * through per-key character strings, direct insertion of character codes once a keyboard has been
 * seen, and a TextBox popup opened by a pointer tap. The state is content plus caretPos, and every
 * edit ends by calling updateMask and updateScroll, which paint and paintClipped then draw from.
 * tick must run once per frame. It counts down pauseTicks, which ends a pending multi-tap letter,
 * counts down moveDelay, drives the caret blink through tickCount and checks pointer presses.
 * Every table and numeric setting comes from the static block, which decodes the strings first and
 * then the constants that all other code indexes into.
 */
package game20;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * TextInput — text input field for names and filter strings.
 *
 * Supports key entry through multi-tap tables and a TextBox popup that
 * opens when the field is tapped with the pointer.
 */
public final class TextInput implements Callback {

    /**
     * Position and size of the field in screen pixels; paint, the hit tests in tick and the width
     * checks in updateScroll all read these.
     */
    public int  posX, posY, width, height;
    /**
     * The hint is drawn in place of the text whenever the text to show is empty; the title becomes
     * the TextBox popup's title.
     */
    public String title, hint;
    public String caption;
    /**
     * The entered text; every edit builds a new string from the parts before and after caretPos.
     */
    private String content;
    /**
     * Gates the caret drawing; tick assigns it the value constants[1] != 0 whenever a pointer
     * press lands outside the field.
     */
    public boolean focused;
    public boolean modified;
    /**
     * Created in the constructor with this field as its callback, so its events arrive in onEvent.
     */
    public MenuButton view;

    /**
     * Limits key entry in handleKeyPress and insertChar, and is also passed to the TextBox popup.
     */
    private int maxLength;

    private int caseMode;  // case applied to multi-tap letters, cycled by cycleKey

    /**
     * Caret index into content, from 0 up to content.length(); the caret is drawn before the
     * character at this index.
     */
    private int caretPos;
    /**
     * Frame counter advanced by tick, read only to time the caret blink.
     */
    private int tickCount;

    /**
     * Horizontal text offset in pixels, kept at or below 0 by updateScroll; a negative value
     * shifts the text left so the caret stays in the box.
     */
    private int scrollX;
    /**
     * Frames left before a pending multi-tap letter is settled; while it is above 0 the caret is
     * hidden and updateMask shows the letter before the caret.
     */
    private int pauseTicks;

    /**
     * Last key pressed for multi-tap; a repeat of it cycles the letter, and the value
     * constants[13] marks that no cycle is pending.
     */
    private int lastKey;
    /**
     * Position within the current key's character string during a multi-tap cycle.
     */
    private int cycleIndex;
    /**
     * Frames during which the caret stays solid after a caret move, counted down in tick.
     */
    private int moveDelay;
    /**
     * Entry mode set by setInputMode and compared against 0, constants[5], constants[3] and
     * constants[2] throughout.
     */
    private int inputMode;
    /**
     * Selects which entry of repeatDelays serves as the multi-tap timeout; shared by all fields.
     */
    private static int slotIndex;
    private static int cycleKey;  // key that cycles the case mode
    private static int lineHeight;  // caret height, set from the font height

    public static GameCanvas2 screen;

    // Set once a keyboard key is seen; persisted in RMS
    public static boolean keyboardArmed;

    // Multi-tap data — indexed by key code
    private static String[] keyChars;
    /**
     * Same layout as keyChars, used in its place in modes constants[3] and constants[2].
     */
    private static String[] numericChars;

    /**
     * One star per character of content, rebuilt by updateMask; shown instead of content in mode
     * constants[3].
     */
    private String maskedText;
    /**
     * Scratch copy of the text being drawn or measured, reassigned by paint, paintClipped and
     * updateScroll before each use.
     */
    private String shownText;

    public static GameMidlet midlet;
    /**
     * Recreated on every showTextBox call.
     */
    private Command okCommand;

    // Multi-tap timeouts, selected by slotIndex
    private static final int[] repeatDelays;

    /**
     * RMS record name under which keyboardArmed is saved and read back.
     */
    private static String storageKey;
    private static String okLabel;
    private static String key1Chars;
    private static String key2Chars;
    private static String key3Chars;
    private static String key4Chars;
    private static String key5Chars;
    private static String key6Chars;
    private static String key7Chars;
    private static String key8Chars;
    private static String key9Chars;
    private static String numericKey2Chars;
    private static String numericKey3Chars;
    private static String numericKey4Chars;
    private static String numericKey6Chars;
    private static String numericKey8Chars;
    private static String numericKey9Chars;
    private static String spareLabel1;
    private static String spareLabel2;
    private static String spareLabel3;
    private static String spareLabel4;

    private static String packedCode;
    private static int[] constants;

    /**
     * Instance initializers run only after the static block has finished, so constants is already
     * filled when this reads it.
     */
    private boolean xorFlag = constants[1] != 0;

    /**
     * Fills every string field through decodeString; packedCode must be set before decodeConstants
     * runs.
     */
    private static void initStrings() {
        okLabel = decodeString(new byte[] {});
        storageKey = decodeString(new byte[] {});
        key1Chars = decodeString(new byte[] {});
        key2Chars = decodeString(new byte[] {});
        key3Chars = decodeString(new byte[] {});
        key4Chars = decodeString(new byte[] {});
        key5Chars = decodeString(new byte[] {});
        key6Chars = decodeString(new byte[] {});
        key7Chars = decodeString(new byte[] {});
        key8Chars = decodeString(new byte[] {});
        key9Chars = decodeString(new byte[] {});
        numericKey2Chars = decodeString(new byte[] {});
        numericKey3Chars = decodeString(new byte[] {});
        numericKey4Chars = decodeString(new byte[] {});
        numericKey6Chars = decodeString(new byte[] {});
        numericKey8Chars = decodeString(new byte[] {});
        numericKey9Chars = decodeString(new byte[] {});
        spareLabel1 = decodeString(new byte[] {});
        spareLabel2 = decodeString(new byte[] { 16, 38, -100, 0, 66 });
        spareLabel3 = decodeString(new byte[] {});
        spareLabel4 = decodeString(new byte[] { 0, -10, -52, -66, 50 });
        packedCode = decodeString(new byte[] {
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
                39, 74, 102 });
    }

    static {
        // Strings come first because decodeConstants reads packedCode, and every later statement
        // in this block indexes constants.
        initStrings();
        decodeConstants();
        slotIndex = constants[3];
        // The timeout table is sized and filled from constants; only the entry at slotIndex is
        // ever read.
        repeatDelays = new int[constants[34]];
        repeatDelays[constants[1]] = constants[35];
        repeatDelays[constants[5]] = constants[29];
        repeatDelays[constants[3]] = constants[36];
        repeatDelays[constants[2]] = constants[37];
        repeatDelays[constants[0]] = constants[38];
        repeatDelays[constants[32]] = constants[0];
        repeatDelays[constants[38]] = constants[3];

        lineHeight = constants[1];

        // handleKeyPress indexes this table with the key code minus constants[6]; each entry is
        // the string that one key cycles through, one character per press.
        keyChars = new String[constants[18]];
        keyChars[constants[1]]  = " 0";
        keyChars[constants[5]]  = key1Chars;
        keyChars[constants[3]]  = key2Chars;
        keyChars[constants[2]]  = key3Chars;
        keyChars[constants[0]]  = key4Chars;
        keyChars[constants[32]] = key5Chars;
        keyChars[constants[38]] = key6Chars;
        keyChars[constants[34]] = key7Chars;
        keyChars[constants[19]] = key8Chars;
        keyChars[constants[37]] = key9Chars;
        keyChars[constants[14]] = "*";
        keyChars[constants[36]] = "#";

        numericChars = new String[constants[18]];
        numericChars[constants[1]]  = "0";
        numericChars[constants[5]]  = "1";
        numericChars[constants[3]]  = numericKey2Chars;
        numericChars[constants[2]]  = numericKey3Chars;
        numericChars[constants[0]]  = numericKey4Chars;
        numericChars[constants[32]] = key5Chars;
        numericChars[constants[38]] = numericKey6Chars;
        numericChars[constants[34]] = key7Chars;
        numericChars[constants[19]] = numericKey8Chars;
        numericChars[constants[37]] = numericKey9Chars;
        numericChars[constants[14]] = "0";
        numericChars[constants[36]] = "0";

        // Built but never read
        String[] spareLabels = new String[constants[0]];
        spareLabels[constants[1]] = spareLabel1;
        spareLabels[constants[5]] = spareLabel2;
        spareLabels[constants[3]] = spareLabel3;
        spareLabels[constants[2]] = spareLabel4;

        cycleKey = constants[36];

        // Built but never read
        int[][] pairTable = new int[constants[39]][];
        int[] pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[24]; pair[constants[5]] = constants[6]; pairTable[constants[1]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[40]; pair[constants[5]] = constants[41]; pairTable[constants[5]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[42]; pair[constants[5]] = constants[43]; pairTable[constants[3]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[44]; pair[constants[5]] = constants[45]; pairTable[constants[2]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[46]; pair[constants[5]] = constants[47]; pairTable[constants[0]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[48]; pair[constants[5]] = constants[49]; pairTable[constants[32]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[50]; pair[constants[5]] = constants[51]; pairTable[constants[38]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[52]; pair[constants[5]] = constants[53]; pairTable[constants[34]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[54]; pair[constants[5]] = constants[55]; pairTable[constants[19]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[7]; pair[constants[5]] = constants[56]; pairTable[constants[37]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[25]; pair[constants[5]] = constants[57]; pairTable[constants[14]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[27]; pair[constants[5]] = constants[58]; pairTable[constants[36]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[59]; pair[constants[5]] = constants[60]; pairTable[constants[18]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[61]; pair[constants[5]] = constants[10]; pairTable[constants[16]] = pair;
        pair = new int[constants[2]]; pair[constants[1]] = constants[62]; pair[constants[5]] = constants[63]; pair[constants[3]] = constants[11]; pairTable[constants[29]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[64]; pair[constants[5]] = constants[65]; pairTable[constants[30]] = pair;
        pair = new int[constants[3]]; pair[constants[1]] = constants[67]; pair[constants[5]] = constants[68]; pairTable[constants[66]] = pair;
    }

    /**
     * Starts with empty text and the multi-tap state cleared, and reads the saved keyboard flag.
     */
    public TextInput() {
        caption = ""; hint = "";
        content = "";
        maskedText = "";
        shownText = "";
        caretPos = constants[1];
        tickCount = constants[1];
        maxLength = constants[12];
        scrollX = constants[1];
        lastKey = constants[13];
        pauseTicks = constants[1];
        cycleIndex = constants[1];
        moveDelay = constants[14];
        inputMode = constants[1];
        caseMode = constants[1]; // lowercase by default
        title = "";
        content = "";
        // lineHeight is static, so the most recently constructed field sets the caret height for
        // every field.
        lineHeight = Fonts.FONT_O.getHeight() + constants[5];
        view = new MenuButton(Resources.textInputButton, this, constants[15], null);
        // Only a stored value equal to constants[5] changes keyboardArmed; any other stored value
        // leaves the shared flag as it was.
        if (RMS.loadInt(storageKey) == constants[5]) keyboardArmed = constants[5] != 0;
    }

    /** Selects the entry mode: plain, numeric or password. */
    public final void setInputMode(final int mode) {
        // Nothing is rebuilt here, so maskedText and the scroll offset follow the new mode only at
        // the next edit or setText.
        inputMode = mode;
    }

    /** Show a TextBox popup. */
    public final void showTextBox() {
        // The command built here is kept in okCommand, and a second command labelled okLabel is
        // added beside it.
        okCommand = new Command(Resources.okCommandText, constants[0], constants[1]);
        final TextBox box = new TextBox(title, "", maxLength, constants[1]);
        box.addCommand(okCommand);
        box.addCommand(new Command(okLabel, constants[2], constants[1]));
        box.setCommandListener(new TextBoxListener(this, box));
        try {
            // Constraints follow inputMode: mode constants[3] gets constants[4], mode constants[5]
            // gets constants[3], and any other mode gets constants[1]. An exception here is
            // swallowed, so the box keeps the constraints given to its constructor.
            if (inputMode == constants[3]) {
                box.setConstraints(constants[4]);
            } else if (inputMode == constants[5]) {
                box.setConstraints(constants[3]);
            } else {
                box.setConstraints(constants[1]);
            }
        } catch (Exception ignored) {}
        // The current text is copied in only after the constraints are set, and the length limit
        // is applied again after it.
        box.setString(content);
        box.setMaxSize(maxLength);
        // Hands the screen to the popup through the shared midlet reference.
        Display.getDisplay(midlet).setCurrent(box);
    }

    /**
     * Checked only on later insertions; text already longer than the new limit is kept.
     */
    public final void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Draws the panel without clipping; the text starts at posX plus scrollX plus constants[0],
     * and is centred vertically by dividing the spare height by constants[3].
     */
    public final void paint(final ScaledGraphics graphics) {
        // Compute display text once.
        final boolean isFocused = this.focused;
        if (inputMode == constants[3]) {
            // Mode constants[3] shows the stars; an empty result falls back to the hint on the
            // next line.
            shownText = maskedText;
        } else {
            shownText = content;
        }
        if (shownText.equals("")) shownText = hint;

        ScreenRenderer.drawTitledPanel(graphics, isFocused, posX, posY, width,
                constants[0] + scrollX + posX, posY + (height - Fonts.FONT_O.getHeight()) / constants[3], shownText);

        // Caret: solid while moving, blinking otherwise, hidden while a multi-tap is pending.
        graphics.setColor(constants[1]);
        // The caret needs focus and no pending multi-tap. It is then drawn solid while moveDelay
        // runs, and otherwise only in frames where tickCount / constants[32] is a multiple of
        // constants[3].
        if (this.focused && pauseTicks == 0 && (moveDelay > 0 || tickCount / constants[32] % constants[3] == 0)) {
            graphics.setColor(constants[33]);
            // The caret x is the pixel width of the shown text up to caretPos, offset by the same
            // scrollX as the text. For example, a prefix of width 40 with scrollX -10 and posX 5
            // gives 35, plus constants[32] minus constants[5].
            graphics.fillRect(constants[32] + scrollX + posX + Fonts.FONT_O.measureWidth(shownText.substring(constants[1], caretPos))
                            - constants[5],
                    posY + (height - lineHeight) / constants[3] + constants[5],
                    constants[5],
                    lineHeight);
        }
    }

    /**
     * Paints the field with its text clipped to the inner area of the box.
     */
    public final void paintClipped(final ScaledGraphics graphics) {
        // Reset the clip to the full screen before drawing the box
        graphics.setClip(constants[1], constants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);

        // Picks the text the same way as paint: stars in mode constants[3], then the hint if the
        // result is empty.
        final boolean isFocused = this.focused;
        if (inputMode == constants[3]) {
            shownText = maskedText;
        } else {
            shownText = content;
        }
        if (shownText.equals("")) shownText = hint;
        ScreenRenderer.drawTitledPanelWithRect(graphics, isFocused, posX, posY, width, height,
                constants[0] + scrollX + posX, posY + (height - Fonts.FONT_O.getHeight()) / constants[3], shownText);

        // Narrows the clip to the inside of the box so that scrolled text and the caret stay
        // inside the border; the clip is still set this way when the method returns.
        graphics.setClip(posX + constants[2], posY + constants[5], width - constants[0], height - constants[0]);

        // Caret: solid while moving, blinking otherwise, hidden while a multi-tap is pending.
        graphics.setColor(constants[1]);
        if (this.focused && pauseTicks == 0 && (moveDelay > 0 || tickCount / constants[32] % constants[3] == 0)) {
            graphics.setColor(constants[33]);
            graphics.fillRect(constants[32] + scrollX + posX + Fonts.FONT_O.measureWidth(shownText.substring(constants[1], caretPos))
                            - constants[5],
                    posY + (height - lineHeight) / constants[3] + constants[5],
                    constants[5],
                    lineHeight);
        }
    }

    /**
     * Checks run in this order: delete keys, keyboard arming, direct characters, the case key,
     * multi-tap letters, then caret moves. The boolean returned is either constants[1] != 0 or
     * constants[5] != 0, depending on the path taken.
     */
    public final boolean handleKeyPress(int key) {
        // These three key codes delete before the caret in every mode, ahead of any other
        // handling.
        if (key == constants[19] || key == constants[20] || key == constants[21]) {
            backspace();
            return constants[5] != 0;
        }

        // Arm the keyboard on the first key in range and remember it.
        if (key >= constants[8] && key <= constants[11] && !keyboardArmed) {
            keyboardArmed = constants[5] != 0;
            // Saving the flag lets fields built later pick it up in their constructor.
            RMS.saveInt(storageKey, constants[5]);
        }

        if (keyboardArmed) {
            if (key == constants[22]) {
                // The swap needs lastKey to already equal this key and pauseTicks to be below the
                // slot's timeout.
                if (key == lastKey && pauseTicks < repeatDelays[slotIndex]) {
                    // A second press within the timeout replaces the character before the caret.
                    content = content.substring(constants[1], caretPos - constants[5])
                            + (char)constants[23] + content.substring(caretPos, content.length());
                    shownText = content;
                    updateMask();
                    updateScroll();
                    // Clearing lastKey makes a third press count as a first press again.
                    lastKey = constants[13];
                    return constants[1] != 0;
                } else {
                    // Remembered so that the next press of the same key is recognised as a repeat.
                    lastKey = constants[22];
                }
            }

            // Character codes are inserted directly.
            if (key >= constants[24]) {
                // insertChar applies the mode filter and maxLength, so a rejected key is dropped
                // but still returns the same result.
                insertChar(key);
                return constants[1] != 0;
            }
        }

        // ---- Case cycle via cycleKey --------------------------------
        if (key == cycleKey) {
            // caseMode steps forward and wraps to constants[1] once it passes constants[2].
            // Setting pauseTicks to constants[5] hides the caret until the next tick settles the
            // pause.
            caseMode += constants[5];
            if (caseMode > constants[2]) caseMode = constants[1];
            pauseTicks = constants[5];
            lastKey = key;
            return constants[1] != 0;
        }

        // ---- Multi-tap letter entry ---------------------------------
        // The repeat path replaces the letter before the caret; the non-repeat
        // path inserts a new letter at the caret (so existing text is preserved).
        if (key == constants[25]) key = constants[26];
        if (key == constants[27]) key = constants[28];
        // Keys from constants[6] to constants[28] are letter keys; the table row is the key minus
        // constants[6].
        if (key >= constants[6] && key <= constants[28]) {
            if (inputMode == 0 || inputMode == constants[3] || inputMode == constants[2]) {
                final String[] table = (inputMode == constants[3] || inputMode == constants[2])
                        ? numericChars : keyChars;
                // There is no timing test here: the cycle stays open until tick resets lastKey
                // when pauseTicks runs out, or until another key resets it.
                if (key == lastKey) {
                    // Same key: advance within the key's string, replace char at caretPos-1
                    cycleIndex = (cycleIndex + constants[5]) % table[key - constants[6]].length();
                    char ch = table[key - constants[6]].charAt(cycleIndex);
                    // Apply case mode
                    if (caseMode == 0) {
                        ch = Character.toLowerCase(ch);
                    } else if (caseMode == constants[5]) {
                        ch = Character.toUpperCase(ch);
                    } else if (caseMode == constants[3]) {
                        ch = Character.toUpperCase(ch);
                    } else {
                        // Any other caseMode ignores cycleIndex and takes the last character of
                        // the key's string.
                        ch = table[key - constants[6]].charAt(table[key - constants[6]].length() - constants[5]);
                    }
                    // Replaces the character at caretPos minus constants[5], which is the letter
                    // placed by the first press, and leaves the caret where it is.
                    String cPart = content.substring(constants[1], caretPos - constants[5])
                            + ch;
                    if (caretPos < content.length()) cPart = cPart + content.substring(caretPos, content.length());
                    content = cPart;
                    // Restarting the timeout on every press keeps the cycle open while presses
                    // continue.
                    pauseTicks = repeatDelays[slotIndex];
                    updateMask();
                } else if (content.length() < maxLength) {
                    // A caseMode of constants[5] falls back to constants[1] when a new letter
                    // follows an earlier key, so that mode lasts for one letter.
                    if (caseMode == constants[5] && lastKey != constants[13]) caseMode = constants[1];
                    cycleIndex = constants[1];
                    char ch = table[key - constants[6]].charAt(cycleIndex);
                    if (caseMode == 0) {
                        ch = Character.toLowerCase(ch);
                    } else if (caseMode == constants[5]) {
                        ch = Character.toUpperCase(ch);
                    } else if (caseMode == constants[3]) {
                        ch = Character.toUpperCase(ch);
                    } else {
                        ch = table[key - constants[6]].charAt(table[key - constants[6]].length() - constants[5]);
                    }
                    // Inserts at the caret rather than appending. For example, "abd" with caretPos
                    // 2 and the letter 'c' becomes "ab" + 'c' + "d" = "abcd".
                    String qPart = content.substring(constants[1], caretPos)
                            + ch;
                    if (caretPos < content.length()) qPart = qPart + content.substring(caretPos, content.length());
                    content = qPart;
                    pauseTicks = repeatDelays[slotIndex];
                    caretPos += constants[5];
                    updateMask();
                    updateScroll();
                    lastKey = key;
                }
            } else if (inputMode == constants[5]) {
                insertChar(key);
                pauseTicks = constants[5];
            }
        } else {
            // Any key outside the letter range ends a pending multi-tap cycle.
            cycleIndex = constants[1];
            lastKey = constants[13];
            if (key == constants[29]) {
                if (caretPos > 0) {
                    caretPos -= constants[5];
                    updateScroll();
                    // Keeps the caret solid for constants[14] frames after the move.
                    moveDelay = constants[14];
                    return constants[1] != 0;
                }
            } else if (key == constants[30]) {
                if (caretPos < content.length()) {
                    caretPos += constants[5];
                    updateScroll();
                    moveDelay = constants[14];
                    return constants[1] != 0;
                }
            } else if (key == constants[31]) {
                backspace();
                return constants[1] != 0;
            } else {
                // Other keys are still recorded, so a following letter key is never taken as a
                // repeat.
                lastKey = key;
            }
        }
        // Reached by letter keys, by the case key's neighbours and by caret moves already at
        // either end.
        return constants[5] != 0;
    }

    @Override
    public final void onEvent(final int key, final Object params) {
        switch (key) {
            case 1000:
                backspace();
                break;
            default:
                break;
        }
    }

    public final void backspace() {
        // Does nothing with the caret at 0 or with empty content; otherwise drops the character
        // before the caret and moves the caret left by constants[5].
        if (caretPos > 0 && content.length() > 0) {
            content = content.substring(constants[1], caretPos - constants[5])
                    + content.substring(caretPos, content.length());
            caretPos -= constants[5];
            updateScroll();
            updateMask();
        }
    }

    /**
     * Includes a letter that is still cycling, since each press writes straight into content.
     */
    public final String getText() {
        return content;
    }

    /** Whether the character lies in one of the accepted character ranges. */
    public static boolean isAllowedChar(char c) {
        // Tests three inclusive ranges. handleKeyPress arms the keyboard on keys from constants[8]
        // to constants[11], and insertChar rejects keys outside all three ranges in modes
        // constants[3] and constants[2].
        if (c >= constants[6] && c <= constants[7] || c >= constants[8] && c <= constants[9]
                || c >= constants[10] && c <= constants[11]) {
            return constants[5] != 0;
        }
        return constants[1] != 0;
    }

    public final void setText(final String content) {
        // A null argument is ignored, leaving the current text and caret.
        if (content != null) {
            lastKey = constants[13];
            pauseTicks = constants[1];
            cycleIndex = constants[1];
            this.content = content;
            shownText = content;
            // pauseTicks was just cleared, so the mask is plain stars and does not depend on the
            // old caret position.
            updateMask();
            // The caret moves to the end, and the scroll is then recomputed for that position.
            caretPos = content.length();
            updateScroll();
        }
    }

    // ---- Helpers -------------------------------------------------------

    private void insertChar(int key) {
        // Password modes only accept characters inside the allowed ranges
        if (inputMode == constants[3] || inputMode == constants[2]) {
            if ((key < constants[6] || key > constants[7]) &&
                    (key < constants[8]  || key > constants[9]) &&
                    (key < constants[10]  || key > constants[11])) return;
        }
        // The length limit is checked after the filter; either failure leaves content and caret
        // unchanged.
        if (content.length() >= maxLength) return;
        String afterChar = content.substring(constants[1], caretPos)
                + (char)key;
        if (caretPos < content.length()) afterChar = afterChar + content.substring(caretPos, content.length());
        content = afterChar;
        // The caret moves past the inserted character, so repeated calls type in order.
        caretPos += constants[5];
        updateMask();
        updateScroll();
    }

    /**
     * Adjusts scrollX in three steps so that the caret stays visible inside the box.
     */
    private void updateScroll() {
        if (inputMode == constants[3]) {
            shownText = maskedText;
        } else {
            shownText = content;
        }
        // When the text has scrolled left but its end now falls inside the box, as after a
        // deletion, scrollX is reset so the end of the text sits near the right edge.
        if (scrollX < 0 && Fonts.FONT_O.measureWidth(shownText) + scrollX < width - constants[0] - constants[16])
            scrollX = width - constants[14] - Fonts.FONT_O.measureWidth(shownText);
        // When the caret is at or past the left edge, scrollX is set so the caret sits
        // constants[17] pixels in. For example, a prefix of width 50 with scrollX -60 gives -10,
        // which is at most 0, so scrollX becomes -50 + constants[17].
        if (scrollX + Fonts.FONT_O.measureWidth(shownText.substring(constants[1], caretPos)) <= 0) {
            scrollX = -Fonts.FONT_O.measureWidth(shownText.substring(constants[1], caretPos));
            scrollX += constants[17];
        } else if (scrollX + Fonts.FONT_O.measureWidth(shownText.substring(constants[1], caretPos)) >= width - constants[18]) {
            scrollX = width - constants[14] - Fonts.FONT_O.measureWidth(shownText.substring(constants[1], caretPos))
                    - constants[19];
        }
        // A final clamp keeps the text from starting to the right of its base position.
        if (scrollX > 0) scrollX = constants[1];
    }

    private void updateMask() {
        // Rebuild maskedText to match content; the character before the caret
        // stays visible while a multi-tap is pending.
        if (inputMode == constants[3]) {
            // Only mode constants[3] keeps a mask; other modes leave maskedText untouched.
            maskedText = "";
            for (int i = constants[1]; i < content.length(); i++) {
                maskedText = maskedText + "*";
            }
            // For example, content "abcd" with caretPos 2 and a pending letter turns "****" into
            // "*" + 'b' + "**" = "*b**".
            if (pauseTicks > 0 && caretPos > 0) {
                int ci = caretPos - constants[5];
                maskedText = maskedText.substring(constants[1], ci)
                        + content.charAt(ci)
                        + maskedText.substring(caretPos, maskedText.length());
            }
        }
    }

    /**
     * Returns the decoded text, or an empty string when the checksum does not match or the UTF-8
     * conversion fails.
     */
    private static String decodeString(byte[] data) {
        // The last two bytes hold a checksum, so the payload is two bytes shorter than the array.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        // Decrypt
        for (int i = 0; i < len; i++) {
            // Each payload byte is XORed with (i * 13) & 0xFF and with the key byte at (i * 7 + 3)
            // & 0xF, then has the key byte at i & 0xF subtracted, and is kept to 8 bits.
            result[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        // Verify checksum
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits; starting from 0, the bytes 1 and 2 give 1, then 1 * 31
            // + 2 = 33.
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        // The checksum bytes are big-endian, so the bytes 0 and 33 give 33, matching that example.
        int check = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != check) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    /** Called each frame: advances the timers and opens the TextBox on a tap inside the field. */
    public final void tick() {
        tickCount += constants[5];
        if (pauseTicks > 0) {
            pauseTicks -= constants[5];
            // When the pause runs out, the pending letter is settled: the cycle resets and the
            // mask hides the letter again.
            if (pauseTicks == 0) {
                cycleIndex = constants[1];
                // Same one-letter case rule as on a new letter, except when the case key itself
                // started the pause.
                if (caseMode == constants[5] && lastKey != cycleKey) caseMode = constants[1];
                lastKey = constants[13];
                updateMask();
            }
        }
        if (moveDelay > 0) moveDelay -= constants[5];
        // Each pointer press either opens the popup, if it lands inside the field, or assigns
        // focused.
        if (GameCanvas.pointerActive) {
            // On the game screen the field scrolls with the panel, so the hit box is moved up by
            // the panel's offsetY.
            if (GameCanvas.currentScreen == Game.instance) {
                // Creates the Game instance if it is absent, before its scroll panel is read.
                if (Game.instance == null) Game.instance = new Game();
                int yOff = Game.instance.scrollPanel.offsetY;
                if (GameCanvas.pointerInside(posX, posY - yOff, width, height)) {
                    showTextBox();
                } else {
                    focused = constants[1] != 0;
                }
            } else {
                if (GameCanvas.pointerInside(posX, posY, width, height)) {
                    showTextBox();
                } else {
                    focused = constants[1] != 0;
                }
            }
        }
    }

    /**
     * Unpacks packedCode into the constants table that every other member indexes.
     */
    private static void decodeConstants() {
        // Four characters of the packed string form one value
        String s = packedCode;
        // Characters that do not fill a whole group of four are ignored, so a 10-character string
        // yields 2 values.
        int n = s.length() / 4;
        constants = new int[n];
        // The characters are packed high to low; for example, codes 0, 0, 1 and 2 give (1 << 8) |
        // 2 = 258.
        for (int i = 0; i < n; i++)
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }

}
