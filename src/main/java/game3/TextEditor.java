/*
 * A single-line text field for a game UI that takes phone-keypad input. Repeated presses of one
 * key cycle through that key's characters, a case key switches letter case, other keys move the
 * cursor or delete, and some key codes can insert their character directly. handleKey edits
 * content and cursorPos and arms repeatTimer; tick counts that timer down to close a multi-tap
 * cycle, blinks the caret and, on a touch inside the field, hands editing to a full-screen TextBox
 * through openEditor. updateMask and updateVisibleText rebuild the masked copy and the horizontal
 * scroll after every edit, and paint or paintActive draw from those fields. The static initializer
 * must run initStrings before loadConstants, because loadConstants unpacks constantsData, which
 * initStrings sets; every numeric literal elsewhere is read from the resulting constants table.
 */
package game3;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

public final class TextEditor implements Listener {
    /**
     * Shared by all editors; once set it lets the direct-insert and replace-key paths in handleKey
     * run, and it is stored through RMS under unlockKey so the constructor can restore it.
     */
    public static boolean keysUnlocked;
    public static GameMidlet midlet;
    public static GameCanvas owner;
    private static int unusedFlag;
    /**
     * Filled by loadConstants and read in place of literals for indices, key codes, sizes, colours
     * and pixel offsets throughout the class.
     */
    private static int[] constants;
    private static String sharedChars2;
    private static String textChars7;
    /**
     * Caret height in pixels; static, so each constructor call overwrites it from the current
     * font.
     */
    private static int cursorHeight;
    private static String constantsData;
    private static String sharedChars1;
    private static String textChars5;
    private static String label2;
    private static String textChars6;
    private static String textChars3;
    private static String label3;
    private static String textChars4;
    private static String label1;
    private static String textChars1;
    private static String label4;
    private static String label5;
    private static String label6;
    /**
     * Multi-tap timeout lengths in ticks, one per setting; only the entry at repeatIndex is read,
     * when a keypad press arms repeatTimer.
     */
    private static final int[] repeatLimits;
    private static String unlockKey;
    private static int repeatIndex;
    private static String secondCommandLabel;
    private static String[] numericChars;
    private static String auxLabel;
    private static String modeLabel0;
    private static String modeLabel1;
    private static String modeLabel2;
    private static String textChars2;
    /**
     * Characters per keypad key for text mode, indexed by key code minus constants[6];
     * numericChars is the table used in the modes equal to constants[2] and constants[3].
     */
    private static String[] keyChars;
    /**
     * Key code that steps caseMode instead of typing a character.
     */
    private static int caseKey;
    public String hint;
    public String hintText;
    public String title;
    public boolean enabled;
    public boolean focused;
    public int width;
    public int height;
    public int left;
    public int top;
    public Widget peer;
    /**
     * Copy of content with characters replaced by '*', rebuilt by updateMask only while inputMode
     * equals constants[3].
     */
    private String maskedContent;
    private int maxLength;
    /**
     * Horizontal text offset in pixels; updateVisibleText keeps it at or below zero, so text is
     * only ever shifted left.
     */
    private int scrollX;
    /**
     * Key of the open multi-tap cycle; constants[13] marks that no cycle is open, so the next
     * keypad press inserts rather than replaces.
     */
    private int lastKey;
    /**
     * Position within the current key's character string; reset whenever a cycle starts or ends.
     */
    private int charCycle;
    /**
     * Chooses the character table, the TextBox constraints, the masking and which characters
     * insertChar accepts.
     */
    private int inputMode;
    /**
     * Case state stepped by caseKey; a value equal to constants[5] lasts for one character only
     * and drops back after the next new character or timeout.
     */
    private int caseMode;
    private int tickCount;
    /**
     * Ticks left before the open multi-tap cycle closes; while above zero the caret is hidden and,
     * in masked mode, the last typed character stays visible.
     */
    private int repeatTimer;
    private int cursorPos;
    /**
     * Ticks during which the caret is drawn steadily after a cursor move, overriding the blink.
     */
    private int cursorHold;
    private String content;
    /**
     * Kept as a field so the command set on the TextBox in openEditor remains reachable from this
     * editor.
     */
    private Command submitCommand;
    private String visibleText;
    private boolean autoRepeat;

    // Packs every four chars of the decoded data into one int.
    private static void loadConstants() {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // Decoded text whose chars each carry one byte of a big-endian int, four chars per
        // constant; trailing chars beyond a multiple of four are dropped by the division.
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted into its byte slot, e.g. chars 0x41, 0x42, 0x43, 0x44 give
            // 0x41424344; chars above 0xFF would overlap the next slot.
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    public final void setMaxLength(int len) {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        this.maxLength = len;
    }

    public final void setInputMode(int mode) {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        this.inputMode = mode;
    }

    public final String getText() {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        return this.content;
    }

    /**
     * Tests the same three inclusive character ranges that insertChar allows in the restricted
     * modes, answering with one of two flags from the table.
     */
    public static boolean isInputChar(char chr) {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        if ((chr >= constants[6] && chr <= constants[7])
                || ((chr >= constants[8]) && (chr <= constants[9]))
                || (chr >= constants[10]) && (chr <= constants[11])) {
            return constants[5] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Replaces the whole text, closes any multi-tap cycle and puts the cursor after the last
     * character; a null argument leaves everything unchanged.
     */
    public final void setText(String text) {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        if (text != null) {
            this.lastKey = constants[13];
            this.repeatTimer = constants[1];
            this.charCycle = constants[1];
            this.content = text;
            this.visibleText = text;
            // The mask is rebuilt before cursorPos moves, using the old cursor position, which
            // only matters while repeatTimer is above zero; repeatTimer is cleared just above.
            this.updateMask();
            this.cursorPos = text.length();
            // Runs after cursorPos is set so the scroll brings the end of the new text into view.
            this.updateVisibleText();
        }
    }

    static {
        // initStrings must come first: loadConstants reads constantsData, which is assigned there.
        initStrings();
        loadConstants();
        // Chooses which repeatLimits entry sets the multi-tap timeout.
        repeatIndex = constants[3];
        // Every index and value in the static tables below is read from constants, so the table
        // layout depends entirely on the decoded data.
        int[] t = new int[constants[34]];
        t[constants[1]] = constants[35];
        t[constants[5]] = constants[29];
        t[constants[3]] = constants[36];
        t[constants[2]] = constants[37];
        t[constants[0]] = constants[38];
        t[constants[32]] = constants[0];
        t[constants[38]] = constants[3];
        repeatLimits = t;
        cursorHeight = constants[1];
        // Keypad text table: each assigned slot holds the characters that key cycles through; the
        // same shared strings fill the same two slots as in numericChars.
        String[] keyCharsTable = new String[constants[18]];
        keyCharsTable[constants[1]] = " 0";
        keyCharsTable[constants[5]] = textChars1;
        keyCharsTable[constants[3]] = textChars2;
        keyCharsTable[constants[2]] = textChars3;
        keyCharsTable[constants[0]] = textChars4;
        keyCharsTable[constants[32]] = sharedChars1;
        keyCharsTable[constants[38]] = textChars5;
        keyCharsTable[constants[34]] = sharedChars2;
        keyCharsTable[constants[19]] = textChars6;
        keyCharsTable[constants[37]] = textChars7;
        keyCharsTable[constants[14]] = "*";
        keyCharsTable[constants[36]] = "#";
        keyChars = keyCharsTable;
        // Numeric-mode table with the same slot layout as keyChars; several keys map to a single
        // character, so cycling them repeats that character.
        String[] numericCharsTable = new String[constants[18]];
        numericCharsTable[constants[1]] = "0";
        numericCharsTable[constants[5]] = "1";
        numericCharsTable[constants[3]] = label1;
        numericCharsTable[constants[2]] = label2;
        numericCharsTable[constants[0]] = label3;
        numericCharsTable[constants[32]] = sharedChars1;
        numericCharsTable[constants[38]] = label4;
        numericCharsTable[constants[34]] = sharedChars2;
        numericCharsTable[constants[19]] = label5;
        numericCharsTable[constants[37]] = label6;
        numericCharsTable[constants[14]] = "0";
        numericCharsTable[constants[36]] = "0";
        numericChars = numericCharsTable;
        String[] labels = new String[constants[0]];
        labels[constants[1]] = modeLabel0;
        labels[constants[5]] = modeLabel1;
        labels[constants[3]] = auxLabel;
        labels[constants[2]] = modeLabel2;
        // The case-switch key is the same constant used as the last slot index in both character
        // tables.
        caseKey = constants[36];
        int[][] arr2 = new int[constants[39]][];
        int[] pair = new int[constants[3]];
        pair[constants[1]] = constants[24];
        pair[constants[5]] = constants[6];
        arr2[constants[1]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[40];
        pair[constants[5]] = constants[41];
        arr2[constants[5]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[42];
        pair[constants[5]] = constants[43];
        arr2[constants[3]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[44];
        pair[constants[5]] = constants[45];
        arr2[constants[2]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[46];
        pair[constants[5]] = constants[47];
        arr2[constants[0]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[48];
        pair[constants[5]] = constants[49];
        arr2[constants[32]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[50];
        pair[constants[5]] = constants[51];
        arr2[constants[38]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[52];
        pair[constants[5]] = constants[53];
        arr2[constants[34]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[54];
        pair[constants[5]] = constants[55];
        arr2[constants[19]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[7];
        pair[constants[5]] = constants[56];
        arr2[constants[37]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[25];
        pair[constants[5]] = constants[57];
        arr2[constants[14]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[27];
        pair[constants[5]] = constants[58];
        arr2[constants[36]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[59];
        pair[constants[5]] = constants[60];
        arr2[constants[18]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[61];
        pair[constants[5]] = constants[10];
        arr2[constants[16]] = pair;
        int[] triple = new int[constants[2]];
        triple[constants[1]] = constants[62];
        triple[constants[5]] = constants[63];
        triple[constants[3]] = constants[11];
        arr2[constants[29]] = triple;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[64];
        pair[constants[5]] = constants[65];
        arr2[constants[30]] = pair;
        pair = new int[constants[3]];
        pair[constants[1]] = constants[67];
        pair[constants[5]] = constants[68];
        arr2[constants[66]] = pair;
    }

    public TextEditor() {
        // Defaults: empty text and hints, cursor at the start, no open multi-tap cycle, the first
        // input and case modes, and a steady-caret period from constants[14].
        this.autoRepeat = constants[1] != 0;
        this.hint = "";
        this.hintText = "";
        this.content = "";
        this.maskedContent = "";
        this.visibleText = "";
        this.cursorPos = constants[1];
        this.tickCount = constants[1];
        // Default length limit, applied until setMaxLength is called; both handleKey and
        // insertChar refuse new characters once content reaches it.
        this.maxLength = constants[12];
        this.scrollX = constants[1];
        this.lastKey = constants[13];
        this.repeatTimer = constants[1];
        this.charCycle = constants[1];
        this.cursorHold = constants[14];
        this.inputMode = constants[1];
        this.caseMode = constants[1];
        this.title = "";
        this.content = "";
        // Caret height follows the symbol font's line height plus a margin, so
        // BitmapFont.fontSymbols must be loaded before any editor is built.
        cursorHeight = BitmapFont.fontSymbols.getLineHeight() + constants[5];
        // Passes this editor as the Listener, so onEvent receives this widget's events; event 1000
        // deletes a character.
        this.peer = new Widget(StringTable.menuLabel, this, constants[15], null);
        // Restores the unlocked-keys state saved by handleKey, so it survives restarts; a stored
        // value other than constants[5] leaves the static flag as it is.
        if (RMS.readInt(unlockKey) == constants[5]) {
            keysUnlocked = constants[5] != 0;
        }
    }

    public final void openEditor() {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // Builds a full-screen TextBox pre-filled with the current text and limit, with two
        // commands whose handling is passed to a TextBoxCommandListener holding both this editor
        // and the box.
        this.submitCommand = new Command(StringTable.okLabel, constants[0], constants[1]);
        TextBox textBox = new TextBox(this.title, "", this.maxLength, constants[1]);
        textBox.addCommand(this.submitCommand);
        textBox.addCommand(new Command(secondCommandLabel, constants[2], constants[1]));
        textBox.setCommandListener(new TextBoxCommandListener(this, textBox));

        // Constraints follow inputMode: the masked mode equal to constants[3], the mode equal to
        // constants[5], and everything else. Any exception is swallowed, so a refused constraint
        // keeps the box's default and editing still opens.
        try {
            if (this.inputMode == constants[3]) {
                textBox.setConstraints(constants[4]);
            } else if (this.inputMode == constants[5]) {
                textBox.setConstraints(constants[3]);
            } else {
                textBox.setConstraints(constants[1]);
            }
        } catch (Exception ex) {
        }

        // Text and size are applied after the constraints have been chosen.
        textBox.setString(this.content);
        textBox.setMaxSize(this.maxLength);
        // Switches the midlet's display to the box; midlet must already be set or there is no
        // display to switch.
        Display.getDisplay(midlet).setCurrent(textBox);
    }

    public final void paint(ScaledGraphics dc) {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // Masked text is shown in the masked mode and plain content otherwise; an empty result
        // falls back to hintText.
        boolean isFocused = this.focused;
        if (this.inputMode == constants[3]) {
            this.visibleText = this.maskedContent;
        } else {
            this.visibleText = this.content;
        }
        if (this.visibleText.equals("")) {
            this.visibleText = this.hintText;
        }

        // Text starts constants[0] pixels inside the left edge plus the scroll offset and is
        // vertically centred using the font line height.
        UiRenderer.drawTitledFrame(dc, isFocused, this.left, this.top, this.width, constants[0] + this.scrollX + this.left, this.top + (this.height - BitmapFont.fontSymbols.getLineHeight()) / constants[3], this.visibleText);
        dc.setColor(constants[1]);
        // Blinking caret, held steady right after it was moved
        if (this.focused && (this.repeatTimer == 0) && ((this.cursorHold > 0) || (this.tickCount / constants[32]) % constants[3] == 0)) {
            dc.setColor(constants[33]);
            // Caret x is the text origin plus the pixel width of the visible text before
            // cursorPos, minus constants[5], so it sits just before the next character.
            dc.fillRectTile(constants[32] + this.scrollX + this.left + BitmapFont.fontSymbols.measureWidth(this.visibleText.substring(constants[1], this.cursorPos)) - constants[5], this.top + (this.height - cursorHeight) / constants[3] + constants[5], constants[5], cursorHeight);
        }
    }

    /**
     * Same drawing as paint, but with a backdrop and explicit clipping, for use when the field is
     * drawn above other content.
     */
    public final void paintActive(ScaledGraphics dc) {
        boolean isFocused;

        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // Opens the clip to the whole screen so the frame and backdrop are not cut by a clip left
        // from earlier drawing.
        dc.setClip(constants[1], constants[1], GameScreen.screenWidth, GameScreen.screenHeight);
        isFocused = this.focused;
        if (this.inputMode == constants[3]) {
            this.visibleText = this.maskedContent;
        } else {
            this.visibleText = this.content;
        }

        if (this.visibleText.equals("")) {
            this.visibleText = this.hintText;
        }

        UiRenderer.drawTitledFrameWithBackdrop(dc, isFocused, this.left, this.top, this.width, this.height, constants[0] + this.scrollX + this.left, this.top + (this.height - BitmapFont.fontSymbols.getLineHeight()) / constants[3], this.visibleText);
        // Narrows the clip to the frame's inner area so the caret cannot be drawn over the border.
        dc.setClip(this.left + constants[2], this.top + constants[5], this.width - constants[0], this.height - constants[0]);
        dc.setColor(constants[1]);
        if (this.focused && (this.repeatTimer == 0) && ((this.cursorHold > 0) || (this.tickCount / constants[32]) % constants[3] == 0)) {
            dc.setColor(constants[33]);
            dc.fillRectTile(constants[32] + this.scrollX + this.left + BitmapFont.fontSymbols.measureWidth(this.visibleText.substring(constants[1], this.cursorPos)) - constants[5], this.top + (this.height - cursorHeight) / constants[3] + constants[5], constants[5], cursorHeight);
        }
    }

    /**
     * Handles one key code and returns one of two flags taken from constants; the direct-insert,
     * replace-key, case-key, cursor and delete paths return the constants[1] flag and all other
     * paths return the constants[5] flag.
     */
    public final boolean handleKey(int key) {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // Key codes constants[19], constants[20] and constants[21] skip all other handling and
        // delete the character before the cursor.
        if ((key != constants[19]) && (key != constants[20]) && (key != constants[21])) {
            // The first key in the inclusive range constants[8] to constants[11] unlocks direct
            // input for every editor and saves that state.
            if ((key >= constants[8]) && (key <= constants[11]) && !keysUnlocked) {
                keysUnlocked = constants[5] != 0;
                RMS.writeInt(unlockKey, constants[5]);
            }

            if (keysUnlocked) {
                // Pressing key constants[22] twice within the multi-tap timeout replaces the
                // character just typed with the char constants[23] and closes the cycle.
                if (key == constants[22]) {
                    if ((key == this.lastKey) && (this.repeatTimer < repeatLimits[repeatIndex])) {
                        // Assumes a character sits just before the cursor; the first press went on
                        // down the normal path and set lastKey.
                        this.content = this.content.substring(constants[1], this.cursorPos - constants[5]) + (char) constants[23] + this.content.substring(this.cursorPos, this.content.length());
                        this.visibleText = this.content;
                        this.updateMask();
                        this.updateVisibleText();
                        this.lastKey = constants[13];
                        return constants[1] != 0;
                    }

                    this.lastKey = constants[22];
                }

                // Once unlocked, any code at or above constants[24] is treated as a character and
                // inserted directly, with no multi-tap.
                if (key >= constants[24]) {
                    this.insertChar(key);
                    return constants[1] != 0;
                }
            }

            // Steps caseMode and wraps it to constants[1] once it passes constants[2]; lastKey
            // becomes the case key, so the next keypad press starts a new character.
            if (key == caseKey) {
                this.caseMode += constants[5];
                if (this.caseMode > constants[2]) {
                    this.caseMode = constants[1];
                }

                this.repeatTimer = constants[5];
                this.lastKey = key;
                return constants[1] != 0;
            }

            // These two codes are remapped so they fall inside the keypad range tested below and
            // use the last table slots.
            if (key == constants[25]) {
                key = constants[26];
            }

            if (key == constants[27]) {
                key = constants[28];
            }

            // Keypad path: keys from constants[6] to constants[28] index the character tables by
            // key minus constants[6].
            if ((key >= constants[6]) && (key <= constants[28])) {
                String[] keyChars;
                // Multi-tap applies in the mode equal to 0 and the modes equal to constants[2] and
                // constants[3]; the mode equal to constants[5] inserts the key code as a character
                // instead.
                if ((this.inputMode == 0) || (this.inputMode == constants[3]) || (this.inputMode == constants[2])) {
                    if ((this.inputMode == constants[3]) || (this.inputMode == constants[2])) {
                        keyChars = numericChars;
                    } else {
                        keyChars = TextEditor.keyChars;
                    }
                    // Pressing the same key again cycles through its characters
                    if (key == this.lastKey) {
                        char char_;
                        // Cycle example: for a key string of length 4 with charCycle at 3, (3 + 1)
                        // % 4 gives 0, so the cycle wraps back to the first character.
                        this.charCycle = (this.charCycle + constants[5]) % keyChars[key - constants[6]].length();
                        char_ = keyChars[key - constants[6]].charAt(this.charCycle);
                        if (this.caseMode == 0) {
                            char_ = Character.toLowerCase(char_);
                        } else if (this.caseMode == constants[5]) {
                            char_ = Character.toUpperCase(char_);
                        } else if (this.caseMode == constants[3]) {
                            char_ = Character.toUpperCase(char_);
                        } else {
                            // Any other case mode takes the key string's final character instead
                            // of the cycled one.
                            char_ = keyChars[key - constants[6]].charAt(keyChars[key - constants[6]].length() - constants[5]);
                        }

                        // Replaces the character before the cursor without moving the cursor; the
                        // length limit is not checked, since the length does not change.
                        String text = this.content.substring(constants[1], this.cursorPos - constants[5]) + char_;
                        if (this.cursorPos < this.content.length()) {
                            text = text + this.content.substring(this.cursorPos, this.content.length());
                        }
                        this.content = text;

                        // Each press restarts the timeout, so the cycle stays open while presses
                        // on the same key keep coming.
                        this.repeatTimer = repeatLimits[repeatIndex];
                        this.updateMask();
                    } else if (this.content.length() < this.maxLength) {
                        char char_;

                        // The one-character case mode ends at the next new character, unless no
                        // cycle was open before this press.
                        if ((this.caseMode == constants[5]) && (this.lastKey != constants[13])) {
                            this.caseMode = constants[1];
                        }
                        this.charCycle = constants[1];
                        char_ = keyChars[key - constants[6]].charAt(this.charCycle);
                        if (this.caseMode == 0) {
                            char_ = Character.toLowerCase(char_);
                        } else if (this.caseMode == constants[5]) {
                            char_ = Character.toUpperCase(char_);
                        } else if (this.caseMode == constants[3]) {
                            char_ = Character.toUpperCase(char_);
                        } else {
                            char_ = keyChars[key - constants[6]].charAt(keyChars[key - constants[6]].length() - constants[5]);
                        }

                        String text = this.content.substring(constants[1], this.cursorPos) + char_;
                        if (this.cursorPos < this.content.length()) {
                            text = text + this.content.substring(this.cursorPos, this.content.length());
                        }
                        this.content = text;

                        this.repeatTimer = repeatLimits[repeatIndex];
                        // The cursor advances past the new character, and lastKey records the key,
                        // so a second press within the timeout cycles this character.
                        this.cursorPos += constants[5];
                        this.updateMask();
                        this.updateVisibleText();
                        this.lastKey = key;
                    }
                } else if (this.inputMode == constants[5]) {
                    this.insertChar(key);
                    this.repeatTimer = constants[5];
                }
            } else {
                // Any non-keypad key closes the multi-tap cycle before it is acted on.
                this.charCycle = constants[1];
                this.lastKey = constants[13];
                // Moving left or right past either end of the text does nothing and falls through
                // to the final return.
                if (key == constants[29]) {
                    if (this.cursorPos > 0) {
                        this.cursorPos -= constants[5];
                        this.updateVisibleText();
                        this.cursorHold = constants[14];
                        return constants[1] != 0;
                    }
                } else if (key == constants[30]) {
                    if (this.cursorPos < this.content.length()) {
                        this.cursorPos += constants[5];
                        this.updateVisibleText();
                        this.cursorHold = constants[14];
                        return constants[1] != 0;
                    }
                } else {
                    // Key constants[31] deletes; any other unhandled key is only recorded in
                    // lastKey.
                    if (key == constants[31]) {
                        this.deleteChar();
                        return constants[1] != 0;
                    }

                    this.lastKey = key;
                }
            }

            return constants[5] != 0;
        } else {
            // Deletion keys report the constants[5] flag, as do keys that were not handled.
            this.deleteChar();
            return constants[5] != 0;
        }
    }

    public final void deleteChar() {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // Removes the character before the cursor and moves the cursor back one; at position 0 or
        // on empty text nothing changes.
        if ((this.cursorPos > 0) && (this.content.length() > 0)) {
            // The scroll is recomputed before the mask; in the masked mode visibleText is
            // therefore built from the mask as it was before the deletion.
            this.content = this.content.substring(constants[1], this.cursorPos - constants[5]) + this.content.substring(this.cursorPos, this.content.length());
            this.cursorPos -= constants[5];
            this.updateVisibleText();
            this.updateMask();
        }
    }

    @Override
    public final void onEvent(int eventId, Object data) {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // Only event id 1000 is acted on; every other id is ignored.
        switch (eventId) {
            case 1000:
                this.deleteChar();
                break;
            default:
                break;
        }
    }

    // Keeps the caret inside the visible part of the field
    private void updateVisibleText() {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // Picks the text actually drawn, so scroll is measured on stars in the masked mode and on
        // plain content otherwise.
        if (this.inputMode == constants[3]) {
            this.visibleText = this.maskedContent;
        } else {
            this.visibleText = this.content;
        }

        // When the text is scrolled left and its end has pulled in past the right margin, it is
        // shifted back so the end lines up near the right edge again.
        if ((this.scrollX < 0) && (BitmapFont.fontSymbols.measureWidth(this.visibleText) + this.scrollX < this.width - constants[0] - constants[16])) {
            this.scrollX = this.width - constants[14] - BitmapFont.fontSymbols.measureWidth(this.visibleText);
        }

        // Example: caret 40 px into the text with scrollX at -60 gives -20, which is not above 0,
        // so scrollX becomes -40 plus constants[17], putting the caret just inside the left edge.
        if (this.scrollX + BitmapFont.fontSymbols.measureWidth(this.visibleText.substring(constants[1], this.cursorPos)) <= 0) {
            this.scrollX = -BitmapFont.fontSymbols.measureWidth(this.visibleText.substring(constants[1], this.cursorPos));
            this.scrollX += constants[17];
        } else if (this.scrollX + BitmapFont.fontSymbols.measureWidth(this.visibleText.substring(constants[1], this.cursorPos)) >= this.width - constants[18]) {
            this.scrollX = this.width - constants[14] - BitmapFont.fontSymbols.measureWidth(this.visibleText.substring(constants[1], this.cursorPos)) - constants[19];
        }

        // Never shifts text to the right of its start, which also undoes any positive value left
        // by the steps above on short text.
        if (this.scrollX > 0) {
            this.scrollX = constants[1];
        }
    }

    private void insertChar(int c) {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // In the modes equal to constants[3] and constants[2] only characters in the three
        // inclusive ranges are accepted; other modes accept any code. Every mode requires the text
        // to be shorter than maxLength.
        if (((this.inputMode != constants[3]) && (this.inputMode != constants[2]) || (c >= constants[6]) && (c <= constants[7]) || ((c >= constants[8]) && (c <= constants[9])) || (c >= constants[10]) && (c <= constants[11])) && (this.content.length() < this.maxLength)) {
            // The int is cast straight to a char and inserted at the cursor, with the rest of the
            // text following it.
            String text = this.content.substring(constants[1], this.cursorPos) + (char) c;
            if (this.cursorPos < this.content.length()) {
                text = text + this.content.substring(this.cursorPos, this.content.length());
            }
            this.content = text;

            this.cursorPos += constants[5];
            this.updateMask();
            this.updateVisibleText();
        }
    }

    // In password mode shows stars, except for the character just typed
    private void updateMask() {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // Outside the masked mode maskedContent is left as it was and is not drawn.
        if (this.inputMode == constants[3]) {
            this.maskedContent = "";

            // Builds one star per character, e.g. content "abc" gives "***".
            for (int i = constants[1]; i < this.content.length(); ++i) {
                this.maskedContent += "*";
            }

            // While a multi-tap cycle is open the character before the cursor is shown in clear:
            // "abc" with cursorPos 3 gives "**c"; tick calls this again when the timer runs out,
            // restoring the star.
            if (this.repeatTimer > 0 && this.cursorPos > 0) {
                this.maskedContent = this.maskedContent.substring(constants[1], this.cursorPos - constants[5]) + this.content.charAt(this.cursorPos - constants[5]) + this.maskedContent.substring(this.cursorPos, this.maskedContent.length());
            }
        }
    }

    /**
     * Sets every decoded string, including the constant data, so it has to run before
     * loadConstants and the table setup in the static initializer.
     */
    private static void initStrings() {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }

        secondCommandLabel = decodeString(new byte[]{});
        unlockKey = decodeString(new byte[]{});
        textChars1 = decodeString(new byte[]{});
        textChars2 = decodeString(new byte[]{});
        textChars3 = decodeString(new byte[]{});
        textChars4 = decodeString(new byte[]{});
        sharedChars1 = decodeString(new byte[]{});
        textChars5 = decodeString(new byte[]{});
        sharedChars2 = decodeString(new byte[]{});
        textChars6 = decodeString(new byte[]{});
        textChars7 = decodeString(new byte[]{});
        label1 = decodeString(new byte[]{});
        label2 = decodeString(new byte[]{});
        label3 = decodeString(new byte[]{});
        label4 = decodeString(new byte[]{});
        label5 = decodeString(new byte[]{});
        label6 = decodeString(new byte[]{});
        modeLabel0 = decodeString(new byte[]{});
        modeLabel1 = decodeString(new byte[]{0x10, 0x26, (byte) 0x9c, 0x00, 0x42});
        auxLabel = decodeString(new byte[]{});
        modeLabel2 = decodeString(new byte[]{0x00, (byte) 0xf6, (byte) 0xcc, (byte) 0xbe, 0x32});
        constantsData = decodeString(new byte[]{
                0x51,
                (byte) 0xc0,
                0x3b, (byte) 0x5e, 0x1c,
                0x6f,
                (byte) 0xe7,
                (byte) 0x94, 0x2f, 0x2f,
                0x34,
                (byte) 0xe1,
                (byte) 0x92, (byte) 0xeb, 0x73, 0x24,
                (byte) 0x81, 0x17,
                (byte) 0xcb,
                (byte) 0x82, 0x2c, 0x3f,
                (byte) 0xb7, (byte) 0xe7,
                0x7f, 0x1f,
                (byte) 0xe4, (byte) 0xec,
                0x62, 0x3b, 0x43,
                (byte) 0x83,
                (byte) 0xf1, 0x60,
                (byte) 0x9b,
                0x71,
                (byte) 0xfc,
                (byte) 0xcf, 0x47,
                0x6e,
                0x4f, 0x4f,
                (byte) 0x94,
                (byte) 0xe3, 0x32, 0x0b,
                (byte) 0x93, 0x0c, 0x21,
                (byte) 0xb0, (byte) 0xaa,
                (byte) 0xaf,
                (byte) 0xc0,
                (byte) 0xda,
                0x56,
                (byte) 0xc1,
                0x40,
                0x7c,
                (byte) 0xfc,
                0x5c, 0x02,
                0x5b,
                (byte) 0xe3,
                (byte) 0xcc, 0x11,
                (byte) 0x80, 0x7c, 0x5f,
                (byte) 0xe4,
                (byte) 0xaf, 0x27, 0x54,
                (byte) 0xe2,
                (byte) 0xef, 0x74,
                (byte) 0xac, (byte) 0xea,
                (byte) 0xab,
                0x33,
                (byte) 0xea, 0x75,
                (byte) 0xd0, 0x0b,
                0x42, 0x74,
                0x3a, (byte) 0xb6,
                0x61,
                (byte) 0xe0, 0x1c,
                (byte) 0xe7,
                (byte) 0xb1,
                0x6a,
                (byte) 0xfb,
                0x03, 0x3a,
                0x72,
                (byte) 0xbc,
                (byte) 0xdb, 0x72, 0x3c,
                (byte) 0xdc,
                (byte) 0x87,
                (byte) 0xf4, 0x0f,
                (byte) 0xb0,
                (byte) 0xd4,
                0x0c,
                0x72,
                0x2b, 0x53, 0x4a,
                (byte) 0xe1,
                0x4e,
                (byte) 0xeb,
                (byte) 0xa2,
                (byte) 0xcc, 0x11, 0x57,
                (byte) 0xc4, 0x5f, 0x1c,
                (byte) 0x84,
                0x5c, 0x42,
                (byte) 0xd0,
                (byte) 0xa3, (byte) 0x9a,
                (byte) 0xd1, 0x52,
                (byte) 0xbb,
                (byte) 0xd2,
                (byte) 0x9c, 0x1e,
                0x67,
                0x14,
                (byte) 0xaf,
                (byte) 0xdc,
                (byte) 0xb4, 0x6c, 0x12,
                (byte) 0x96,
                (byte) 0xf3,
                (byte) 0xe4,
                (byte) 0xab,
                (byte) 0xd6, 0x35, 0x40, 0x1a,
                (byte) 0xbf, 0x37, 0x64,
                (byte) 0xf8,
                (byte) 0x9f, 0x64,
                (byte) 0xbc,
                (byte) 0xcc,
                (byte) 0xbb,
                (byte) 0xc3,
                (byte) 0xfa, 0x7a,
                (byte) 0xe0,
                0x1b, 0x32, 0x65,
                0x4f,
                (byte) 0xc7,
                (byte) 0xb4,
                (byte) 0xc9,
                (byte) 0xcf, 0x14,
                (byte) 0xcc,
                (byte) 0x9d,
                (byte) 0x8b, 0x13, 0x0a,
                (byte) 0xf0, 0x30, 0x2b, 0x62,
                (byte) 0xd1,
                0x1f,
                (byte) 0x97,
                (byte) 0x84,
                0x4d, 0x3f,
                (byte) 0xc4,
                0x1c,
                (byte) 0xee,
                (byte) 0xdb, 0x63, 0x5a,
                (byte) 0xc2,
                0x00, (byte) 0xfb,
                (byte) 0x92, 0x31, 0x2f,
                (byte) 0xa7,
                (byte) 0xd4, 0x3b, 0x6f,
                (byte) 0xf4, 0x2c, 0x0e, 0x2b,
                (byte) 0xb3, 0x6a,
                (byte) 0x9c, 0x50,
                (byte) 0x8b,
                (byte) 0xc2, 0x37,
                (byte) 0xff, 0x77, 0x24,
                (byte) 0xe9, 0x5f,
                (byte) 0xa4, 0x7c,
                0x74, 0x7b,
                (byte) 0x83,
                (byte) 0xba,
                0x6e,
                (byte) 0xa0,
                0x5b,
                (byte) 0xf2, 0x63,
                (byte) 0x8f, 0x07, 0x74,
                (byte) 0xd7,
                (byte) 0x8f, 0x54,
                (byte) 0x8c,
                (byte) 0xac, 0x4b,
                (byte) 0xd3,
                (byte) 0xca, 0x14,
                (byte) 0xf0, 0x6b,
                0x22, 0x12,
                (byte) 0xdf,
                (byte) 0xd7,
                0x44,
                (byte) 0xdf, 0x3d,
                (byte) 0x8d,
                (byte) 0xdc,
                (byte) 0xc2,
                (byte) 0x9b, 0x42, 0x1a,
                0x51,
                (byte) 0xc0,
                (byte) 0x8a, 0x52,
                0x1c, 0x6f, 0x26,
                (byte) 0x94,
                0x2f, 0x2f, 0x74,
                (byte) 0xec,
                (byte) 0x92,
                (byte) 0xeb, (byte) 0xfa, 0x2a,
                (byte) 0x81, 0x10,
                0x39,
                (byte) 0x82, 0x2c, 0x3f,
                0x26,
                (byte) 0xe4, 0x7f, 0x1f,
                (byte) 0xf4, 0x3c, 0x62, 0x3b, 0x17, 0x7a,
                (byte) 0xf1, 0x60, 0x27, 0x4a, 0x66});
    }

    // The last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] s) {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }

        // The output is two bytes shorter than the input, since the last two bytes are the check
        // value, not text.
        byte[] bytes = new byte[s.length - 2];
        byte[] keys = new byte[]{};
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is XORed with a position term (i * 13) and one key byte, then has another
            // key byte subtracted, keeping only the low eight bits.
            bytes[i] = (byte) ((((s[i] & 0xff) ^ (i * 13 & 0xff) ^ (keys[i * 7 + 3 & 15] & 0xff)) - (keys[i & 15] & 0xff)) & 0xff);
        }

        // Rolling 16-bit hash: for decoded bytes {1, 2} it is (0 * 31 + 1) = 1, then (1 * 31 + 2)
        // = 33.
        int checksum = 0;
        for (int i = 0; i < bytes.length; i++) {
            checksum = (checksum * 31 + (bytes[i] & 0xff)) & 0xffff;
        }
        // Reads the stored check value big-endian: trailing bytes 0x00 and 0x21 give 33, which
        // matches the example above.
        int meta = ((s[s.length - 2] & 0xff) << 8) | (s[s.length - 1] & 0xff);
        // A mismatch yields an empty string rather than an exception, so callers always receive a
        // String.
        if (checksum != meta) {
            return "";
        }
        try {

            // The decoded bytes are read as UTF-8; an unsupported encoding also yields an empty
            // string.
            return new String(bytes, 0, bytes.length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Called once per frame: advances the blink counter and timers, then handles touch focus.
     */
    public final void tick() {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // tickCount only grows; paint and paintActive use it as the caret blink phase.
        this.tickCount += constants[5];
        if (this.repeatTimer > 0) {
            this.repeatTimer -= constants[5];
            // The timeout has just expired: the multi-tap cycle closes, so the next press of the
            // same key inserts a new character.
            if (this.repeatTimer == 0) {
                this.charCycle = constants[1];
                // The one-character case mode is dropped at timeout, unless the last key was the
                // case key itself.
                if ((this.caseMode == constants[5]) && (this.lastKey != caseKey)) {
                    this.caseMode = constants[1];
                }

                this.lastKey = constants[13];
                // Rebuilds the mask so the character left in clear while typing turns into a star.
                this.updateMask();
            }
        }

        // Counts down the steady-caret period started by cursor moves.
        if (this.cursorHold > 0) {
            this.cursorHold -= constants[5];
        }

        if (GameScreen.pointerActive) {
            // Inside the selection screen the field sits in its list, so the hit test moves the
            // field's top up by the list's top offset.
            if (GameScreen.currentScene == SelectionScreen.instance) {
                // Creates the selection screen's instance if it is null before reading its list
                // offset.
                if (SelectionScreen.instance == null) {
                    SelectionScreen.instance = new SelectionScreen();
                }

                int topBase = SelectionScreen.instance.list.top;
                // A touch outside the field clears focus; a touch inside opens the full-screen
                // editor.
                if (!GameScreen.isTouchInside(this.left, this.top - topBase, this.width, this.height)) {
                    this.focused = constants[1] != 0;
                    return;
                }

                this.openEditor();
                return;
            }
            // On any other scene the field's own coordinates are tested directly.
            if (GameScreen.isTouchInside(this.left, this.top, this.width, this.height)) {
                this.openEditor();
                return;
            }
            // A touch anywhere outside the field clears focus, which also stops the caret being
            // drawn.
            this.focused = constants[1] != 0;
        }
    }
}
