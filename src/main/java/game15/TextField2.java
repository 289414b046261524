/*
 * A single-line text field for a phone keypad game UI: it turns key presses into text through
 * multi-tap letter cycling, direct character keys, caret movement and deletion, and it can hand
 * editing to a separate TextBox screen. handleKey changes text and caretPos, then calls updateMask
 * to rebuild the password view and updateDisplayText to recompute the horizontal scroll; paintText
 * or paintWithClip then draws that view with a blinking caret. update must run once per tick,
 * because it counts down the multi-tap timeout and opens the editor when a touch lands on the
 * field. Every numeric constant is read from intTable, which the static initializer fills before
 * any other code runs.
 */
package game15;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * Implements Listener so the MenuItem built in the constructor can send events back through
 * onEvent.
 */
public final class TextField2 implements Listener {
    private static String numericKey2Letters;
    /**
     * Key of the previous press. The next press is compared with it to choose between cycling the
     * last letter and inserting a new one. intTable[13] marks "no previous key".
     */
    private int lastKey;
    /**
     * Key code that steps caseMode instead of typing. It is set in the static initializer.
     */
    private static int repeatKey;
    public String label;
    public boolean focused;
    /**
     * Index into cycleLimits that picks the multi-tap timeout in ticks.
     */
    private static int delayIndex;
    /**
     * Decoded string whose chars are packed four at a time into intTable.
     */
    private static String encodedTable;
    /**
     * Ticks left before the letter just typed is committed. While it is positive, the caret is
     * hidden and the password mask shows that letter.
     */
    private int holdTicks;
    private Command confirmCommand;
    private static String cancelLabel;
    private static String caseModeLabel2;
    private static String key4Letters;
    private static String numericKey6Letters;
    public int y;
    /**
     * Holds every numeric constant the class uses, at fixed indices. It must be filled before any
     * field initializer or method reads it.
     */
    private static int[] intTable;
    /**
     * Selects the letter set, the TextBox constraints and password masking. It is compared against
     * 0, intTable[2], intTable[3] and intTable[5].
     */
    private int inputMode;
    public int x;
    public int height;
    /**
     * Either text or maskedText, replaced by hint when empty. It is rebuilt before each
     * measurement or paint.
     */
    private String displayText;
    public String initialText;
    /**
     * Counts calls to update and drives the caret blink phase.
     */
    private int tickCount;
    private static String caseModeLabel3;
    /**
     * Position within the current key's letter string during multi-tap.
     */
    private int cycleIndex;
    private static String caseModeLabel0;
    private static String[] numericKeyLetters;
    /**
     * While positive, the caret is drawn steadily instead of blinking, right after a caret move.
     */
    private int caretTicks;
    private static String caseModeLabel1;
    public static GameMidlet midlet;
    private static String firstRunKey;
    public MenuItem commandMenu;
    /**
     * This is a valid read because the static initializer has already filled intTable before any
     * instance is created.
     */
    private boolean showCaret = intTable[1] != 0;
    private static String key8Letters;
    public int width;
    public String hint;
    /**
     * Multi-tap timeouts in ticks, indexed by delayIndex.
     */
    private static final int[] cycleLimits;
    private int caretPos;
    /**
     * Passed as the height argument of the caret fillRect. It is static, so each constructor call
     * resets it for all fields.
     */
    private static int caretWidth;
    /**
     * Letters per keypad key, indexed by key code minus intTable[6].
     */
    private static String[] keyLetters;
    /**
     * Horizontal text offset in pixels. After updateDisplayText it is never positive.
     */
    private int scrollX;
    private String text;
    private static String numericKey3Letters;
    private static int unusedFlag;
    private static String key9Letters;
    private static String numericKey9Letters;
    private String maskedText;
    /**
     * The caret is painted only while this is set. update clears it when a touch lands outside the
     * field.
     */
    public boolean dirty;
    private int maxLength;
    /**
     * Once set, handleKey inserts keys at or above intTable[24] directly instead of using
     * multi-tap. It is stored in RMS under firstRunKey so it survives restarts.
     */
    public static boolean firstRun;
    private static String key1Letters;
    private static String numericKey4Letters;
    private static String key3Letters;
    private static String key7Letters;
    private static String key2Letters;
    private static String key6Letters;
    private static String numericKey8Letters;
    public static PlayCanvas screenManager;
    private static String key5Letters;
    /**
     * Letter case state, cycled by repeatKey from intTable[1] up to intTable[2].
     */
    private int caseMode;

    static {
        // initStrings must run first: initIntTable reads encodedTable, and the arrays below read
        // the key letter strings.
        initStrings();
        initIntTable();
        delayIndex = intTable[3];
        // The seven slots and their values all come from intTable, so cycleLimits is only valid
        // after initIntTable.
        int[] limits = new int[intTable[34]];
        limits[intTable[1]] = intTable[35];
        limits[intTable[5]] = intTable[29];
        limits[intTable[3]] = intTable[36];
        limits[intTable[2]] = intTable[37];
        limits[intTable[0]] = intTable[38];
        limits[intTable[32]] = intTable[0];
        limits[intTable[38]] = intTable[3];
        cycleLimits = limits;
        caretWidth = intTable[1];
        // handleKey reads this as keys[key - intTable[6]], so each slot must hold a non-empty
        // string for any key in the keypad range.
        String[] letters = new String[intTable[18]];
        letters[intTable[1]] = " 0";
        letters[intTable[5]] = key1Letters;
        letters[intTable[3]] = key2Letters;
        letters[intTable[2]] = key3Letters;
        letters[intTable[0]] = key4Letters;
        letters[intTable[32]] = key5Letters;
        letters[intTable[38]] = key6Letters;
        letters[intTable[34]] = key7Letters;
        letters[intTable[19]] = key8Letters;
        letters[intTable[37]] = key9Letters;
        letters[intTable[14]] = "*";
        letters[intTable[36]] = "#";
        keyLetters = letters;
        // The letter set used when inputMode is intTable[2] or intTable[3]. It is chosen in
        // handleKey instead of keyLetters.
        String[] numericLetters = new String[intTable[18]];
        numericLetters[intTable[1]] = "0";
        numericLetters[intTable[5]] = "1";
        numericLetters[intTable[3]] = numericKey2Letters;
        numericLetters[intTable[2]] = numericKey3Letters;
        numericLetters[intTable[0]] = numericKey4Letters;
        numericLetters[intTable[32]] = key5Letters;
        numericLetters[intTable[38]] = numericKey6Letters;
        numericLetters[intTable[34]] = key7Letters;
        numericLetters[intTable[19]] = numericKey8Letters;
        numericLetters[intTable[37]] = numericKey9Letters;
        numericLetters[intTable[14]] = "0";
        numericLetters[intTable[36]] = "0";
        numericKeyLetters = numericLetters;
        String[] caseModeLabels = new String[] { caseModeLabel0, caseModeLabel1, caseModeLabel2, caseModeLabel3 };
        repeatKey = intTable[36];
        int[][] keyRanges = new int[intTable[39]][];
        keyRanges[intTable[1]] = new int[] {intTable[24], intTable[6]};
        keyRanges[intTable[5]] = new int[] {intTable[40], intTable[41]};
        keyRanges[intTable[3]] = new int[] {intTable[42], intTable[43]};
        keyRanges[intTable[2]] = new int[] {intTable[44], intTable[45]};
        keyRanges[intTable[0]] = new int[] {intTable[46], intTable[47]};
        keyRanges[intTable[32]] = new int[] {intTable[48], intTable[49]};
        keyRanges[intTable[38]] = new int[] {intTable[50], intTable[51]};
        keyRanges[intTable[34]] = new int[] {intTable[52], intTable[53]};
        keyRanges[intTable[19]] = new int[] {intTable[54], intTable[55]};
        keyRanges[intTable[37]] = new int[] {intTable[7], intTable[56]};
        keyRanges[intTable[14]] = new int[] {intTable[25], intTable[57]};
        keyRanges[intTable[36]] = new int[] {intTable[27], intTable[58]};
        keyRanges[intTable[18]] = new int[] {intTable[59], intTable[60]};
        keyRanges[intTable[16]] = new int[] {intTable[61], intTable[10]};
        keyRanges[intTable[29]] = new int[] {intTable[62], intTable[63], intTable[11]};
        keyRanges[intTable[30]] = new int[] {intTable[64], intTable[65]};
        keyRanges[intTable[66]] = new int[] {intTable[67], intTable[68]};
    }

    /**
     * Resets all editing state to an empty field with the caret at the start.
     */
    public TextField2() {
        label = "";
        hint = "";
        text = "";
        maskedText = "";
        displayText = "";
        caretPos = intTable[1];
        tickCount = intTable[1];
        maxLength = intTable[12];
        scrollX = intTable[1];
        lastKey = intTable[13];
        holdTicks = intTable[1];
        cycleIndex = intTable[1];
        caretTicks = intTable[14];
        inputMode = intTable[1];
        caseMode = intTable[1];
        initialText = "";
        text = "";
        // Caret height follows the font used to draw and measure text, so the caret matches the
        // glyph height.
        caretWidth = Fonts.fontOmega.getHeight() + intTable[5];
        commandMenu = new MenuItem(StringTable.menuLabel, this, intTable[15], null);
        // Restores the persisted firstRun flag. A stored value other than intTable[5] leaves the
        // static flag unchanged.
        if (RMS.getInt(firstRunKey) == intTable[5]) {
            firstRun = intTable[5] != 0;
        }
    }

    public final void setInputMode(int n) {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        inputMode = n;
    }

    /**
     * Replaces the current screen with a TextBox holding the current text. Confirm and cancel
     * commands go to TextBoxListener, which receives both this field and the box.
     */
    public final void openEditor() {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        confirmCommand = new Command(StringTable.confirmLabel, intTable[0], intTable[1]);
        TextBox textBox = new TextBox(initialText, "", maxLength, intTable[1]);
        textBox.addCommand(confirmCommand);
        textBox.addCommand(new Command(cancelLabel, intTable[2], intTable[1]));
        textBox.setCommandListener(new TextBoxListener(this, textBox));
        // Constraints follow inputMode. Any exception is swallowed, so the box keeps whatever
        // constraints it already had.
        try {
            if (inputMode == intTable[3]) {
                textBox.setConstraints(intTable[4]);
            } else if (inputMode == intTable[5]) {
                textBox.setConstraints(intTable[3]);
            } else {
                textBox.setConstraints(intTable[1]);
            }
        } catch (Exception e) {
        }
        // Sets the string after the constraints, so the box shows the current text rather than
        // initialText.
        textBox.setString(text);
        textBox.setMaxSize(maxLength);
        Display.getDisplay(midlet).setCurrent(textBox);
    }

    // Each int of the table is packed from four consecutive chars, high byte first.
    private static void initIntTable() {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        String str = encodedTable;
        // Chars beyond a multiple of four are ignored. For example, four chars with values 1, 2,
        // 3, 4 pack to 0x01020304.
        int len = str.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = str.charAt(i * 4) << 24
                | str.charAt(i * 4 + 1) << 16
                | str.charAt(i * 4 + 2) << 8
                | str.charAt(i * 4 + 3);
        }
    }

    public final void setMaxLength(int n) {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        maxLength = n;
    }

    /**
     * Draws the frame and text through HudRenderer, then the caret. Unlike paintWithClip, it
     * leaves the clip untouched.
     */
    public final void paintText(ScaledGraphics scaledGraphics) {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        boolean dirty = this.dirty;
        if (inputMode == intTable[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        // An empty view falls back to the hint, so the hint is drawn in the same position as real
        // text.
        if (displayText.equals("")) {
            displayText = hint;
        }
        HudRenderer.drawField(scaledGraphics, dirty, x, y, width, intTable[0] + scrollX + x,
            y + (height - Fonts.fontOmega.getHeight()) / intTable[3], displayText);
        scaledGraphics.setColor(intTable[1]);
        // The caret shows only when the field is dirty and no multi-tap letter is pending. It must
        // also have just moved, or tickCount divided by intTable[32] must land on the visible half
        // of the blink cycle.
        if (this.dirty && holdTicks == 0
            && (caretTicks > 0 || tickCount / intTable[32] % intTable[3] == 0)) {
            scaledGraphics.setColor(intTable[33]);
            // The x position adds the padding, scrollX and the width of the text before the caret.
            // In password mode that width is measured on the stars, so the caret lines up with
            // what is shown.
            scaledGraphics.fillRect(intTable[32] + scrollX + x + Fonts.fontOmega.stringWidth(displayText.substring(intTable[1], caretPos))
                - intTable[5], y + (height - caretWidth) / intTable[3] + intTable[5], intTable[5], caretWidth);
        }
    }

    /**
     * Fills every static label and letter string, and the source of encodedTable. The static
     * initializer depends on this running before it builds its arrays.
     */
    private static void initStrings() {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        cancelLabel = decryptString(new byte[] {});
        firstRunKey = decryptString(new byte[] {});
        key1Letters = decryptString(new byte[] {});
        key2Letters = decryptString(new byte[] {});
        key3Letters = decryptString(new byte[] {});
        key4Letters = decryptString(new byte[] {});
        key5Letters = decryptString(new byte[] {});
        key6Letters = decryptString(new byte[] {});
        key7Letters = decryptString(new byte[] {});
        key8Letters = decryptString(new byte[] {});
        key9Letters = decryptString(new byte[] {});
        numericKey2Letters = decryptString(new byte[] {});
        numericKey3Letters = decryptString(new byte[] {});
        numericKey4Letters = decryptString(new byte[] {});
        numericKey6Letters = decryptString(new byte[] {});
        numericKey8Letters = decryptString(new byte[] {});
        numericKey9Letters = decryptString(new byte[] {});
        caseModeLabel0 = decryptString(new byte[] {});
        caseModeLabel1 = decryptString(new byte[] {16, 38, -100, 0, 66});
        caseModeLabel2 = decryptString(new byte[] {});
        caseModeLabel3 = decryptString(new byte[] {0, -10, -52, -66, 50});
        byte[] encoded = new byte[]{81, -64, 59, 94, 28, 111, -25, -108, 47, 47, 52, -31, -110, -21, 115, 36, -127, 23, -53, -126, 44, 63, -73, -25, 127, 31, -28, -20, 98, 59, 67, -125, -15, 96, -101, 113, -4, -49, 71, 110, 79, 79, -108, -29, 50, 11, -109, 12, 33, -80, -86, -81, -64, -38, 86, -63, 64, 124, -4, 92, 2, 91, -29, -52, 17, -128, 124, 95, -28, -81, 39, 84, -30, -17, 116, -84, -22, -85, 51, -22, 117, -48, 11, 66, 116, 58, -74, 97, -32, 28, -25, -79, 106, -5, 3, 58, 114, -68, -37, 114, 60, -36, -121, -12, 15, -80, -44, 12, 114, 43, 83, 74, -31, 78, -21, -94, -52, 17, 87, -60, 95, 28, -124, 92, 66, -48, -93, -102, -47, 82, -69, -46, -100, 30, 103, 20, -81, -36, -76, 108, 18, -106, -13, -28, -85, -42, 53, 64, 26, -65, 55, 100, -8, -97, 100, -68, -52, -69, -61, -6, 122, -32, 27, 50, 101, 79, -57, -76, -55, -49, 20, -52, -99, -117, 19, 10, -16, 48, 43, 98, -47, 31, -105, -124, 77, 63, -60, 28, -18, -37, 99, 90, -62, 0, -5, -110, 49, 47, -89, -44, 59, 111, -12, 44, 14, 43, -77, 106, -100, 80, -117, -62, 55, -1, 119, 36, -23, 95, -92, 124, 116, 123, -125, -70, 110, -96, 91, -14, 99, -113, 7, 116, -41, -113, 84, -116, -84, 75, -45, -54, 20, -16, 107, 34, 18, -33, -41, 68, -33, 61, -115, -36, -62, -101, 66, 26, 81, -64, -118, 82, 28, 111, 38, -108, 47, 47, 116, -20, -110, -21, -6, 42, -127, 16, 57, -126, 44, 63, 38, -28, 127, 31, -12, 60, 98, 59, 23, 122, -15, 96, 39, 74, 102, };
        // The decoded result feeds initIntTable. A checksum mismatch makes it empty, and intTable
        // then has no entries.
        encodedTable = decryptString(encoded);
    }

    /**
     * The clip is first reset to the whole screen so the frame draws fully. The caret is then
     * clipped to the inset interior, so a caret at the scroll edge cannot cover the border. The
     * clip stays narrowed afterwards, so the caller must reset it before drawing anything else.
     */
    public final void paintWithClip(ScaledGraphics scaledGraphics) {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        scaledGraphics.setClip(intTable[1], intTable[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
        boolean dirty = this.dirty;
        if (inputMode == intTable[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        if (displayText.equals("")) {
            displayText = hint;
        }
        HudRenderer.drawFieldWithHeight(scaledGraphics, dirty, x, y, width, height, intTable[0] + scrollX + x,
            y + (height - Fonts.fontOmega.getHeight()) / intTable[3], displayText);
        scaledGraphics.setClip(x + intTable[2], y + intTable[5], width - intTable[0], height - intTable[0]);
        scaledGraphics.setColor(intTable[1]);
        if (this.dirty && holdTicks == 0
            && (caretTicks > 0 || tickCount / intTable[32] % intTable[3] == 0)) {
            scaledGraphics.setColor(intTable[33]);
            scaledGraphics.fillRect(intTable[32] + scrollX + x + Fonts.fontOmega.stringWidth(displayText.substring(intTable[1], caretPos))
                - intTable[5], y + (height - caretWidth) / intTable[3] + intTable[5], intTable[5], caretWidth);
        }
    }

    /**
     * Order of checks matters: delete keys first, then first-run direct input, then the case key,
     * then keypad letters, and finally caret navigation.
     */
    public final boolean handleKey(int key) {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }

        // Three separate key codes all delete the char before the caret.
        if (key == intTable[19] || key == intTable[20] || key == intTable[21]) {
            deleteChar();
            return intTable[5] != 0;
        }

        // A key inside the outer bounds used by isAllowedChar switches on first-run mode for good
        // and stores that in RMS.
        if (key >= intTable[8] && key <= intTable[11] && !firstRun) {
            firstRun = intTable[5] != 0;
            RMS.setInt(firstRunKey, intTable[5]);
        }

        if (firstRun) {
            // Pressing intTable[22] again while the hold count is below the timeout replaces the
            // char before the caret with intTable[23]. lastKey is then cleared, so a third press
            // starts over.
            if (key == intTable[22]) {
                if (key == lastKey && holdTicks < cycleLimits[delayIndex]) {
                    text = text.substring(intTable[1], caretPos - intTable[5])
                        + (char) intTable[23] + text.substring(caretPos, text.length());
                    displayText = text;
                    updateMask();
                    updateDisplayText();
                    lastKey = intTable[13];
                    return intTable[1] != 0;
                }
                lastKey = intTable[22];
            }
            // In first-run mode, keys at or above intTable[24] are taken as literal char codes.
            if (key >= intTable[24]) {
                insertChar(key);
                return intTable[1] != 0;
            }
        }

        // Steps caseMode and wraps it past intTable[2]. Recording the key as lastKey keeps update
        // from dropping the one-shot case when the hold ends.
        if (key == repeatKey) {
            caseMode += intTable[5];
            if (caseMode > intTable[2]) {
                caseMode = intTable[1];
            }
            holdTicks = intTable[5];
            lastKey = key;
            return intTable[1] != 0;
        }


        // Two key codes are remapped to other codes before the keypad range check, so they follow
        // the same letter lookup.
        if (key == intTable[25]) {
            key = intTable[26];
        }
        if (key == intTable[27]) {
            key = intTable[28];
        }

        // Keypad keys run from intTable[6] to intTable[28]. Subtracting intTable[6] gives the
        // index into the letter arrays.
        if (key >= intTable[6] && key <= intTable[28]) {
            if (inputMode == 0 || inputMode == intTable[3] || inputMode == intTable[2]) {
                String[] keys;
                if (inputMode == intTable[3] || inputMode == intTable[2]) {
                    keys = numericKeyLetters;
                } else {
                    keys = keyLetters;
                }

                // Pressing the same key again cycles the letter just typed (multi-tap).
                if (key == lastKey) {
                    // Wraps within the key's letter string, so repeated taps loop through its
                    // letters.
                    cycleIndex = (cycleIndex + intTable[5]) % keys[key - intTable[6]].length();
                    char c = keys[key - intTable[6]].charAt(cycleIndex);
                    char c2;
                    if (caseMode == 0) {
                        c2 = Character.toLowerCase(c);
                    } else if (caseMode == intTable[5]) {
                        c2 = Character.toUpperCase(c);
                    } else if (caseMode == intTable[3]) {
                        c2 = Character.toUpperCase(c);
                    } else {
                        // Any other case mode takes the key's last char, whatever cycleIndex is.
                        c2 = keys[key - intTable[6]].charAt(keys[key - intTable[6]].length() - intTable[5]);
                    }

                    // Replaces the char just before the caret, which is the letter typed by the
                    // previous tap, without moving the caret.
                    String newText = text.substring(intTable[1], caretPos - intTable[5]) + c2;
                    if (caretPos < text.length()) {
                        newText += text.substring(caretPos, text.length());
                    }
                    text = newText;
                    // Each tap restarts the timeout, so quick repeated taps keep cycling the same
                    // slot.
                    holdTicks = cycleLimits[delayIndex];
                    updateMask();
                } else if (text.length() < maxLength) {
                    // caseMode intTable[5] lasts for one letter: when a previous key is recorded,
                    // it falls back to intTable[1] before this letter is chosen.
                    if (caseMode == intTable[5] && lastKey != intTable[13]) {
                        caseMode = intTable[1];
                    }

                    cycleIndex = intTable[1];
                    char c = keys[key - intTable[6]].charAt(cycleIndex);
                    char c3;
                    if (caseMode == 0) {
                        c3 = Character.toLowerCase(c);
                    } else if (caseMode == intTable[5]) {
                        c3 = Character.toUpperCase(c);
                    } else if (caseMode == intTable[3]) {
                        c3 = Character.toUpperCase(c);
                    } else {
                        c3 = keys[key - intTable[6]].charAt(keys[key - intTable[6]].length() - intTable[5]);
                    }

                    String newText = text.substring(intTable[1], caretPos) + c3;
                    if (caretPos < text.length()) {
                        newText += text.substring(caretPos, text.length());
                    }
                    text = newText;
                    holdTicks = cycleLimits[delayIndex];
                    caretPos += intTable[5];
                    updateMask();
                    updateDisplayText();
                    lastKey = key;
                }
            } else if (inputMode == intTable[5]) {
                insertChar(key);
                holdTicks = intTable[5];
            }
            return intTable[5] != 0;
        }

        // Any key that is not a keypad key ends a multi-tap cycle, so the next letter key inserts
        // a new char.
        cycleIndex = intTable[1];
        lastKey = intTable[13];
        // Caret moves stop at both ends of the text. caretTicks keeps the caret solid while the
        // user moves it.
        if (key == intTable[29]) {
            if (caretPos > 0) {
                caretPos -= intTable[5];
                updateDisplayText();
                caretTicks = intTable[14];
                return intTable[1] != 0;
            }
        } else if (key == intTable[30]) {
            if (caretPos < text.length()) {
                caretPos += intTable[5];
                updateDisplayText();
                caretTicks = intTable[14];
                return intTable[1] != 0;
            }
        } else if (key == intTable[31]) {
            deleteChar();
            return intTable[1] != 0;
        } else {
            // Other keys are remembered, so a following keypad press counts as a new key rather
            // than a repeat.
            lastKey = key;
        }
        return intTable[5] != 0;
    }

    @Override
    public final void onEvent(int n, Object o) {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        switch (n) {
            case 1000: {
                deleteChar();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Removes the char left of the caret. At the start of the text or on empty text it does
     * nothing.
     */
    public final void deleteChar() {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        if (caretPos > 0 && text.length() > 0) {
            text = text.substring(intTable[1], caretPos - intTable[5])
                + text.substring(caretPos, text.length());
            caretPos -= intTable[5];
            updateDisplayText();
            updateMask();
        }
    }

    public final String getText() {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        return text;
    }

    /**
     * A char passes when it falls in any of three inclusive ranges from intTable. insertChar uses
     * the same ranges inline for numeric and password input.
     */
    public static boolean isAllowedChar(char c) {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        if ((c < intTable[6] || c > intTable[7]) && (c < intTable[8] || c > intTable[9])
            && (c < intTable[10] || c > intTable[11])) {
            return intTable[1] != 0;
        }
        return intTable[5] != 0;
    }

    // Keeps the caret inside the visible part of the field by adjusting the horizontal scroll.
    private void updateDisplayText() {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        if (inputMode == intTable[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        // When scrolled left and the end of the text would leave a gap on the right, this pulls
        // the text back toward the right edge.
        if (scrollX < 0 && Fonts.fontOmega.stringWidth(displayText) + scrollX < width - intTable[0] - intTable[16]) {
            scrollX = width - intTable[14] - Fonts.fontOmega.stringWidth(displayText);
        }
        // A caret at or left of the visible edge scrolls the view so the caret sits intTable[17]
        // pixels from the left.
        if (scrollX + Fonts.fontOmega.stringWidth(displayText.substring(intTable[1], caretPos)) <= 0) {
            scrollX = -Fonts.fontOmega.stringWidth(displayText.substring(intTable[1], caretPos));
            scrollX += intTable[17];
        } else if (scrollX + Fonts.fontOmega.stringWidth(displayText.substring(intTable[1], caretPos)) >= width - intTable[18]) {
            scrollX = width - intTable[14] - Fonts.fontOmega.stringWidth(displayText.substring(intTable[1], caretPos)) - intTable[19];
        }
        // Offsets are never positive, so short text stays aligned to the left padding.
        if (scrollX > 0) {
            scrollX = intTable[1];
        }
    }

    /**
     * In numeric and password modes, keys outside the allowed ranges are dropped. In every mode a
     * full field ignores the key.
     */
    private void insertChar(int key) {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        if ((inputMode == intTable[3] || inputMode == intTable[2]) && ((key < intTable[6] || key > intTable[7])
            && (key < intTable[8] || key > intTable[9]) && (key < intTable[10]
            || key > intTable[11]))) {
            return;
        }
        if (text.length() < maxLength) {
            String newText = text.substring(intTable[1], caretPos) + (char) key;
            if (caretPos < text.length()) {
                newText += text.substring(caretPos, text.length());
            }
            text = newText;
            caretPos += intTable[5];
            updateMask();
            updateDisplayText();
        }
    }

    /**
     * Null is ignored. The multi-tap state is cleared before updateMask so no char is revealed,
     * and the caret goes to the end of the new text.
     */
    public final void setText(String text) {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        if (text != null) {
            lastKey = intTable[13];
            holdTicks = intTable[1];
            cycleIndex = intTable[1];
            this.text = text;
            displayText = text;
            updateMask();
            caretPos = text.length();
            updateDisplayText();
        }
    }

    // Password mode shows '*' for every char, except the one just typed while it is still being cycled.
    private void updateMask() {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        // Only password mode rebuilds the mask. In other modes maskedText keeps its previous
        // value.
        if (inputMode == intTable[3]) {
            maskedText = "";
            for (int i = intTable[1]; i < text.length(); i++) {
                maskedText += "*";
            }
            // Shows the char before the caret in clear while the hold count is positive.
            if (holdTicks > 0 && caretPos > 0) {
                maskedText = maskedText.substring(intTable[1], caretPos - intTable[5])
                    + text.charAt(caretPos - intTable[5])
                    + maskedText.substring(caretPos, maskedText.length());
            }
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decryptString(byte[] data) {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        // Expects at least two bytes, because the last two are the big-endian checksum.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF))
                - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            // A 16-bit rolling hash: for decoded bytes 1 then 2, the hash goes 0*31+1 = 1, then
            // 1*31+2 = 33, so the stored bytes must be 0 and 33.
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (hash != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) return "";
        try {
            // Decoding as UTF-8 can throw, and any failure returns "".
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Per-tick step: advances the blink counter, ends expired multi-tap holds and handles touches.
     */
    public final void update() {
        if (unusedFlag != unusedFlag) { int value = unusedFlag; }
        tickCount += intTable[5];

        if (holdTicks > 0) {
            holdTicks -= intTable[5];
            // When the hold expires the letter is committed: cycling resets, the one-shot case is
            // dropped unless the case key was pressed last, lastKey is forgotten and the mask
            // hides the char again.
            if (holdTicks == 0) {
                cycleIndex = intTable[1];
                if (caseMode == intTable[5] && lastKey != repeatKey) {
                    caseMode = intTable[1];
                }
                lastKey = intTable[13];
                updateMask();
            }
        }

        if (caretTicks > 0) {
            caretTicks -= intTable[5];
        }

        // On MenuScreen2 the touch test subtracts the menu's vertical scroll, so the field is hit
        // where it actually appears on screen.
        if (GameCanvas.isPressed) {
            if (GameCanvas.currentScreen == MenuScreen2.instance) {
                // Reached only when the current screen is null too, so an instance exists before
                // its offset is read.
                if (MenuScreen2.instance == null) {
                    MenuScreen2.instance = new MenuScreen2();
                }
                int scrollOffset = MenuScreen2.instance.controller.offsetY;
                if (!GameCanvas.isTouchIn(x, y - scrollOffset, width, height)) {
                    // A touch outside the field clears dirty, which stops the caret.
                    dirty = intTable[1] != 0;
                } else {
                    openEditor();
                }
            } else if (GameCanvas.isTouchIn(x, y, width, height)) {
                openEditor();
            } else {
                dirty = intTable[1] != 0;
            }
        }
    }
}
