/*
 * Implements a single-line text field that turns phone keypad presses into characters by multi-tap
 * cycling, and opens a native TextBox editor when its box is touched. tick advances the blink and
 * multi-tap timers and handles touches, handleKey edits content around caretPos, and paintText or
 * paintWithBackground draws the frame, text and caret. Every edit goes through content and
 * caretPos; afterwards updateMask rebuilds the starred copy used in masked mode, and updateVisible
 * recomputes scrollX so the caret stays inside the box. The constants the field logic compares
 * against come from intPool, which the static initializer decodes before anything else. Key maps,
 * the delay table, lineHeight and the persisted tipSeen flag are static, so all instances share
 * them.
 */
package game10;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * Single-line text field with multi-tap keypad input, a masked mode and a
 * native TextBox editor opened by touch.
 */
public final class TextEntry implements Callback {
    public String text = "";
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean enabled;
    public String title = "";
    public String placeholder = "";
    /**
     * The string being edited and the value getText returns. Every edit rebuilds it from the
     * substrings before and after caretPos.
     */
    private String content = "";
    /**
     * Starred copy of content. It is kept up to date only while inputMode equals pool entry 3, and
     * is drawn instead of content in that mode.
     */
    private String maskedText = "";
    /**
     * The string actually drawn. Each paint and updateVisible recompute it, and the paint methods
     * replace it with placeholder when it is empty.
     */
    private String visibleText = "";
    /**
     * Insertion index into content. The caret is drawn after the pixel width of visibleText's
     * prefix up to this index.
     */
    private int caretPos = intPool[1];
    /**
     * Counts up once per tick and is never reset. The caret is shown on alternate phases of its
     * quotient by pool entry 32.
     */
    private int blinkTicks = intPool[1];
    /**
     * Upper bound on content length for new insertions, also passed to the TextBox as its size
     * limit. Replacing a character during a multi-tap cycle is not limited by it.
     */
    private int maxLength = intPool[12];
    /**
     * Horizontal pixel shift applied to the text and the caret. updateVisible replaces any
     * positive value with pool entry 1.
     */
    private int scrollX = intPool[1];
    /**
     * Key whose multi-tap cycle is still open. Pool entry 13 acts as the "no key" value that
     * starts a fresh character on the next press.
     */
    private int lastKey = intPool[13];
    /**
     * Ticks left in the multi-tap window. While it is positive, another press of lastKey replaces
     * the last character instead of inserting, masked mode reveals that character, and the caret
     * is hidden.
     */
    private int repeatCount = intPool[1];
    /**
     * Position inside the current key's character string; the next press of the same key steps it
     * forward and wraps it by the string's length.
     */
    private int charIndex = intPool[1];
    /**
     * Ticks during which the caret stays solid after a left or right move, overriding the blink.
     */
    private int caretHoldTicks = intPool[14];
    /**
     * Selects the character table in handleKey, which key codes insertChar accepts, the TextBox
     * constraints, and whether masking is used.
     */
    private int inputMode = intPool[1];
    private int caseMode = intPool[1]; // 0 lower case, 1 one upper-case letter, 2 upper case, 3 last character of the key
    /**
     * Used as the focus flag: it is passed as the selected argument when the frame is drawn, it
     * gates the caret, and tick sets it from pool entry 1 when a touch misses the box.
     */
    public boolean needsRedraw;
    /**
     * Button that calls back into handle with this field as its callback.
     */
    public Button menu;
    /**
     * Multi-tap window lengths in ticks; delayIndex picks the one copied into repeatCount on each
     * key press.
     */
    private static final int[] repeatDelays;
    private static String keyMap1;
    private static String keyMap2;
    private static String keyMap3;
    private static String keyMap4;
    private static String keyMap5;
    private static String keyMap6;
    private static String keyMap7;
    private static String keyMap8;
    private static String keyMap9;
    private static String digitMap2;
    private static String digitMap3;
    private static String digitMap4;
    private static String digitMap6;
    private static String digitMap8;
    private static String digitMap9;
    private static String modeLabel0;
    private static String modeLabel1;
    private static String modeLabel2;
    private static String modeLabel3;
    private static String okLabel;
    private static String hintStoreKey;
    /**
     * Characters each keypad key cycles through in text mode, indexed by key code minus pool entry
     * 6.
     */
    private static String[] keyMaps;
    /**
     * Digit-oriented table used instead of keyMaps when inputMode is pool entry 3 or 2, indexed
     * the same way.
     */
    private static String[] numericChars;
    /**
     * Key that cycles caseMode instead of entering a character.
     */
    private static int scrollKey;
    /**
     * Persisted under hintStoreKey. Once it is set, key codes at or above pool entry 24 are
     * inserted directly and the double-press substitution for pool entry 22 is active.
     */
    public static boolean tipSeen;
    private static int delayIndex;
    /**
     * Cancel command added to the most recently opened editor.
     */
    private Command command;
    public static GameCanvas hostCanvas;
    /**
     * Used to get the Display on which the TextBox editor is shown.
     */
    public static GameMidlet midlet;
    /**
     * Caret height, shared by all instances and overwritten by each constructor from the digit
     * font's line height.
     */
    private static int lineHeight;

    public TextEntry() {
        // Because lineHeight is static, building any field resets it for every other field too.
        lineHeight = BitmapFont.FONT_DIGITS.getLineHeight() + intPool[5];
        menu = new Button(StringTable.confirmLabel, this, intPool[15], null);
        // The stored hint flag is read once per construction; tipSeen is set only when the stored
        // value matches, never cleared here.
        if (RMS.readInt(hintStoreKey) == intPool[5]) {
            tipSeen = intPool[5] != 0;
        }
    }

    /**
     * Builds a fresh TextBox on every call, with a cancel and an OK command and a TextBoxListener
     * bound to this field and the box, then makes it the current screen. The game canvas is no
     * longer shown until something sets it back.
     */
    public final void openEditor() {
        if (opaqueFlag != opaqueFlag) {
        }
        command = new Command(StringTable.cancelLabel, intPool[0], intPool[1]);
        TextBox textBox;
        (textBox = new TextBox(title, "", maxLength, intPool[1]))
            .addCommand(command);
        textBox
            .addCommand(new Command(okLabel, intPool[2], intPool[1]));
        textBox
            .setCommandListener(new TextBoxListener(this, textBox));
        // Constraints follow inputMode. Any exception is swallowed, so a device that rejects a
        // constraint still shows the editor with the constraints given at construction.
        try {
            if (inputMode == intPool[3]) {
                textBox.setConstraints(intPool[4]);
            } else if (inputMode == intPool[5]) {
                textBox.setConstraints(intPool[3]);
            } else {
                textBox.setConstraints(intPool[1]);
            }
        } catch (Exception e) {
        }
        // Content and size limit are applied after the constraints, so the editor opens holding
        // the field's current text.
        textBox.setString(content);
        textBox.setMaxSize(maxLength);
        Display.getDisplay(midlet).setCurrent(textBox);
    }

    /**
     * Only stores the mode. maskedText and scrollX change on the next edit or setText, and the
     * paint methods switch between the masked and plain text immediately.
     */
    public final void setInputMode(int mode) {
        if (opaqueFlag != opaqueFlag) {
        }
        inputMode = mode;
    }

    /**
     * Existing content longer than the new limit is kept; further insertions are refused until
     * deletions bring it under.
     */
    public final void setMaxLength(int length) {
        if (opaqueFlag != opaqueFlag) {
        }
        maxLength = length;
    }

    /**
     * Call once per frame. It drives the caret blink, closes multi-tap cycles when their window
     * runs out, and turns a touch on the box into opening the editor.
     */
    public final void tick() {
        if (opaqueFlag != opaqueFlag) {
        }
        blinkTicks += intPool[5];
        // When the window reaches zero, the character is committed: charIndex is reset, the
        // one-capital mode ends unless the cycle came from the case key, lastKey is cleared so the
        // same key starts a new character, and the mask hides the revealed character again.
        if (repeatCount > 0) {
            repeatCount -= intPool[5];
            if (repeatCount == 0) {
                charIndex = intPool[1];
                if (caseMode == intPool[5] && lastKey != scrollKey) {
                    caseMode = intPool[1];
                }
                lastKey = intPool[13];
                updateMask();
            }
        }
        if (caretHoldTicks > 0) {
            caretHoldTicks -= intPool[5];
        }
        // Touch handling happens only while the clock reports input activity; a hit opens the
        // editor, a miss clears the focus flag.
        if (Clock.running) {
            // On the list screen the box is tested against y minus that screen's cursor y, so the
            // touch matches the scrolled position. The screen instance is created first if it is
            // missing, so reading its cursor cannot hit null.
            if (Clock.scene == ListScreen.instance) {
                if (ListScreen.instance == null) {
                    ListScreen.instance = new ListScreen();
                }
                int menuOffset = ListScreen.instance.cursor.y;
                if (Clock.hitTest(x, y - menuOffset, width, height)) {
                    openEditor();
                } else {
                    needsRedraw = intPool[1] != 0;
                }
            } else if (Clock.hitTest(x, y, width, height)) {
                openEditor();
            } else {
                needsRedraw = intPool[1] != 0;
            }
        }
    }

    /**
     * Draws the frame and text with MenuRenderer, then a one-pixel caret bar when the field is
     * focused.
     */
    public final void paintText(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
        }
        boolean selected = needsRedraw;
        if (inputMode == intPool[3]) {
            visibleText = maskedText;
        } else {
            visibleText = content;
        }
        // An empty field shows the placeholder. The caret offset is still measured on that
        // placeholder using caretPos.
        if (visibleText.equals("")) {
            visibleText = placeholder;
        }
        // The text x position is the frame x plus pool entry 0 plus scrollX. Its y centres the
        // font line by adding half of (height minus line height), taking pool entry 3 as the
        // divisor.
        MenuRenderer.drawTitledFrame(g, selected, x, y, width,
                intPool[0] + scrollX + x,
                y + (height - BitmapFont.FONT_DIGITS.getLineHeight()) / intPool[3], visibleText);
        g.setColor(intPool[1]);
        // The caret is hidden while a multi-tap window is open. Otherwise it shows during
        // caretHoldTicks, or when blinkTicks divided by pool entry 32 falls on an even phase
        // modulo pool entry 3.
        if (needsRedraw && repeatCount == 0 &&
                (caretHoldTicks > 0 || blinkTicks / intPool[32] % intPool[3] == 0)) {
            g.setColor(intPool[33]);
            // The caret x is the text origin plus the width of the visible prefix before caretPos,
            // less pool entry 5. For example, with "abc" and the caret after "ab", the bar sits at
            // the width of "ab".
            g.fillRect(
                    intPool[32] + scrollX + x +
                            BitmapFont.FONT_DIGITS.stringWidth(visibleText.substring(intPool[1], caretPos)) -
                            intPool[5],
                    y + (height - lineHeight) / intPool[3] + intPool[5], intPool[5],
                    lineHeight);
        }
    }

    /**
     * Same drawing as paintText, but with a filled frame and clipping.
     */
    public final void paintWithBackground(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
        }
        // The clip is opened to the whole screen so the frame and its title are not cut by a clip
        // left by earlier drawing.
        g.setClip(intPool[1], intPool[1], Clock.screenWidth, Clock.screenHeight);
        boolean selected = needsRedraw;
        if (inputMode == intPool[3]) {
            visibleText = maskedText;
        } else {
            visibleText = content;
        }
        if (visibleText.equals("")) {
            visibleText = placeholder;
        }
        MenuRenderer.drawFilledTitledFrame(g, selected, x, y, width, height,
                intPool[0] + scrollX + x,
                y + (height - BitmapFont.FONT_DIGITS.getLineHeight()) / intPool[3], visibleText);
        // The clip is narrowed to the inside of the box, so the caret cannot spill out. This clip
        // is still set when the method returns.
        g.setClip(x + intPool[2], y + intPool[5], width - intPool[0], height - intPool[0]);
        g.setColor(intPool[1]);
        if (needsRedraw && repeatCount == 0 &&
                (caretHoldTicks > 0 || blinkTicks / intPool[32] % intPool[3] == 0)) {
            g.setColor(intPool[33]);
            g.fillRect(
                    intPool[32] + scrollX + x +
                            BitmapFont.FONT_DIGITS.stringWidth(visibleText.substring(intPool[1], caretPos)) -
                            intPool[5],
                    y + (height - lineHeight) / intPool[3] + intPool[5], intPool[5],
                    lineHeight);
        }
    }

    /**
     * Handles one key press and returns one of two pool-derived flags. The order of checks
     * matters: delete keys first, then the direct-character path gated by tipSeen, then the case
     * key, then keypad multi-tap, and finally caret movement.
     */
    public final boolean handleKey(int keyCode) {
        if (opaqueFlag != opaqueFlag) {
        }
        // Any of three key codes deletes the character before the caret, whatever the mode.
        if (keyCode == intPool[19] || keyCode == intPool[20] || keyCode == intPool[21]) {
            deleteChar();
            return intPool[5] != 0;
        }
        // The first key in the range from pool entry 8 to pool entry 11 sets tipSeen and writes it
        // to the record store, so the setting lasts across sessions.
        if (keyCode >= intPool[8] && keyCode <= intPool[11] && !tipSeen) {
            tipSeen = intPool[5] != 0;
            RMS.writeInt(hintStoreKey, intPool[5]);
        }
        if (tipSeen) {
            if (keyCode == intPool[22]) {
                // A second press of this key within the multi-tap window swaps the character
                // before the caret for the fixed character from pool entry 23, then closes the
                // cycle.
                if (keyCode == lastKey && repeatCount < repeatDelays[delayIndex]) {
                    content = content.substring(intPool[1], caretPos - intPool[5]) +
                            (char) intPool[23] + content.substring(caretPos, content.length());
                    visibleText = content;
                    updateMask();
                    updateVisible();
                    lastKey = intPool[13];
                    return intPool[1] != 0;
                }
                lastKey = intPool[22];
            }
            // With tipSeen set, key codes at or above pool entry 24 are treated as character codes
            // and inserted as-is, skipping the keypad tables.
            if (keyCode >= intPool[24]) {
                insertChar(keyCode);
                return intPool[1] != 0;
            }
        }
        // The case key advances caseMode and wraps past pool entry 2. Setting repeatCount to pool
        // entry 5 lets the next tick run the expiry path, and recording it in lastKey there keeps
        // the one-capital mode alive.
        if (keyCode == scrollKey) {
            caseMode += intPool[5];
            if (caseMode > intPool[2]) {
                caseMode = intPool[1];
            }
            repeatCount = intPool[5];
            lastKey = keyCode;
            return intPool[1] != 0;
        }
        // Two key codes are remapped to others before the keypad range check, so they index the
        // table entries of their targets.
        if (keyCode == intPool[25]) {
            keyCode = intPool[26];
        }
        if (keyCode == intPool[27]) {
            keyCode = intPool[28];
        }
        // Keypad keys from pool entry 6 to pool entry 28 index the character tables by keyCode
        // minus pool entry 6.
        if (keyCode >= intPool[6] && keyCode <= intPool[28]) {
            if (inputMode == 0 || inputMode == intPool[3] ||
                    inputMode == intPool[2]) {
                String[] chars;
                // Modes pool 3 and pool 2 use numericChars, and mode 0 uses keyMaps. Mode pool 5
                // takes the separate direct-insert branch below.
                if (inputMode == intPool[3] || inputMode == intPool[2]) {
                    chars = numericChars;
                } else {
                    chars = keyMaps;
                }
                // Repeating the open key steps charIndex and replaces the character just before
                // the caret, without moving the caret. For example, a map string "abc" cycles a,
                // b, c and then wraps back to a.
                if (keyCode == lastKey) {
                    charIndex = (charIndex + intPool[5]) % chars[keyCode - intPool[6]].length();
                    char c = chars[keyCode - intPool[6]].charAt(charIndex);
                    // The case rule picks lower or upper case of the chosen character. The final
                    // case takes the key's last table character regardless of charIndex.
                    if (caseMode == 0) {
                        c = Character.toLowerCase(c);
                    } else if (caseMode == intPool[5]) {
                        c = Character.toUpperCase(c);
                    } else if (caseMode == intPool[3]) {
                        c = Character.toUpperCase(c);
                    } else {
                        c = chars[keyCode - intPool[6]].charAt(chars[keyCode - intPool[6]].length() -
                                intPool[5]);
                    }
                    // Only the character before the caret is replaced, and the window restarts, so
                    // quick presses keep cycling in place.
                    String newContent = content.substring(intPool[1], caretPos - intPool[5]) + c;
                    if (caretPos < content.length()) {
                        newContent += content.substring(caretPos, content.length());
                    }
                    content = newContent;
                    repeatCount = repeatDelays[delayIndex];
                    updateMask();
                } else if (content.length() < maxLength) {
                    // The one-capital mode ends if another cycle was already open, because that
                    // earlier character took the capital.
                    if (caseMode == intPool[5] && lastKey != intPool[13]) {
                        caseMode = intPool[1];
                    }
                    charIndex = intPool[1];
                    char baseChar = chars[keyCode - intPool[6]].charAt(charIndex);
                    if (caseMode == 0) {
                        baseChar = Character.toLowerCase(baseChar);
                    } else if (caseMode == intPool[5]) {
                        baseChar = Character.toUpperCase(baseChar);
                    } else if (caseMode == intPool[3]) {
                        baseChar = Character.toUpperCase(baseChar);
                    } else {
                        baseChar = chars[keyCode - intPool[6]].charAt(chars[keyCode - intPool[6]].length() -
                                intPool[5]);
                    }
                    // Inserts the key's first character at the caret, moves the caret past it,
                    // opens the window and records the key for cycling.
                    String newContent = content.substring(intPool[1], caretPos) + baseChar;
                    if (caretPos < content.length()) {
                        newContent += content.substring(caretPos, content.length());
                    }
                    content = newContent;
                    repeatCount = repeatDelays[delayIndex];
                    caretPos += intPool[5];
                    updateMask();
                    updateVisible();
                    lastKey = keyCode;
                }
            } else if (inputMode == intPool[5]) {
                insertChar(keyCode);
                repeatCount = intPool[5];
            }
        } else {
            // Keys outside the keypad range close any open cycle. Left and right move the caret
            // one place within the content bounds and hold it visible, another key deletes, and
            // any other key is only recorded.
            charIndex = intPool[1];
            lastKey = intPool[13];
            if (keyCode == intPool[29]) {
                if (caretPos > 0) {
                    caretPos -= intPool[5];
                    updateVisible();
                    caretHoldTicks = intPool[14];
                    return intPool[1] != 0;
                }
            } else if (keyCode == intPool[30]) {
                if (caretPos < content.length()) {
                    caretPos += intPool[5];
                    updateVisible();
                    caretHoldTicks = intPool[14];
                    return intPool[1] != 0;
                }
            } else if (keyCode == intPool[31]) {
                deleteChar();
                return intPool[1] != 0;
            } else {
                lastKey = keyCode;
            }
        }
        return intPool[5] != 0;
    }

    /**
     * Returns one pool-derived flag when c lies outside all three ranges (pool 6 to 7, 8 to 9, 10
     * to 11), and the other when it lies inside any of them.
     */
    public static boolean isAllowedChar(char c) {
        if (opaqueFlag != opaqueFlag) {
        }
        return (c < intPool[6] || c > intPool[7]) && (c < intPool[8] || c > intPool[9]) &&
                (c < intPool[10] || c > intPool[11]) ? intPool[1] != 0 : intPool[5] != 0;
    }

    /**
     * In modes pool 3 and pool 2 only key codes in the same three ranges are accepted; other modes
     * accept any code. In all modes the content must be under maxLength. The code is cast to a
     * char and inserted at the caret, which then advances.
     */
    private void insertChar(int keyCode) {
        if (opaqueFlag != opaqueFlag) {
        }
        if (((inputMode != intPool[3] && inputMode != intPool[2]) ||
                (keyCode >= intPool[6] && keyCode <= intPool[7]) || (keyCode >= intPool[8] &&
                        keyCode <= intPool[9]) ||
                (keyCode >= intPool[10] && keyCode <= intPool[11])) &&
                content.length() < maxLength) {
            String newContent = content.substring(intPool[1], caretPos) + (char) keyCode;
            if (caretPos < content.length()) {
                newContent += content.substring(caretPos, content.length());
            }
            content = newContent;
            caretPos += intPool[5];
            updateMask();
            updateVisible();
        }
    }

    /**
     * Removes the character before the caret and moves the caret back. Nothing happens at position
     * zero or on empty content.
     */
    public final void deleteChar() {
        if (opaqueFlag != opaqueFlag) {
        }
        if (caretPos > 0 && content.length() > 0) {
            content = content.substring(intPool[1], caretPos - intPool[5]) +
                    content.substring(caretPos, content.length());
            caretPos -= intPool[5];
            updateVisible();
            updateMask();
        }
    }

    /**
     * Rebuilds the mask only in masked mode: one star per content character. While a multi-tap
     * window is open, the character just before the caret is shown in clear, so "abc" with the
     * caret at the end becomes "**c".
     */
    private void updateMask() {
        if (opaqueFlag != opaqueFlag) {
        }
        if (inputMode == intPool[3]) {
            maskedText = "";
            for (int i = intPool[1]; i < content.length(); i++) {
                maskedText += "*";
            }
            if (repeatCount > 0 && caretPos > 0) {
                maskedText = maskedText.substring(intPool[1], caretPos - intPool[5]) +
                        content.charAt(caretPos - intPool[5]) +
                        maskedText.substring(caretPos, maskedText.length());
            }
        }
    }

    /**
     * Keeps the caret inside the box by adjusting scrollX against the pixel width of the visible
     * text.
     */
    private void updateVisible() {
        if (opaqueFlag != opaqueFlag) {
        }
        if (inputMode == intPool[3]) {
            visibleText = maskedText;
        } else {
            visibleText = content;
        }
        // If the text is scrolled and its end now leaves empty space on the right (for example
        // after a deletion), it is shifted right to end near the box's right edge.
        if (scrollX < 0 &&
                BitmapFont.FONT_DIGITS.stringWidth(visibleText) + scrollX <
                        width - intPool[0] - intPool[16]) {
            scrollX = width - intPool[14] -
                    BitmapFont.FONT_DIGITS.stringWidth(visibleText);
        }
        // If the caret would fall left of the box, the text is scrolled so the caret sits pool
        // entry 17 pixels in. If it would pass the right margin, the text is scrolled so the caret
        // lands just inside that margin.
        if (scrollX +
                BitmapFont.FONT_DIGITS.stringWidth(visibleText.substring(intPool[1], caretPos)) <= 0) {
            scrollX = -BitmapFont.FONT_DIGITS.stringWidth(visibleText.substring(intPool[1], caretPos));
            scrollX += intPool[17];
        } else if (scrollX +
                BitmapFont.FONT_DIGITS.stringWidth(visibleText.substring(intPool[1], caretPos)) >= width - intPool[18]) {
            scrollX = width - intPool[14] -
                    BitmapFont.FONT_DIGITS.stringWidth(visibleText.substring(intPool[1], caretPos)) - intPool[19];
        }
        // A positive shift would leave a gap before the first character, so it is replaced here.
        if (scrollX > 0) {
            scrollX = intPool[1];
        }
    }

    public final String getText() {
        if (opaqueFlag != opaqueFlag) {
        }
        return content;
    }

    /**
     * Null is ignored. Otherwise any open multi-tap cycle is cancelled, the text is replaced, and
     * the caret moves to the end.
     */
    public final void setText(String newText) {
        if (opaqueFlag != opaqueFlag) {
        }
        if (newText != null) {
            lastKey = intPool[13];
            repeatCount = intPool[1];
            charIndex = intPool[1];
            content = newText;
            visibleText = newText;
            // The mask is rebuilt while repeatCount is already reset, so no character is revealed.
            // caretPos is set before updateVisible so the scroll follows the new end.
            updateMask();
            caretPos = newText.length();
            updateVisible();
        }
    }

    /**
     * Callback entry point; action 1000 deletes the character before the caret, and other actions
     * are ignored.
     */
    @Override
    public final void handle(int action, Object target) {
        if (opaqueFlag != opaqueFlag) {
        }
        switch (action) {
            case 1000:
                deleteChar();
                break;
        }
    }

    /**
     * Decoded table of constants read throughout the class. It is filled during class
     * initialization, before any instance exists.
     */
    private static int[] intPool;
    /**
     * Source text for intPool, set by initStrings and unpacked by initIntPool.
     */
    private static String encodedIntTable;
    private boolean inputFlag = intPool[1] != 0;
    private static int opaqueFlag;

    static {
        // The strings must be decoded before the pool, and the pool before every other statement
        // here, because all later lines index intPool.
        initStrings();
        initIntPool();
        // Fixes which repeatDelays entry each key press uses.
        delayIndex = intPool[3];
        repeatDelays = new int[intPool[34]];
        repeatDelays[intPool[1]] = intPool[35];
        repeatDelays[intPool[5]] = intPool[29];
        repeatDelays[intPool[3]] = intPool[36];
        repeatDelays[intPool[2]] = intPool[37];
        repeatDelays[intPool[0]] = intPool[38];
        repeatDelays[intPool[32]] = intPool[0];
        repeatDelays[intPool[38]] = intPool[3];
        lineHeight = intPool[1];
        // Both tables have one entry per key from the keypad base code, covering the digit keys
        // and the star and hash keys.
        keyMaps = new String[intPool[18]];
        keyMaps[intPool[1]] = " 0";
        keyMaps[intPool[5]] = keyMap1;
        keyMaps[intPool[3]] = keyMap2;
        keyMaps[intPool[2]] = keyMap3;
        keyMaps[intPool[0]] = keyMap4;
        keyMaps[intPool[32]] = keyMap5;
        keyMaps[intPool[38]] = keyMap6;
        keyMaps[intPool[34]] = keyMap7;
        keyMaps[intPool[19]] = keyMap8;
        keyMaps[intPool[37]] = keyMap9;
        keyMaps[intPool[14]] = "*";
        keyMaps[intPool[36]] = "#";
        numericChars = new String[intPool[18]];
        numericChars[intPool[1]] = "0";
        numericChars[intPool[5]] = "1";
        numericChars[intPool[3]] = digitMap2;
        numericChars[intPool[2]] = digitMap3;
        numericChars[intPool[0]] = digitMap4;
        numericChars[intPool[32]] = keyMap5;
        numericChars[intPool[38]] = digitMap6;
        numericChars[intPool[34]] = keyMap7;
        numericChars[intPool[19]] = digitMap8;
        numericChars[intPool[37]] = digitMap9;
        numericChars[intPool[14]] = "0";
        numericChars[intPool[36]] = "0";
        String[] modeLabels = new String[intPool[0]];
        modeLabels[intPool[1]] = modeLabel0;
        modeLabels[intPool[5]] = modeLabel1;
        modeLabels[intPool[3]] = modeLabel2;
        modeLabels[intPool[2]] = modeLabel3;
        // The case-cycling key shares its code with a table index used here for the hash entry.
        scrollKey = intPool[36];
        int[][] count = new int[intPool[39]][];
        count[intPool[1]] = new int[] { intPool[24], intPool[6] };
        count[intPool[5]] = new int[] { intPool[40], intPool[41] };
        count[intPool[3]] = new int[] { intPool[42], intPool[43] };
        count[intPool[2]] = new int[] { intPool[44], intPool[45] };
        count[intPool[0]] = new int[] { intPool[46], intPool[47] };
        count[intPool[32]] = new int[] { intPool[48], intPool[49] };
        count[intPool[38]] = new int[] { intPool[50], intPool[51] };
        count[intPool[34]] = new int[] { intPool[52], intPool[53] };
        count[intPool[19]] = new int[] { intPool[54], intPool[55] };
        count[intPool[37]] = new int[] { intPool[7], intPool[56] };
        count[intPool[14]] = new int[] { intPool[25], intPool[57] };
        count[intPool[36]] = new int[] { intPool[27], intPool[58] };
        count[intPool[18]] = new int[] { intPool[59], intPool[60] };
        count[intPool[16]] = new int[] { intPool[61], intPool[10] };
        count[intPool[29]] = new int[] { intPool[62], intPool[63], intPool[11] };
        count[intPool[30]] = new int[] { intPool[64], intPool[65] };
        count[intPool[66]] = new int[] { intPool[67], intPool[68] };
    }

    /**
     * Fills the static labels, key-map strings, store key and the packed constant table, each
     * through decodeString.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
        }
        okLabel = decodeString(new byte[]{});
        hintStoreKey = decodeString(new byte[]{});
        keyMap1 = decodeString(new byte[]{});
        keyMap2 = decodeString(new byte[]{});
        keyMap3 = decodeString(new byte[]{});
        keyMap4 = decodeString(new byte[]{});
        keyMap5 = decodeString(new byte[]{});
        keyMap6 = decodeString(new byte[]{});
        keyMap7 = decodeString(new byte[]{});
        keyMap8 = decodeString(new byte[]{});
        keyMap9 = decodeString(new byte[]{});
        digitMap2 = decodeString(new byte[]{});
        digitMap3 = decodeString(new byte[]{});
        digitMap4 = decodeString(new byte[]{});
        digitMap6 = decodeString(new byte[]{});
        digitMap8 = decodeString(new byte[]{});
        digitMap9 = decodeString(new byte[]{});
        modeLabel0 = decodeString(new byte[]{});
        modeLabel1 = decodeString(new byte[]{
                (byte) 16,
                (byte) 38,
                (byte) -100,
                (byte) 0,
                (byte) 66
        });
        modeLabel2 = decodeString(new byte[]{});
        modeLabel3 = decodeString(new byte[]{
                (byte) 0,
                (byte) -10,
                (byte) -52,
                (byte) -66,
                (byte) 50
        });
        encodedIntTable = decodeString(new byte[]{
                (byte) 81,
                (byte) -64,
                (byte) 59,
                (byte) 94,
                (byte) 28,
                (byte) 111,
                (byte) -25,
                (byte) -108,
                (byte) 47,
                (byte) 47,
                (byte) 52,
                (byte) -31,
                (byte) -110,
                (byte) -21,
                (byte) 115,
                (byte) 36,
                (byte) -127,
                (byte) 23,
                (byte) -53,
                (byte) -126,
                (byte) 44,
                (byte) 63,
                (byte) -73,
                (byte) -25,
                (byte) 127,
                (byte) 31,
                (byte) -28,
                (byte) -20,
                (byte) 98,
                (byte) 59,
                (byte) 67,
                (byte) -125,
                (byte) -15,
                (byte) 96,
                (byte) -101,
                (byte) 113,
                (byte) -4,
                (byte) -49,
                (byte) 71,
                (byte) 110,
                (byte) 79,
                (byte) 79,
                (byte) -108,
                (byte) -29,
                (byte) 50,
                (byte) 11,
                (byte) -109,
                (byte) 12,
                (byte) 33,
                (byte) -80,
                (byte) -86,
                (byte) -81,
                (byte) -64,
                (byte) -38,
                (byte) 86,
                (byte) -63,
                (byte) 64,
                (byte) 124,
                (byte) -4,
                (byte) 92,
                (byte) 2,
                (byte) 91,
                (byte) -29,
                (byte) -52,
                (byte) 17,
                (byte) -128,
                (byte) 124,
                (byte) 95,
                (byte) -28,
                (byte) -81,
                (byte) 39,
                (byte) 84,
                (byte) -30,
                (byte) -17,
                (byte) 116,
                (byte) -84,
                (byte) -22,
                (byte) -85,
                (byte) 51,
                (byte) -22,
                (byte) 117,
                (byte) -48,
                (byte) 11,
                (byte) 66,
                (byte) 116,
                (byte) 58,
                (byte) -74,
                (byte) 97,
                (byte) -32,
                (byte) 28,
                (byte) -25,
                (byte) -79,
                (byte) 106,
                (byte) -5,
                (byte) 3,
                (byte) 58,
                (byte) 114,
                (byte) -68,
                (byte) -37,
                (byte) 114,
                (byte) 60,
                (byte) -36,
                (byte) -121,
                (byte) -12,
                (byte) 15,
                (byte) -80,
                (byte) -44,
                (byte) 12,
                (byte) 114,
                (byte) 43,
                (byte) 83,
                (byte) 74,
                (byte) -31,
                (byte) 78,
                (byte) -21,
                (byte) -94,
                (byte) -52,
                (byte) 17,
                (byte) 87,
                (byte) -60,
                (byte) 95,
                (byte) 28,
                (byte) -124,
                (byte) 92,
                (byte) 66,
                (byte) -48,
                (byte) -93,
                (byte) -102,
                (byte) -47,
                (byte) 82,
                (byte) -69,
                (byte) -46,
                (byte) -100,
                (byte) 30,
                (byte) 103,
                (byte) 20,
                (byte) -81,
                (byte) -36,
                (byte) -76,
                (byte) 108,
                (byte) 18,
                (byte) -106,
                (byte) -13,
                (byte) -28,
                (byte) -85,
                (byte) -42,
                (byte) 53,
                (byte) 64,
                (byte) 26,
                (byte) -65,
                (byte) 55,
                (byte) 100,
                (byte) -8,
                (byte) -97,
                (byte) 100,
                (byte) -68,
                (byte) -52,
                (byte) -69,
                (byte) -61,
                (byte) -6,
                (byte) 122,
                (byte) -32,
                (byte) 27,
                (byte) 50,
                (byte) 101,
                (byte) 79,
                (byte) -57,
                (byte) -76,
                (byte) -55,
                (byte) -49,
                (byte) 20,
                (byte) -52,
                (byte) -99,
                (byte) -117,
                (byte) 19,
                (byte) 10,
                (byte) -16,
                (byte) 48,
                (byte) 43,
                (byte) 98,
                (byte) -47,
                (byte) 31,
                (byte) -105,
                (byte) -124,
                (byte) 77,
                (byte) 63,
                (byte) -60,
                (byte) 28,
                (byte) -18,
                (byte) -37,
                (byte) 99,
                (byte) 90,
                (byte) -62,
                (byte) 0,
                (byte) -5,
                (byte) -110,
                (byte) 49,
                (byte) 47,
                (byte) -89,
                (byte) -44,
                (byte) 59,
                (byte) 111,
                (byte) -12,
                (byte) 44,
                (byte) 14,
                (byte) 43,
                (byte) -77,
                (byte) 106,
                (byte) -100,
                (byte) 80,
                (byte) -117,
                (byte) -62,
                (byte) 55,
                (byte) -1,
                (byte) 119,
                (byte) 36,
                (byte) -23,
                (byte) 95,
                (byte) -92,
                (byte) 124,
                (byte) 116,
                (byte) 123,
                (byte) -125,
                (byte) -70,
                (byte) 110,
                (byte) -96,
                (byte) 91,
                (byte) -14,
                (byte) 99,
                (byte) -113,
                (byte) 7,
                (byte) 116,
                (byte) -41,
                (byte) -113,
                (byte) 84,
                (byte) -116,
                (byte) -84,
                (byte) 75,
                (byte) -45,
                (byte) -54,
                (byte) 20,
                (byte) -16,
                (byte) 107,
                (byte) 34,
                (byte) 18,
                (byte) -33,
                (byte) -41,
                (byte) 68,
                (byte) -33,
                (byte) 61,
                (byte) -115,
                (byte) -36,
                (byte) -62,
                (byte) -101,
                (byte) 66,
                (byte) 26,
                (byte) 81,
                (byte) -64,
                (byte) -118,
                (byte) 82,
                (byte) 28,
                (byte) 111,
                (byte) 38,
                (byte) -108,
                (byte) 47,
                (byte) 47,
                (byte) 116,
                (byte) -20,
                (byte) -110,
                (byte) -21,
                (byte) -6,
                (byte) 42,
                (byte) -127,
                (byte) 16,
                (byte) 57,
                (byte) -126,
                (byte) 44,
                (byte) 63,
                (byte) 38,
                (byte) -28,
                (byte) 127,
                (byte) 31,
                (byte) -12,
                (byte) 60,
                (byte) 98,
                (byte) 59,
                (byte) 23,
                (byte) 122,
                (byte) -15,
                (byte) 96,
                (byte) 39,
                (byte) 74,
                (byte) 102
        });
    }

    // Packs every four characters of the decoded table into one int.
    private static void initIntPool() {
        if (opaqueFlag != opaqueFlag) {
        }
        // Integer division drops any trailing characters that do not fill a group of four.
        int actualLength = encodedIntTable.length() / 4;
        intPool = new int[actualLength];
        for (int i = 0; i < actualLength; i++) {
            // The first character of each group goes to the top byte. For example, characters with
            // codes 0, 0, 1 and 2 give 258.
            intPool[i] = (encodedIntTable.charAt(i * 4) << 24) |
                    (encodedIntTable.charAt(i * 4 + 1) << 16) |
                    (encodedIntTable.charAt(i * 4 + 2) << 8) |
                    encodedIntTable.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
        }
        // The input is the encoded text followed by two checksum bytes, so the decoded length is
        // two less than the array.
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] keyMaterial = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with its index times 13 and with a key byte chosen by (i*7+3) mod
            // 16, then has the key byte at i mod 16 subtracted.
            int mixed = data[i] ^ (i * 13);
            int k = keyMaterial[(i * 7 + 3) & 0x0F];
            result[i] = (byte) (mixed ^ k);
            result[i] -= keyMaterial[i & 0x0F];
        }
        // The checksum is a base-31 rolling hash of the decoded bytes, kept to 16 bits.
        int expectedHash = 0;
        for (int i = 0; i < length; i++) {
            expectedHash = (expectedHash * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian in the final two bytes.
        int actual = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (actual != expectedHash) {
            return "";
        }
        // The decoded bytes are read as UTF-8; a decoding failure also yields the empty string.
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
