/*
 * Keeps a single-line edit buffer (content) with a caret index (caretPos) and turns key codes into
 * edits. Repeated presses of one keypad key cycle through that key's character string in place,
 * and other codes insert, delete or move the caret. After each edit, updateMasked rebuilds the
 * star-masked copy and updateShownText recomputes a horizontal offset that keeps the caret inside
 * the box. The two paint methods then draw the frame, the text at that offset and a blinking
 * caret. tick must run once per frame to close the multi-tap window, advance caret timers and open
 * the platform TextBox on a press inside the field.
 */
package game2;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * A single-line text entry with multi-tap keypad input, caret navigation,
 * horizontal scrolling and an optional masked mode.
 */
public final class TextInput implements Listener {

    public String hint;
    public boolean modified;
    public String text;
    public String title;
    /**
     * The real text. caretPos stays between 0 and content.length(), and every insert path checks
     * maxLength before growing it.
     */
    private String content;
    /**
     * What the paint methods draw: maskedContent in masked mode, otherwise content, or hint when
     * that string is empty.
     */
    private String shownText;
    /**
     * One '*' per content character. While the multi-tap window is open, the character before the
     * caret is shown unmasked.
     */
    private String maskedContent;
    public int posX;
    public int posY;
    /**
     * Character strings for multi-tap in inputMode 0, indexed by key code minus numberTable[6].
     */
    private static String[] keyTables;
    private int maxLength;
    public int graphicWidth;
    public int graphicHeight;
    /**
     * Horizontal text offset added to posX when drawing. updateShownText keeps it at or below
     * numberTable[1].
     */
    private int scrollX;
    /**
     * Keypad code whose character is still pending. numberTable[13] marks that no key is pending.
     */
    private int currentKey;
    private boolean caseLocked = numberTable[1] != 0;
    /**
     * Index of the pending character within the current key's string. It wraps modulo that
     * string's length.
     */
    private int charIndex;
    /**
     * While positive, the multi-tap window is open: the caret is not drawn, and a repeat of
     * currentKey replaces the last character instead of adding one.
     */
    private int blinkTicks;
    /**
     * Table of window lengths. caretSteps[caretStepIndex] is the count blinkTicks starts from
     * after a keypad character is typed.
     */
    private static final int[] caretSteps;
    private static int caretHeight;
    private static int caretStepIndex;
    /**
     * While positive, the caret is drawn steadily instead of blinking. Caret moves restart it.
     */
    private int cursorHideTicks;
    /**
     * Key code that cycles caseMode instead of typing.
     */
    private static int repeatKey;
    private int caretPos;
    /**
     * Selects the input behaviour. numberTable[3] masks the display and uses digitTables,
     * numberTable[2] also uses digitTables, 0 uses keyTables, and numberTable[5] inserts raw
     * codes.
     */
    private int inputMode;
    /**
     * Cycles from numberTable[1] up to numberTable[2]. Each value picks lower case, upper case or
     * the key string's last character for newly typed characters.
     */
    private int caseMode;
    public boolean changed;
    private static String[] digitTables;
    private Command okCommand;
    public static GameMidlet instance;
    /**
     * Once set, it is stored in RMS under hintKey and restored by the constructor. It enables the
     * direct-character path in handleKey.
     */
    public static boolean closeRequested;
    /**
     * Frame counter from tick. The caret blink phase is (tickCount / numberTable[32]) %
     * numberTable[3].
     */
    private int tickCount;
    public static GameCanvas2 digitKeys;
    public Button actionButton;
    private static String cancelLabel;
    private static String hintKey;
    private static String keyChars1;
    private static String keyChars2;
    private static String keyChars3;
    private static String keyChars4;
    private static String keyChars5;
    private static String keyChars6;
    private static String keyChars7;
    private static String keyChars8;
    private static String keyChars9;
    private static String digitChars2;
    private static String digitChars3;
    private static String digitChars4;
    private static String digitChars6;
    private static String digitChars8;
    private static String digitChars9;
    private static String modeName1;
    private static String modeName2;
    private static String modeName3;
    private static String modeName4;

    /**
     * Integer constants unpacked from numberData by initNumbers. Every method and instance
     * initializer reads from it, so it must be filled before the first instance exists.
     */
    private static int[] numberTable;
    private static String numberData;
    private static int guard;

    /** Initializes a blank editor. */
    public TextInput() {
        text = "";
        hint = "";
        content = "";
        maskedContent = "";
        shownText = "";
        caretPos = numberTable[1];
        tickCount = numberTable[1];
        maxLength = numberTable[12];
        scrollX = numberTable[1];
        currentKey = numberTable[13];
        blinkTicks = numberTable[1];
        charIndex = numberTable[1];
        cursorHideTicks = numberTable[14];
        inputMode = numberTable[1];
        caseMode = numberTable[1];
        title = "";
        content = "";
        // caretHeight is static, so each new instance overwrites it for all instances with the
        // current font line height plus numberTable[5].
        caretHeight = Fonts.FontMetrics.getLineHeight() + numberTable[5];
        // The button is created with this editor as its Listener, so its events reach onEvent.
        actionButton = new Button(Strings.caretLabel, this, numberTable[15], null);
        // Restores the direct-entry flag from record storage, so a choice made in handleKey
        // survives restarts.
        if (RMS.read(hintKey) == numberTable[5]) {
            closeRequested = numberTable[5] != 0;
        }
    }

    /**
     * Only the mode is stored. maskedContent is rebuilt on the next edit or setContent, so set the
     * mode before seeding text for masking to apply at once.
     */
    public final void setInputMode(int digitMode) {
        if (guard != guard) {
            // impossible condition
        }
        inputMode = digitMode;
    }

    /** Opens the platform text editor, seeded with the current content. */
    public final void onPointer() {
        if (guard != guard) {
            // impossible condition
        }
        // The OK command is kept in a field; the cancel command is created inline.
        okCommand = new Command(Strings.okLabel, numberTable[0], numberTable[1]);
        TextBox box = new TextBox(title, "", maxLength, numberTable[1]);
        box.addCommand(okCommand);
        box.addCommand(new Command(cancelLabel, numberTable[2], numberTable[1]));
        box.setCommandListener(new TextBoxListener(this, box));
        try {
            // TextBox constraints follow inputMode. If setConstraints throws, the box keeps
            // whatever constraints its constructor gave it.
            if (inputMode == numberTable[3]) {
                box.setConstraints(numberTable[4]);
            } else if (inputMode == numberTable[5]) {
                box.setConstraints(numberTable[3]);
            } else {
                box.setConstraints(numberTable[1]);
            }
        } catch (Exception e) {
            // keep the default constraints
        }
        box.setString(content);
        box.setMaxSize(maxLength);
        // Replaces the current screen with the box. This needs the static instance midlet to be
        // set beforehand.
        Display.getDisplay(instance).setCurrent(box);
    }

    private static void initNumbers() {
        if (guard != guard) {
            // impossible condition
        }
        String str = numberData;
        // Packs each run of four chars into one int, big-endian. For example, chars with codes 0,
        // 0, 1 and 2 give (1 << 8) | 2 = 258. Trailing chars that do not fill a group of four are
        // ignored.
        int len = str.length() / 4;
        numberTable = new int[len];
        for (int k = 0; k < len; k++) {
            numberTable[k] = str.charAt(k * 4) << 24
                    | str.charAt(k * 4 + 1) << 16
                    | str.charAt(k * 4 + 2) << 8
                    | str.charAt(k * 4 + 3);
        }
    }

    /**
     * Does not trim existing content. The limit is checked only when characters are added, and
     * onPointer passes it to the TextBox.
     */
    public final void setMaxLength(int length) {
        if (guard != guard) {
            // impossible condition
        }
        maxLength = length;
    }

    public final void paintText(ScaledGraphics g) {
        if (guard != guard) {
            // impossible condition
        }
        // changed acts as the focus flag here: it picks the highlighted frame and allows the caret
        // to be drawn.
        boolean highlight = changed;
        if (inputMode == numberTable[3]) {
            shownText = maskedContent;
        } else {
            shownText = content;
        }
        // With nothing typed, the hint is drawn in place of the text, and the caret offset is
        // measured over the hint's prefix.
        if (shownText.equals("")) {
            shownText = hint;
        }
        // The text starts at scrollX + posX + numberTable[0] and sits vertically at the leftover
        // height (graphicHeight minus line height) divided by numberTable[3].
        ScreenRenderer.drawTitledFrame(g, highlight, posX, posY, graphicWidth,
                scrollX + posX + numberTable[0],
                posY + (graphicHeight - Fonts.FontMetrics.getLineHeight()) / numberTable[3],
                shownText);
        g.setColor(numberTable[1]);
        // The caret is drawn only while focused, only after the multi-tap window has closed, and
        // then either steadily during cursorHideTicks or on alternate blink phases of tickCount.
        if (changed && blinkTicks == 0 && (cursorHideTicks > 0
                || (tickCount / numberTable[32]) % numberTable[3] == 0)) {
            g.setColor(numberTable[33]);
            // The caret x is the text start plus the pixel width of the characters before
            // caretPos, plus padding. Its y centres caretHeight in the box the same way the text
            // is centred.
            g.fillRect(scrollX + posX + Fonts.FontMetrics.measureWidth(shownText.substring(numberTable[1], caretPos)) + numberTable[32] - numberTable[5],
                    posY + (graphicHeight - caretHeight) / numberTable[3] + numberTable[5],
                    numberTable[5], caretHeight);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            // impossible condition
        }
        cancelLabel = decodeString(new byte[]{});
        hintKey = decodeString(new byte[]{});
        keyChars1 = decodeString(new byte[]{});
        keyChars2 = decodeString(new byte[]{});
        keyChars3 = decodeString(new byte[]{});
        keyChars4 = decodeString(new byte[]{});
        keyChars5 = decodeString(new byte[]{});
        keyChars6 = decodeString(new byte[]{});
        keyChars7 = decodeString(new byte[]{});
        keyChars8 = decodeString(new byte[]{});
        keyChars9 = decodeString(new byte[]{});
        digitChars2 = decodeString(new byte[]{});
        digitChars3 = decodeString(new byte[]{});
        digitChars4 = decodeString(new byte[]{});
        digitChars6 = decodeString(new byte[]{});
        digitChars8 = decodeString(new byte[]{});
        digitChars9 = decodeString(new byte[]{});
        modeName1 = decodeString(new byte[]{});
        modeName2 = decodeString(new byte[]{16, 38, -100, 0, 66});
        modeName3 = decodeString(new byte[]{});
        modeName4 = decodeString(new byte[]{0, -10, -52, -66, 50});
        numberData = decodeString(new byte[]{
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
                39, 74, 102});
    }

    /** Paints the field, clipping the caret to the field's interior. */
    public final void paintFocused(ScaledGraphics g) {
        if (guard != guard) {
            // impossible condition
        }
        // Resets the clip to the whole screen first, so a clip left from an earlier draw cannot
        // cut off the frame.
        g.setClip(numberTable[1], numberTable[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
        boolean highlight = changed;
        if (inputMode == numberTable[3]) {
            shownText = maskedContent;
        } else {
            shownText = content;
        }
        if (shownText.equals("")) {
            shownText = hint;
        }
        ScreenRenderer.drawFramedTitle(g, highlight, posX, posY, graphicWidth,
                graphicHeight, scrollX + posX + numberTable[0],
                posY + (graphicHeight - Fonts.FontMetrics.getLineHeight()) / numberTable[3],
                shownText);
        // Narrows the clip to the box interior before the caret is drawn, so a caret scrolled near
        // an edge cannot paint over the frame.
        g.setClip(posX + numberTable[2], posY + numberTable[5],
                graphicWidth - numberTable[0], graphicHeight - numberTable[0]);
        g.setColor(numberTable[1]);
        if (changed && blinkTicks == 0 && (cursorHideTicks > 0
                || (tickCount / numberTable[32]) % numberTable[3] == 0)) {
            g.setColor(numberTable[33]);
            g.fillRect(scrollX + posX + Fonts.FontMetrics.measureWidth(shownText.substring(numberTable[1], caretPos)) + numberTable[32] - numberTable[5],
                    posY + (graphicHeight - caretHeight) / numberTable[3] + numberTable[5],
                    numberTable[5], caretHeight);
        }
    }

    /** Applies a key code to the field. */
    public final boolean handleKey(int key) {
        if (guard != guard) {
            // impossible condition
        }
        // Any of three delete codes removes the character before the caret and returns at once,
        // giving the same result as the final return.
        if (key == numberTable[19] || key == numberTable[20] || key == numberTable[21]) {
            deleteChar();
            return numberTable[5] != 0;
        }
        // A code in the range numberTable[8] to numberTable[11] turns direct entry on and saves
        // it. This happens only once, since later calls see the flag already set.
        if (key >= numberTable[8] && key <= numberTable[11] && !closeRequested) {
            closeRequested = numberTable[5] != 0;
            RMS.write(hintKey, numberTable[5]);
        }
        // Direct-entry path. If key numberTable[22] repeats while blinkTicks is below the window
        // length, the character before the caret is replaced by the char with code numberTable[23]
        // and the pending key is cleared.
        if (closeRequested) {
            if (key == numberTable[22]) {
                if (key == currentKey && blinkTicks < caretSteps[caretStepIndex]) {
                    content = content.substring(numberTable[1], caretPos - numberTable[5]) + (char) numberTable[23] + content.substring(caretPos, content.length());
                    shownText = content;
                    updateMasked();
                    updateShownText();
                    currentKey = numberTable[13];
                    return numberTable[1] != 0;
                }
                currentKey = numberTable[22];
            }
            // In direct entry, any code at or above numberTable[24] is inserted as the character
            // it encodes, bypassing the keypad tables.
            if (key >= numberTable[24]) {
                insertChar(key);
                return numberTable[1] != 0;
            }
        }
        // The case key advances caseMode and wraps it past numberTable[2]. Setting currentKey to
        // repeatKey stops tick from undoing a one-shot case when this short window closes.
        if (key == repeatKey) {
            caseMode += numberTable[5];
            if (caseMode > numberTable[2]) {
                caseMode = numberTable[1];
            }
            blinkTicks = numberTable[5];
            currentKey = key;
            return numberTable[1] != 0;
        }
        // Two codes are remapped onto other codes before the keypad range test below.
        if (key == numberTable[25]) {
            key = numberTable[26];
        }
        if (key == numberTable[27]) {
            key = numberTable[28];
        }
        // Keypad codes from numberTable[6] to numberTable[28] index the tables by key minus
        // numberTable[6].
        if (key >= numberTable[6] && key <= numberTable[28]) {
            if (inputMode == 0 || inputMode == numberTable[3] || inputMode == numberTable[2]) {
                String[] table;
                if (inputMode == numberTable[3] || inputMode == numberTable[2]) {
                    table = digitTables;
                } else {
                    table = keyTables;
                }
                // A repeat of the pending key cycles to the next character of that key and
                // overwrites the character before the caret, so the caret does not move. For
                // example, with a four-character string and charIndex 3, the next press wraps to
                // index 0.
                if (key == currentKey) {
                    charIndex = (charIndex + numberTable[5]) % table[key - numberTable[6]].length();
                    char ch = table[key - numberTable[6]].charAt(charIndex);
                    if (caseMode == 0) {
                        ch = Character.toLowerCase(ch);
                    } else if (caseMode == numberTable[5]) {
                        ch = Character.toUpperCase(ch);
                    } else if (caseMode == numberTable[3]) {
                        ch = Character.toUpperCase(ch);
                    } else {
                        // In the remaining case mode, charIndex is ignored and the key string's
                        // last character is always used.
                        ch = table[key - numberTable[6]].charAt(table[key - numberTable[6]].length() - numberTable[5]);
                    }
                    String str2 = content.substring(numberTable[1], caretPos - numberTable[5]) + ch;
                    if (caretPos < content.length()) {
                        str2 = str2 + content.substring(caretPos, content.length());
                    }
                    content = str2;
                    blinkTicks = caretSteps[caretStepIndex];
                    updateMasked();
                } else if (content.length() < maxLength) {
                    if (caseMode == numberTable[5] && currentKey != numberTable[13]) {
                        caseMode = numberTable[1];
                    }
                    charIndex = numberTable[1];
                    char ch = table[key - numberTable[6]].charAt(charIndex);
                    if (caseMode == 0) {
                        ch = Character.toLowerCase(ch);
                    } else if (caseMode == numberTable[5]) {
                        ch = Character.toUpperCase(ch);
                    } else if (caseMode == numberTable[3]) {
                        ch = Character.toUpperCase(ch);
                    } else {
                        ch = table[key - numberTable[6]].charAt(table[key - numberTable[6]].length() - numberTable[5]);
                    }
                    String str2 = content.substring(numberTable[1], caretPos) + ch;
                    if (caretPos < content.length()) {
                        str2 = str2 + content.substring(caretPos, content.length());
                    }
                    content = str2;
                    blinkTicks = caretSteps[caretStepIndex];
                    // The caret moves past the new character, and currentKey records the key so a
                    // quick repeat cycles the character instead of adding another.
                    caretPos += numberTable[5];
                    updateMasked();
                    updateShownText();
                    currentKey = key;
                }
            } else if (inputMode == numberTable[5]) {
                insertChar(key);
                blinkTicks = numberTable[5];
            }
        } else {
            // Any non-keypad code ends the pending multi-tap character before acting.
            charIndex = numberTable[1];
            currentKey = numberTable[13];
            // Moves the caret left and restarts the steady-caret timer. Moves past either end fall
            // through to the final return.
            if (key == numberTable[29]) {
                if (caretPos > 0) {
                    caretPos -= numberTable[5];
                    updateShownText();
                    cursorHideTicks = numberTable[14];
                    return numberTable[1] != 0;
                }
            } else if (key == numberTable[30]) {
                if (caretPos < content.length()) {
                    caretPos += numberTable[5];
                    updateShownText();
                    cursorHideTicks = numberTable[14];
                    return numberTable[1] != 0;
                }
            } else {
                if (key == numberTable[31]) {
                    deleteChar();
                    return numberTable[1] != 0;
                }
                // Unhandled codes are remembered as currentKey, so a following keypad press counts
                // as a new key.
                currentKey = key;
            }
        }
        return numberTable[5] != 0;
    }

    /** Handles listener events; event 1000 deletes the character before the caret. */
    @Override
    public final void onEvent(int note, Object source) {
        if (guard != guard) {
            // impossible condition
        }
        switch (note) {
            case 1000:
                deleteChar();
                break;
            default:
                break;
        }
    }

    /** Deletes the character before the caret. */
    public final void deleteChar() {
        if (guard != guard) {
            // impossible condition
        }
        // Does nothing when the caret is at the start or the text is empty.
        if (caretPos > 0 && content.length() > 0) {
            content = content.substring(numberTable[1], caretPos - numberTable[5])
                    + content.substring(caretPos, content.length());
            caretPos -= numberTable[5];
            updateShownText();
            updateMasked();
        }
    }

    /** Returns the entered text. */
    public final String getContent() {
        if (guard != guard) {
            // impossible condition
        }
        return content;
    }

    /** True when the character is a letter or a digit. */
    public static boolean isAlphanumeric(char ch) {
        if (guard != guard) {
            // impossible condition
        }
        // Tests three inclusive code ranges, the same ranges insertChar accepts in modes
        // numberTable[3] and numberTable[2].
        return ((ch >= numberTable[6] && ch <= numberTable[7])
                || (ch >= numberTable[8] && ch <= numberTable[9])
                || (ch >= numberTable[10] && ch <= numberTable[11])) ? numberTable[5] != 0 : numberTable[1] != 0;
    }

    private void updateShownText() {
        if (guard != guard) {
            // impossible condition
        }
        if (inputMode == numberTable[3]) {
            shownText = maskedContent;
        } else {
            shownText = content;
        }
        // After a deletion, if the text is scrolled left but its end now falls short of the inner
        // right edge, the offset is pulled back so the text end lines up near that edge.
        if (scrollX < 0 && Fonts.FontMetrics.measureWidth(shownText) + scrollX < graphicWidth - numberTable[0] - numberTable[16]) {
            scrollX = graphicWidth - numberTable[14] - Fonts.FontMetrics.measureWidth(shownText);
        }
        // If the caret would sit at or left of the box start, the text scrolls so the caret lands
        // numberTable[17] pixels inside.
        if (scrollX + Fonts.FontMetrics.measureWidth(shownText.substring(numberTable[1], caretPos)) <= 0) {
            scrollX = -Fonts.FontMetrics.measureWidth(shownText.substring(numberTable[1], caretPos));
            scrollX += numberTable[17];
        } else if (scrollX + Fonts.FontMetrics.measureWidth(shownText.substring(numberTable[1], caretPos)) >= graphicWidth - numberTable[18]) {
            scrollX = graphicWidth - numberTable[14] - Fonts.FontMetrics.measureWidth(shownText.substring(numberTable[1], caretPos)) - numberTable[19];
        }
        // Clamps the offset so the text never starts right of its home position.
        if (scrollX > 0) {
            scrollX = numberTable[1];
        }
    }

    private void insertChar(int key) {
        if (guard != guard) {
            // impossible condition
        }
        // Modes numberTable[3] and numberTable[2] reject codes outside the three isAlphanumeric
        // ranges.
        if ((inputMode == numberTable[3] || inputMode == numberTable[2])
                && !((key >= numberTable[6] && key <= numberTable[7])
                || (key >= numberTable[8] && key <= numberTable[9])
                || (key >= numberTable[10] && key <= numberTable[11]))) {
            return;
        }
        // Characters beyond maxLength are dropped without notice.
        if (content.length() < maxLength) {
            String str2 = content.substring(numberTable[1], caretPos) + (char) key;
            if (caretPos < content.length()) {
                str2 = str2 + content.substring(caretPos, content.length());
            }
            content = str2;
            caretPos += numberTable[5];
            updateMasked();
            updateShownText();
        }
    }

    /** Replaces the content with the given text. */
    public final void setContent(String newContent) {
        if (guard != guard) {
            // impossible condition
        }
        // A null argument leaves the field untouched.
        if (newContent != null) {
            // Clears any pending multi-tap state first, so updateMasked sees blinkTicks at 0 and
            // masks every character. The caret then goes to the end of the new text.
            currentKey = numberTable[13];
            blinkTicks = numberTable[1];
            charIndex = numberTable[1];
            content = newContent;
            shownText = newContent;
            updateMasked();
            caretPos = newContent.length();
            updateShownText();
        }
    }

    private void updateMasked() {
        if (guard != guard) {
            // impossible condition
        }
        // Only masked mode rebuilds the copy; in other modes maskedContent keeps its last value.
        if (inputMode == numberTable[3]) {
            maskedContent = "";
            for (int k = numberTable[1]; k < content.length(); k++) {
                maskedContent = maskedContent + "*";
            }
            // While the window is open, the character before the caret shows through. For example,
            // content "abc" with caret 3 becomes "**c".
            if (blinkTicks > 0 && caretPos > 0) {
                maskedContent = maskedContent.substring(numberTable[1], caretPos - numberTable[5])
                        + content.charAt(caretPos - numberTable[5])
                        + maskedContent.substring(caretPos, maskedContent.length());
            }
        }
    }

    private static String decodeString(byte[] data) {
        if (guard != guard) {
            // impossible condition
        }
        // The final two bytes hold a 16-bit checksum. Only the bytes before them are payload.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        // Each payload byte is XOR-ed with its index times 13 and with one key byte, and then a
        // second key byte is subtracted from it.
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int sum = 0;
        // Rolling checksum: sum = (sum * 31 + byte) masked to 16 bits, since + binds before &. For
        // example, payload bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
        for (int i = 0; i < len; i++) {
            sum = sum * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        // The payload is compared with the trailing bytes read big-endian; a mismatch yields an
        // empty string.
        if (sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            // The checked payload is decoded as UTF-8, and a decoding failure also yields an empty
            // string.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Strings are decoded before numbers, because initNumbers reads numberData, which
        // initStrings sets.
        initStrings();
        initNumbers();
        caretStepIndex = numberTable[3];
        // Builds the table of multi-tap window lengths. caretStepIndex selects which entry is
        // used.
        int[] m = new int[numberTable[34]];
        m[numberTable[1]] = numberTable[35];
        m[numberTable[5]] = numberTable[29];
        m[numberTable[3]] = numberTable[36];
        m[numberTable[2]] = numberTable[37];
        m[numberTable[0]] = numberTable[38];
        m[numberTable[32]] = numberTable[0];
        m[numberTable[38]] = numberTable[3];
        caretSteps = m;
        // caretHeight stays at numberTable[1] until the first constructor sets it from the font.
        caretHeight = numberTable[1];
        // Keypad strings for letter entry. The entry for the first code is " 0", and two codes map
        // to "*" and "#".
        String[] keys = new String[numberTable[18]];
        keys[numberTable[1]] = " 0";
        keys[numberTable[5]] = keyChars1;
        keys[numberTable[3]] = keyChars2;
        keys[numberTable[2]] = keyChars3;
        keys[numberTable[0]] = keyChars4;
        keys[numberTable[32]] = keyChars5;
        keys[numberTable[38]] = keyChars6;
        keys[numberTable[34]] = keyChars7;
        keys[numberTable[19]] = keyChars8;
        keys[numberTable[37]] = keyChars9;
        keys[numberTable[14]] = "*";
        keys[numberTable[36]] = "#";
        keyTables = keys;
        // Keypad strings for digitTables, which modes numberTable[3] and numberTable[2] use.
        // Several keys map to "0".
        String[] digits = new String[numberTable[18]];
        digits[numberTable[1]] = "0";
        digits[numberTable[5]] = "1";
        digits[numberTable[3]] = digitChars2;
        digits[numberTable[2]] = digitChars3;
        digits[numberTable[0]] = digitChars4;
        digits[numberTable[32]] = keyChars5;
        digits[numberTable[38]] = digitChars6;
        digits[numberTable[34]] = keyChars7;
        digits[numberTable[19]] = digitChars8;
        digits[numberTable[37]] = digitChars9;
        digits[numberTable[14]] = "0";
        digits[numberTable[36]] = "0";
        digitTables = digits;
        String[] modeNames = new String[numberTable[0]];
        modeNames[numberTable[1]] = modeName1;
        modeNames[numberTable[5]] = modeName2;
        modeNames[numberTable[3]] = modeName3;
        modeNames[numberTable[2]] = modeName4;
        // The case-cycling key is the same code whose keyTables entry is "#".
        repeatKey = numberTable[36];
        int[][] keyCodes = new int[numberTable[39]][];
        int[] entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[24];
        entry[numberTable[5]] = numberTable[6];
        keyCodes[numberTable[1]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[40];
        entry[numberTable[5]] = numberTable[41];
        keyCodes[numberTable[5]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[42];
        entry[numberTable[5]] = numberTable[43];
        keyCodes[numberTable[3]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[44];
        entry[numberTable[5]] = numberTable[45];
        keyCodes[numberTable[2]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[46];
        entry[numberTable[5]] = numberTable[47];
        keyCodes[numberTable[0]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[48];
        entry[numberTable[5]] = numberTable[49];
        keyCodes[numberTable[32]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[50];
        entry[numberTable[5]] = numberTable[51];
        keyCodes[numberTable[38]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[52];
        entry[numberTable[5]] = numberTable[53];
        keyCodes[numberTable[34]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[54];
        entry[numberTable[5]] = numberTable[55];
        keyCodes[numberTable[19]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[7];
        entry[numberTable[5]] = numberTable[56];
        keyCodes[numberTable[37]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[25];
        entry[numberTable[5]] = numberTable[57];
        keyCodes[numberTable[14]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[27];
        entry[numberTable[5]] = numberTable[58];
        keyCodes[numberTable[36]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[59];
        entry[numberTable[5]] = numberTable[60];
        keyCodes[numberTable[18]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[61];
        entry[numberTable[5]] = numberTable[10];
        keyCodes[numberTable[16]] = entry;
        entry = new int[numberTable[2]];
        entry[numberTable[1]] = numberTable[62];
        entry[numberTable[5]] = numberTable[63];
        entry[numberTable[3]] = numberTable[11];
        keyCodes[numberTable[29]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[64];
        entry[numberTable[5]] = numberTable[65];
        keyCodes[numberTable[30]] = entry;
        entry = new int[numberTable[3]];
        entry[numberTable[1]] = numberTable[67];
        entry[numberTable[5]] = numberTable[68];
        keyCodes[numberTable[66]] = entry;
    }

    /** Ticks the caret and reacts to a press on the field. */
    public final void tick() {
        if (guard != guard) {
            // impossible condition
        }
        tickCount += numberTable[5];
        if (blinkTicks > 0) {
            blinkTicks -= numberTable[5];
            // When the window closes, charIndex resets and a one-shot case reverts unless the case
            // key was pressed last. The pending key is then cleared, and the masked copy is
            // rebuilt to hide the revealed character.
            if (blinkTicks == 0) {
                charIndex = numberTable[1];
                if (caseMode == numberTable[5] && currentKey != repeatKey) {
                    caseMode = numberTable[1];
                }
                currentKey = numberTable[13];
                updateMasked();
            }
        }
        if (cursorHideTicks > 0) {
            cursorHideTicks -= numberTable[5];
        }
        // While the pointer is held, a press outside the field drops focus and returns. A press
        // inside opens the platform editor through onPointer.
        if (GameCanvas.pointerHeld) {
            if (GameCanvas.currentScreen == AppConfig.instance) {
                if (AppConfig.instance == null) {
                    AppConfig.instance = new AppConfig();
                }
                // On the AppConfig screen, the field's y is shifted up by the menu offset from
                // AppConfig's table before the bounds test.
                int footerTop = AppConfig.instance.table.menu;
                if (!GameCanvas.inBounds(posX, posY - footerTop, graphicWidth, graphicHeight)) {
                    changed = numberTable[1] != 0;
                    return;
                }
            } else if (!GameCanvas.inBounds(posX, posY, graphicWidth, graphicHeight)) {
                changed = numberTable[1] != 0;
                return;
            }
            onPointer();
        }
    }
}
