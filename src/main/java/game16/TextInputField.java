/*
 * Implements a keypad text field: handleKey turns each key code into a delete, a direct insert, a
 * multi-tap cycle through the characters mapped to a digit key, a cursor move or a case change.
 * The text lives in buffer, maskedBuffer holds a starred copy for the masked mode, and every edit
 * runs updateMask and updateDisplayText so paint and paintHighlighted draw current text at the
 * right scroll. tick must run once per frame: it advances the blink count, ends a pending
 * multi-tap character when its delay runs out, and opens a TextBox when the pointer touches the
 * field. Most numeric constants are read from intTable, which the static block builds before any
 * other table.
 */
package game16;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

public final class TextInputField implements Callback {
    public boolean cursorEnabled;
    /**
     * The text last chosen for drawing: maskedBuffer in the masked mode, buffer otherwise, or hint
     * when that is empty.
     */
    private String displayText;
    /**
     * Chosen by the mode key; 0 lowers the next character, intTable[5] and intTable[3] raise it,
     * and any other value takes the last character of the key's entry.
     */
    private int caseMode;
    /**
     * Previous key, compared with each press to detect a repeat for multi-tap; intTable[13] marks
     * that no character is pending.
     */
    private int lastKey;
    /**
     * Position inside the current key's character string while the same key is pressed again and
     * again.
     */
    private int charIndex;
    private String maskedBuffer;
    private int maxLength;
    /**
     * The real, unmasked text; getText returns it.
     */
    private String buffer;
    /**
     * Ticks left before a pending multi-tap character is committed; tick counts it down and both
     * paint methods hide the cursor while it is nonzero.
     */
    private int cursorDelay;
    private static String modeName1;
    private static String firstUseKey;
    private static String modeName2;
    /**
     * These key strings are decoded in initStrings and only placed into alphaChars and
     * numericChars by the static block.
     */
    private static String key3Letters;
    private static String key2Letters;
    private static String key1Letters;
    /**
     * Built in the static block; only the entry at maxIndexKey is read, as the multi-tap delay.
     */
    private static final int[] delays;
    private static String key9Letters;
    private static String keyExtraB;
    private static String keyExtraC;
    private static String keyExtraD;
    private static String keyExtraA;
    /**
     * Horizontal shift applied to the text and cursor; updateDisplayText keeps it at or below
     * zero.
     */
    private int scrollOffset;
    private static String[] alphaChars;
    /**
     * Insertion index in buffer, kept between zero and buffer.length() by the edit and move code.
     */
    private int cursorPos;
    private static String[] numericChars;
    /**
     * Ticks during which the cursor is drawn solid instead of blinking; reset after each cursor
     * move.
     */
    private int flashTimer;
    public int height;
    private static String modeName3;
    private static String key0Letters;
    private static String modeName4;
    private static int modeKey;
    public String text;
    public int x;
    public int width;
    public static Screens screens;
    public String initialText;
    private int tickCount;
    private int inputMode;
    /**
     * Built with this field as its callback, so its events arrive in notify.
     */
    public Button blinkTimer;
    private boolean ready;
    public boolean focused;
    public String hint;
    public static GameMidlet midlet;
    private Command command;
    private static int maxIndexKey;
    /**
     * Once set, character codes at or above intTable[24] are inserted as they are; the flag is
     * stored in RMS under firstUseKey so it survives restarts.
     */
    public static boolean started;
    public int y;
    /**
     * Shared by all instances and recomputed by each constructor from the numeric font's line
     * height.
     */
    private static int cursorHeight;
    private static String numericKey3;
    private static String numericKey2;
    private static String numericKey0;
    private static String numericKey9;
    private static String numericExtraC;
    private static String numericExtraD;
    /**
     * Label of the TextBox's second command.
     */
    private static String backLabel;

    /**
     * Sets every counter from intTable, then restores started from RMS.
     */
    public TextInputField() {
        this.ready = intTable[1] != 0;
        this.text = "";
        this.hint = "";
        this.buffer = "";
        this.maskedBuffer = "";
        this.displayText = "";
        this.cursorPos = intTable[1];
        this.tickCount = intTable[1];
        this.maxLength = intTable[12];
        this.scrollOffset = intTable[1];
        this.lastKey = intTable[13];
        this.cursorDelay = intTable[1];
        this.charIndex = intTable[1];
        this.flashTimer = intTable[14];
        this.inputMode = intTable[1];
        this.caseMode = intTable[1];
        this.initialText = "";
        this.buffer = "";
        // The cursor is the font's line height plus intTable[5] tall.
        cursorHeight = BitmapFont.FONT_NUMERIC.getLineHeight() + intTable[5];
        this.blinkTimer = new Button(StringConstants.buttonLabel, this, intTable[15], null);
        // handleKey stores intTable[5] under this key, so a match means that branch ran in an
        // earlier session and started is set as handleKey set it.
        if (RMS.readInt(firstUseKey) == intTable[5]) {
            started = intTable[5] != 0;
        }
    }

    /**
     * Only changes the mode; the mask and display text follow on the next edit or setText, so set
     * the mode before loading text.
     */
    public final void setMode(int mode) {
        this.inputMode = mode;
    }

    /**
     * Opens a system TextBox with an OK and a back command, handing both to a TextBoxListener that
     * also gets the box.
     */
    public final void showTextBox() {
        this.command = new Command(StringConstants.okLabel, intTable[0], intTable[1]);
        TextBox tb = new TextBox(initialText, "", maxLength, intTable[1]);
        tb.addCommand(this.command);
        tb.addCommand(new Command(backLabel, intTable[2], intTable[1]));
        tb.setCommandListener(new TextBoxListener(this, tb));
        // Constraints follow inputMode; any exception from setConstraints is swallowed so the box
        // is still shown.
        try {
            if (inputMode == intTable[3])
                tb.setConstraints(intTable[4]);
            else if (inputMode == intTable[5])
                tb.setConstraints(intTable[3]);
            else
                tb.setConstraints(intTable[1]);
        } catch (Exception e) {}
        // The box starts with the field's current text and the same length cap.
        tb.setString(buffer);
        tb.setMaxSize(maxLength);
        Display.getDisplay(midlet).setCurrent(tb);
    }

    /**
     * Filled by decodeIntTable in the static block; has no initializer, so that later assignment
     * is not overwritten.
     */
    private static int[] intTable;

    // Packs every four characters of the decoded string into one int
    private static void decodeIntTable() {
        // Characters are packed big-endian, the first of each group in the top byte; count drops
        // any remainder, so a 10-character string gives 2 ints and its last 2 characters are
        // ignored.
        String raw = encodedIntTable;
        int count = raw.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each character is expected to fit in 8 bits, as shifts of 8 leave no room for wider
            // values.
            intTable[i] = (raw.charAt(i * 4) << 24) | (raw.charAt(i * 4 + 1) << 16) |
                          (raw.charAt(i * 4 + 2) << 8) | raw.charAt(i * 4 + 3);
        }
    }

    /**
     * Caps only later inserts; text already longer than the new limit is kept.
     */
    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Draws the framed field with its text, then the cursor; in this class y serves as the
     * horizontal position and x as the vertical one.
     */
    public final void paint(ScaledGraphics g) {
        boolean f = this.focused;
        if (inputMode == intTable[3])
            displayText = maskedBuffer;
        else
            displayText = buffer;
        // An empty field shows the hint instead.
        if (displayText.equals("")) {
            displayText = hint;
        }
        HudRenderer.drawFramedTitle(g, f, y, x, width, intTable[0] + scrollOffset + y, x + (height - BitmapFont.FONT_NUMERIC.getLineHeight()) / intTable[3],
            displayText);
        g.setColor(intTable[1]);
        if (this.focused) {
            // No cursor while a multi-tap character is pending; after a move flashTimer keeps it
            // solid, otherwise it toggles every intTable[32] ticks.
            if (cursorDelay == 0) {
                if (flashTimer > 0 || tickCount / intTable[32] % intTable[3] == 0) {
                    g.setColor(intTable[33]);
                    // The cursor sits just after the measured width of the text before cursorPos,
                    // shifted by scrollOffset.
                    g.fillRect(intTable[32] + scrollOffset + y + BitmapFont.FONT_NUMERIC.stringWidth(displayText.substring(intTable[1], cursorPos)) - intTable[5],
                        x + (height - cursorHeight) / intTable[3] + intTable[5],
                        intTable[5],
                        cursorHeight);
                }
            }
        }
    }

    /**
     * Fills labels, key strings, mode names and encodedIntTable; it must run before
     * decodeIntTable, which reads encodedIntTable.
     */
    private static void initStrings() {
        backLabel = decodeBytes(new byte[] {});
        firstUseKey = decodeBytes(new byte[] {});
        key1Letters = decodeBytes(new byte[] {});
        key3Letters = decodeBytes(new byte[] {});
        key2Letters = decodeBytes(new byte[] {});
        key0Letters = decodeBytes(new byte[] {});
        keyExtraA = decodeBytes(new byte[] {});
        key9Letters = decodeBytes(new byte[] {});
        keyExtraB = decodeBytes(new byte[] {});
        keyExtraC = decodeBytes(new byte[] {});
        keyExtraD = decodeBytes(new byte[] {});
        numericKey3 = decodeBytes(new byte[] {});
        numericKey2 = decodeBytes(new byte[] {});
        numericKey0 = decodeBytes(new byte[] {});
        numericKey9 = decodeBytes(new byte[] {});
        numericExtraC = decodeBytes(new byte[] {});
        numericExtraD = decodeBytes(new byte[] {});
        modeName1 = decodeBytes(new byte[] {});
        modeName2 = decodeBytes(new byte[] {16,38,-100,0,66});
        modeName3 = decodeBytes(new byte[] {});
        modeName4 = decodeBytes(new byte[] {0,-10,-52,-66,50});
        encodedIntTable = decodeBytes(new byte[] {
            81,-64,59,94,28,111,-25,-108,47,47,
            52,-31,-110,-21,115,36,-127,23,-53,-126,
            44,63,-73,-25,127,31,-28,-20,98,59,
            67,-125,-15,96,-101,113,-4,-49,71,110,
            79,79,-108,-29,50,11,-109,12,33,-80,
            -86,-81,-64,-38,86,-63,64,124,-4,92,
            2,91,-29,-52,17,-128,124,95,-28,-81,
            39,84,-30,-17,116,-84,-22,-85,51,-22,
            117,-48,11,66,116,58,-74,97,-32,28,
            -25,-79,106,-5,3,58,114,-68,-37,114,
            60,-36,-121,-12,15,-80,-44,12,114,43,
            83,74,-31,78,-21,-94,-52,17,87,-60,
            95,28,-124,92,66,-48,-93,-102,-47,82,
            -69,-46,-100,30,103,20,-81,-36,-76,108,
            18,-106,-13,-28,-85,-42,53,64,26,-65,
            55,100,-8,-97,100,-68,-52,-69,-61,-6,
            122,-32,27,50,101,79,-57,-76,-55,-49,
            20,-52,-99,-117,19,10,-16,48,43,98,
            -47,31,-105,-124,77,63,-60,28,-18,-37,
            99,90,-62,0,-5,-110,49,47,-89,-44,
            59,111,-12,44,14,43,-77,106,-100,80,
            -117,-62,55,-1,119,36,-23,95,-92,124,
            116,123,-125,-70,110,-96,91,-14,99,-113,
            7,116,-41,-113,84,-116,-84,75,-45,-54,
            20,-16,107,34,18,-33,-41,68,-33,61,
            -115,-36,-62,-101,66,26,81,-64,-118,82,
            28,111,38,-108,47,47,116,-20,-110,-21,
            -6,42,-127,16,57,-126,44,63,38,-28,
            127,31,-12,60,98,59,23,122,-15,96,
            39,74,102});
    }

    /**
     * Same text and cursor logic as paint, but draws a full framed panel of the field's height and
     * clips the cursor to it.
     */
    public final void paintHighlighted(ScaledGraphics g) {
        // The clip is first opened to the whole screen so the frame is not cut by a clip left from
        // earlier drawing.
        g.setClip(intTable[1], intTable[1], MainCanvas.screenWidth,
            MainCanvas.screenHeight);
        boolean f = this.focused;
        if (inputMode == intTable[3])
            displayText = maskedBuffer;
        else
            displayText = buffer;
        if (displayText.equals("")) {
            displayText = hint;
        }
        HudRenderer.drawFramedPanel(g, f, y, x, width, height, intTable[0] + scrollOffset + y, x + (height - BitmapFont.FONT_NUMERIC.getLineHeight()) / intTable[3],
            displayText);
        // Clips to the field's inner area so a cursor scrolled past the edge is not drawn over the
        // frame; the clip stays set after return.
        g.setClip(y + intTable[2], x + intTable[5], width - intTable[0],
            height - intTable[0]);
        g.setColor(intTable[1]);
        if (this.focused) {
            if (cursorDelay == 0) {
                if (flashTimer > 0 || tickCount / intTable[32] % intTable[3] == 0) {
                    g.setColor(intTable[33]);
                    g.fillRect(intTable[32] + scrollOffset + y + BitmapFont.FONT_NUMERIC.stringWidth(displayText.substring(intTable[1], cursorPos)) - intTable[5],
                        x + (height - cursorHeight) / intTable[3] + intTable[5],
                        intTable[5],
                        cursorHeight);
                }
            }
        }
    }

    /**
     * Returns the intTable[5]-based result for delete keys and unhandled keys, and the
     * intTable[1]-based result when a key edited the text, moved the cursor or changed case.
     */
    public final boolean handleKey(int key) {
        // These three codes delete before any mode check, so they work in every mode.
        if (key == intTable[19] || key == intTable[20] || key == intTable[21]) {
            deleteChar();
            return intTable[5] != 0;
        }
        // The first key in the range intTable[8] to intTable[11] switches on direct insertion for
        // good and saves that choice.
        if (key >= intTable[8] && key <= intTable[11] && !started) {
            started = intTable[5] != 0;
            RMS.writeInt(firstUseKey, intTable[5]);
        }
        if (started) {
            if (key == intTable[22]) {
                // A second press of key intTable[22] while cursorDelay is below the multi-tap
                // delay replaces the character before the cursor with intTable[23]; lastKey is
                // then cleared so a third press inserts again.
                if (key == this.lastKey && cursorDelay < delays[maxIndexKey]) {
                    buffer = buffer.substring(intTable[1], cursorPos - intTable[5]) + (char)intTable[23] + buffer.substring(cursorPos, buffer.length());
                    displayText = buffer;
                    updateMask();
                    updateDisplayText();
                    lastKey = intTable[13];
                    return intTable[1] != 0;
                }
                this.lastKey = intTable[22];
            }
            // Returns before the keypad logic, so these codes never start multi-tap.
            if (key >= intTable[24]) {
                insertChar(key);
                return intTable[1] != 0;
            }
        }
        // The mode key cycles caseMode, wrapping past intTable[2] back to intTable[1]; because
        // lastKey becomes modeKey, tick keeps the new case when the short delay expires.
        if (key == modeKey) {
            caseMode += intTable[5];
            if (caseMode > intTable[2]) {
                caseMode = intTable[1];
            }
            cursorDelay = intTable[5];
            this.lastKey = key;
            return intTable[1] != 0;
        }
        // These two codes are remapped into the keypad range checked next.
        if (key == intTable[25]) {
            key = intTable[26];
        }
        if (key == intTable[27]) {
            key = intTable[28];
        }
        // Keys from intTable[6] to intTable[28] index the character tables by key minus
        // intTable[6].
        if (key >= intTable[6] && key <= intTable[28]) {
            // These modes use multi-tap; modes intTable[3] and intTable[2] draw from numericChars,
            // the others from alphaChars.
            if (inputMode == 0 || inputMode == intTable[3] || inputMode == intTable[2]) {
                String[] table;
                if (inputMode == intTable[3] || inputMode == intTable[2])
                    table = numericChars;
                else {
                    table = alphaChars;
                }
                // A repeated key cycles the pending character in place; for an entry of length 4
                // and a step of 1, charIndex 3 wraps back to 0.
                if (key == this.lastKey) {
                    charIndex = (charIndex + intTable[5]) % table[key - intTable[6]].length();
                    char ch = table[key - intTable[6]].charAt(charIndex);
                    if (caseMode == 0)
                        ch = Character.toLowerCase(ch);
                    else if (caseMode == intTable[5])
                        ch = Character.toUpperCase(ch);
                    else if (caseMode == intTable[3])
                        ch = Character.toUpperCase(ch);
                    else
                        ch = table[key - intTable[6]].charAt(table[key - intTable[6]].length() - intTable[5]);
                    // Replaces the character just before the cursor, the pending one, rather than
                    // inserting, so length and cursor stay the same and no scroll refresh is
                    // needed.
                    String s = buffer.substring(intTable[1], cursorPos - intTable[5]) + ch;
                    if (cursorPos < buffer.length()) {
                        s += buffer.substring(cursorPos, buffer.length());
                    }
                    buffer = s;

                    // Restarting the delay keeps the character open to further presses and, in the
                    // masked mode, visible.
                    cursorDelay = delays[maxIndexKey];
                    updateMask();
                } else if (buffer.length() < maxLength) {
                    // Case mode intTable[5] covers one character: tick drops it when that
                    // character's delay expires, and this check drops it if another key follows
                    // first.
                    if (caseMode == intTable[5] && this.lastKey != intTable[13]) {
                        caseMode = intTable[1];
                    }
                    charIndex = intTable[1];
                    char ch = table[key - intTable[6]].charAt(charIndex);
                    if (caseMode == 0)
                        ch = Character.toLowerCase(ch);
                    else if (caseMode == intTable[5])
                        ch = Character.toUpperCase(ch);
                    else if (caseMode == intTable[3])
                        ch = Character.toUpperCase(ch);
                    else
                        ch = table[key - intTable[6]].charAt(table[key - intTable[6]].length() - intTable[5]);
                    // Inserts at the cursor, keeping any text after it.
                    String s = buffer.substring(intTable[1], cursorPos) + ch;
                    if (cursorPos < buffer.length()) {
                        s += buffer.substring(cursorPos, buffer.length());
                    }
                    buffer = s;

                    cursorDelay = delays[maxIndexKey];
                    cursorPos += intTable[5];
                    updateMask();
                    updateDisplayText();
                    // Recording the key lets the next identical press cycle this character instead
                    // of adding one.
                    this.lastKey = key;
                }
            } else if (inputMode == intTable[5]) {
                // In mode intTable[5] the key code itself becomes the character.
                insertChar(key);
                cursorDelay = intTable[5];
            }
        } else {
            // Any other key ends multi-tap, so the next digit starts a fresh character.
            charIndex = intTable[1];
            this.lastKey = intTable[13];
            // Left and right moves refresh the scroll and hold the cursor solid; at either end the
            // key falls through to the final return.
            if (key == intTable[29]) {
                if (cursorPos > 0) {
                    cursorPos -= intTable[5];
                    updateDisplayText();
                    flashTimer = intTable[14];
                    return intTable[1] != 0;
                }
            } else if (key == intTable[30]) {
                if (cursorPos < buffer.length()) {
                    cursorPos += intTable[5];
                    updateDisplayText();
                    flashTimer = intTable[14];
                    return intTable[1] != 0;
                }
            } else {
                // A fourth delete code, handled only outside the keypad range.
                if (key == intTable[31]) {
                    deleteChar();
                    return intTable[1] != 0;
                }
                this.lastKey = key;
            }
        }
        return intTable[5] != 0;
    }

    @Override
    public final void notify(int id, Object param) {
        // Event 1000 deletes the character before the cursor; other ids are ignored.
        switch (id) {
            case 1000:
                deleteChar();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the character before the cursor; does nothing at the start of the text or when it is
     * empty.
     */
    public final void deleteChar() {
        if (cursorPos > 0 && buffer.length() > 0) {
            buffer = buffer.substring(intTable[1], cursorPos - intTable[5]) + buffer.substring(cursorPos, buffer.length());
            cursorPos -= intTable[5];
            updateDisplayText();
            updateMask();
        }
    }

    /**
     * Returns the plain text even in the masked mode.
     */
    public final String getText() {
        return buffer;
    }

    /**
     * Uses the same three ranges as insertChar's filter for the numeric modes.
     */
    public static boolean isAlphanumeric(char c) {
        if ((c >= intTable[6] && c <= intTable[7]) ||
            (c >= intTable[8] && c <= intTable[9]) ||
            (c >= intTable[10] && c <= intTable[11])) {
            return intTable[5] != 0;
        }
        return intTable[1] != 0;
    }

    // Keeps the cursor inside the visible part of the field by adjusting the horizontal scroll
    private void updateDisplayText() {
        // Measures the masked text in the masked mode, since that is what is drawn.
        if (inputMode == intTable[3])
            displayText = maskedBuffer;
        else
            displayText = buffer;
        // After a deletion leaves a gap at the right while scrolled, the text is pulled back so
        // its end sits near the right edge.
        if (scrollOffset < 0 && BitmapFont.FONT_NUMERIC.stringWidth(displayText) + scrollOffset < width - intTable[0] - intTable[16]) {
            scrollOffset = width - intTable[14] - BitmapFont.FONT_NUMERIC.stringWidth(displayText);
        }
        // E.g. with scrollOffset -50 and 40 pixels of text before the cursor, the sum -10 is at
        // most zero, so scrollOffset becomes -40 plus intTable[17] and the cursor comes back into
        // view.
        if (scrollOffset + BitmapFont.FONT_NUMERIC.stringWidth(displayText.substring(intTable[1], cursorPos)) <= 0) {
            scrollOffset = -BitmapFont.FONT_NUMERIC.stringWidth(displayText.substring(intTable[1], cursorPos));
            scrollOffset += intTable[17];
        } else if (scrollOffset + BitmapFont.FONT_NUMERIC.stringWidth(displayText.substring(intTable[1], cursorPos)) >= width - intTable[18]) {
            scrollOffset = width - intTable[14] - BitmapFont.FONT_NUMERIC.stringWidth(displayText.substring(intTable[1], cursorPos)) - intTable[19];
        }
        // Text is never shifted right of its start.
        if (scrollOffset > 0) {
            scrollOffset = intTable[1];
        }
    }

    /**
     * Inserts a raw character code at the cursor, subject to the length cap.
     */
    private void insertChar(int key) {
        // Modes intTable[3] and intTable[2] accept only codes in the three ranges; other modes
        // accept any code.
        if ((inputMode != intTable[3] && inputMode != intTable[2]) ||
            ((key >= intTable[6] && key <= intTable[7]) ||
             (key >= intTable[8] && key <= intTable[9]) ||
             (key >= intTable[10] && key <= intTable[11]))) {
            if (buffer.length() < maxLength) {
                String s = buffer.substring(intTable[1], cursorPos) + (char)key;
                if (cursorPos < buffer.length()) {
                    s += buffer.substring(cursorPos, buffer.length());
                }
                buffer = s;

                cursorPos += intTable[5];
                // The mask is rebuilt before the scroll update, which measures maskedBuffer in the
                // masked mode.
                updateMask();
                updateDisplayText();
            }
        }
    }

    /**
     * Replaces the text and puts the cursor at its end; null is ignored and changes nothing.
     */
    public final void setText(String text) {
        if (text != null) {
            // Clearing the pending state before updateMask means no character is left unmasked.
            this.lastKey = intTable[13];
            this.cursorDelay = intTable[1];
            this.charIndex = intTable[1];
            this.buffer = text;
            this.displayText = text;
            updateMask();
            this.cursorPos = text.length();
            updateDisplayText();
        }
    }

    // Masks the buffer with '*', leaving the character just typed visible while it is pending
    private void updateMask() {
        // Other modes leave maskedBuffer untouched; nothing in them draws it.
        if (inputMode == intTable[3]) {
            this.maskedBuffer = "";
            for (int i = intTable[1]; i < buffer.length(); i++) {
                this.maskedBuffer += "*";
            }
            // While a character is pending, the character before the cursor replaces its star so
            // the user can see what was typed.
            if (cursorDelay > 0 && cursorPos > 0) {
                maskedBuffer = maskedBuffer.substring(intTable[1], cursorPos - intTable[5]) +
                               buffer.charAt(cursorPos - intTable[5]) +
                               maskedBuffer.substring(cursorPos, maskedBuffer.length());
            }
        }
    }

    /**
     * The last two bytes of the input are a big-endian 16-bit checksum of the output; a mismatch
     * or a UTF-8 failure gives an empty string.
     */
    private static String decodeBytes(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] k = new byte[] {};
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            // Each byte is XORed with a position value and a key byte, then has another key byte
            // subtracted; key indices are masked to 0 through 15.
            int s1 = (i * 13) & 0xFF;
            int s2 = k[(i * 7 + 3) & 0x0F] & 0xFF;
            int s3 = k[i & 0x0F] & 0xFF;
            out[i] = (byte)(((b ^ s1 ^ s2) - s3) & 0xFF);
        }
        int ck = 0;
        for (int i = 0; i < len; i++) {
            // Rolling checksum modulo 65536: output bytes 1 then 2 give 1, then 1 times 31 plus 2,
            // which is 33.
            ck = (ck * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int et = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (ck != et) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Advances the blink count, runs down both timers, then checks the pointer.
     */
    public final void tick() {
        tickCount += intTable[5];
        if (cursorDelay > 0) {
            cursorDelay -= intTable[5];
            // When the delay expires the pending character is committed: the next press of the
            // same key starts a new character and the mask hides the last one.
            if (cursorDelay == 0) {
                charIndex = intTable[1];
                if (caseMode == intTable[5] && lastKey != modeKey) {
                    caseMode = intTable[1];
                }
                lastKey = intTable[13];
                updateMask();
            }
        }
        if (flashTimer > 0) {
            flashTimer -= intTable[5];
        }
        // While the pointer is down, a touch inside the field opens the TextBox and a touch
        // elsewhere sets focused from intTable[1].
        if (MainCanvas.pointerDown) {
            if (MainCanvas.activeScreen == MainMenu.instance) {
                if (MainMenu.instance == null) MainMenu.instance = new MainMenu();
                // On the main menu the field moves with the menu's scroll, so the hit area is
                // shifted by scrollY; the menu instance is created on demand if null.
                int off = MainMenu.instance.controller.scrollY;
                if (MainCanvas.isPointerInRect(y, this.x - off, width, height)) {
                    showTextBox();
                } else {
                    focused = intTable[1] != 0;
                }
            } else if (MainCanvas.isPointerInRect(y, this.x, width, height)) {
                showTextBox();
            } else {
                focused = intTable[1] != 0;
            }
        }
    }

    static {
        // Strings come first, because decodeIntTable reads encodedIntTable and every following
        // statement reads intTable.
        initStrings();
        decodeIntTable();
        // Chooses which delays entry is used as the multi-tap delay.
        maxIndexKey = intTable[3];
        delays = new int[intTable[34]];
        delays[intTable[1]] = intTable[35];
        delays[intTable[5]] = intTable[29];
        delays[intTable[3]] = intTable[36];
        delays[intTable[2]] = intTable[37];
        delays[intTable[0]] = intTable[38];
        delays[intTable[32]] = intTable[0];
        delays[intTable[38]] = intTable[3];
        cursorHeight = intTable[1];

        // One entry per keypad key, indexed by key minus intTable[6]; handleKey cycles through
        // each entry's characters.
        alphaChars = new String[intTable[18]];
        alphaChars[intTable[1]] = " 0";
        alphaChars[intTable[5]] = key1Letters;
        alphaChars[intTable[3]] = key3Letters;
        alphaChars[intTable[2]] = key2Letters;
        alphaChars[intTable[0]] = key0Letters;
        alphaChars[intTable[32]] = keyExtraA;
        alphaChars[intTable[38]] = key9Letters;
        alphaChars[intTable[34]] = keyExtraB;
        alphaChars[intTable[19]] = keyExtraC;
        alphaChars[intTable[37]] = keyExtraD;
        alphaChars[intTable[14]] = "*";
        alphaChars[intTable[36]] = "#";

        // Entries match alphaChars by index, so the numeric modes map each key to digits or
        // symbols.
        numericChars = new String[intTable[18]];
        numericChars[intTable[1]] = "0";
        numericChars[intTable[5]] = "1";
        numericChars[intTable[3]] = numericKey3;
        numericChars[intTable[2]] = numericKey2;
        numericChars[intTable[0]] = numericKey0;
        numericChars[intTable[32]] = keyExtraA;
        numericChars[intTable[38]] = numericKey9;
        numericChars[intTable[34]] = keyExtraB;
        numericChars[intTable[19]] = numericExtraC;
        numericChars[intTable[37]] = numericExtraD;
        numericChars[intTable[14]] = "0";
        numericChars[intTable[36]] = "0";

        String[] inputModeNames = new String[intTable[0]];
        inputModeNames[intTable[1]] = modeName1;
        inputModeNames[intTable[5]] = modeName2;
        inputModeNames[intTable[3]] = modeName3;
        inputModeNames[intTable[2]] = modeName4;
        modeKey = intTable[36];

        int[][] pairs = new int[intTable[39]][];
        pairs[intTable[1]] = new int[intTable[3]];
        pairs[intTable[1]][intTable[1]] = intTable[24];
        pairs[intTable[1]][intTable[5]] = intTable[6];
        pairs[intTable[5]] = new int[intTable[3]];
        pairs[intTable[5]][intTable[1]] = intTable[40];
        pairs[intTable[5]][intTable[5]] = intTable[41];
        pairs[intTable[3]] = new int[intTable[3]];
        pairs[intTable[3]][intTable[1]] = intTable[42];
        pairs[intTable[3]][intTable[5]] = intTable[43];
        pairs[intTable[2]] = new int[intTable[3]];
        pairs[intTable[2]][intTable[1]] = intTable[44];
        pairs[intTable[2]][intTable[5]] = intTable[45];
        pairs[intTable[0]] = new int[intTable[3]];
        pairs[intTable[0]][intTable[1]] = intTable[46];
        pairs[intTable[0]][intTable[5]] = intTable[47];
        pairs[intTable[32]] = new int[intTable[3]];
        pairs[intTable[32]][intTable[1]] = intTable[48];
        pairs[intTable[32]][intTable[5]] = intTable[49];
        pairs[intTable[38]] = new int[intTable[3]];
        pairs[intTable[38]][intTable[1]] = intTable[50];
        pairs[intTable[38]][intTable[5]] = intTable[51];
        pairs[intTable[34]] = new int[intTable[3]];
        pairs[intTable[34]][intTable[1]] = intTable[52];
        pairs[intTable[34]][intTable[5]] = intTable[53];
        pairs[intTable[19]] = new int[intTable[3]];
        pairs[intTable[19]][intTable[1]] = intTable[54];
        pairs[intTable[19]][intTable[5]] = intTable[55];
        pairs[intTable[37]] = new int[intTable[3]];
        pairs[intTable[37]][intTable[1]] = intTable[7];
        pairs[intTable[37]][intTable[5]] = intTable[56];
        pairs[intTable[14]] = new int[intTable[3]];
        pairs[intTable[14]][intTable[1]] = intTable[25];
        pairs[intTable[14]][intTable[5]] = intTable[57];
        pairs[intTable[36]] = new int[intTable[3]];
        pairs[intTable[36]][intTable[1]] = intTable[27];
        pairs[intTable[36]][intTable[5]] = intTable[58];
        pairs[intTable[18]] = new int[intTable[3]];
        pairs[intTable[18]][intTable[1]] = intTable[59];
        pairs[intTable[18]][intTable[5]] = intTable[60];
        pairs[intTable[16]] = new int[intTable[3]];
        pairs[intTable[16]][intTable[1]] = intTable[61];
        pairs[intTable[16]][intTable[5]] = intTable[10];
        pairs[intTable[29]] = new int[intTable[2]];
        pairs[intTable[29]][intTable[1]] = intTable[62];
        pairs[intTable[29]][intTable[5]] = intTable[63];
        pairs[intTable[29]][intTable[3]] = intTable[11];
        pairs[intTable[30]] = new int[intTable[3]];
        pairs[intTable[30]][intTable[1]] = intTable[64];
        pairs[intTable[30]][intTable[5]] = intTable[65];
        pairs[intTable[66]] = new int[intTable[3]];
        pairs[intTable[66]][intTable[1]] = intTable[67];
        pairs[intTable[66]][intTable[5]] = intTable[68];
    }

    /**
     * Assigned in initStrings and read by decodeIntTable; having no initializer, this later
     * declaration does not reset it.
     */
    private static String encodedIntTable;
}
