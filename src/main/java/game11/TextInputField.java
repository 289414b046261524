/*
 * Runs a single-line text field for a keypad-driven game UI. handleKey turns key codes into
 * multi-tap characters, direct characters, caret moves and deletions; update advances per-frame
 * timers and hit-tests the pointer; paint and paintContent draw the panel, the text and a blinking
 * caret. Text, caret position, horizontal scroll, the masked copy and the display copy are shared
 * state that each edit keeps in step through updateMaskedText and updateDisplayText. A tap on the
 * field hands editing to a TextBox through openEditor. Key codes, sizes and defaults come from the
 * static numbers table, so the static block must decode strings, then numbers, before any instance
 * exists.
 */
package game11;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * Implements EventListener so the owned delete Button can report presses back through onEvent.
 */
public final class TextInputField implements EventListener {
    // Layout fields
    public int posX;
    public int posY;
    public int width;
    public int height;
    /**
     * True while the field has focus; the caret is drawn only then, and update clears it when a
     * held pointer lands outside the field.
     */
    public boolean editing;
    public boolean active;
    public Button button;
    public String hint = "";
    /**
     * Drawn in place of the text whenever the string to show is empty.
     */
    public String defaultText = "";
    public String title;

    // State
    private String text = "";
    /**
     * Rebuilt from text or maskedText before drawing and scrolling, so caret widths are measured
     * on the string that is actually drawn.
     */
    private String displayText = "";
    /**
     * One asterisk per character of text, used only when inputMode is numbers[3].
     */
    private String maskedText = "";
    private int caretPos;
    /**
     * Frame counter from update; its quotient by numbers[32] sets the caret blink phase.
     */
    private int tickCount;
    /**
     * Static, so each new field recomputes it from the default font and all fields share the
     * latest value.
     */
    private static int caretHeight;
    private int maxSize;
    /**
     * Horizontal text offset in pixels; updateDisplayText resets any positive value to numbers[1].
     */
    private int scrollX;
    /**
     * Key whose character is still open for multi-tap cycling; numbers[13] marks that none is
     * open.
     */
    private int lastKey;
    /**
     * Frames left in the multi-tap window; while above zero the caret is hidden and, in masked
     * mode, the newest character stays readable.
     */
    private int blinkCounter;
    private int cycleIndex;
    /**
     * Frames during which the caret stays solid after a caret move.
     */
    private int holdTimer;
    /**
     * Selects character set, filtering and masking: numbers[3] masks, numbers[3] and numbers[2]
     * use numericChars and filtered insertion, numbers[5] inserts raw key codes, 0 uses keyChars.
     */
    private int inputMode;
    /**
     * Stepped by the toggle key and wrapped; 0 lowercases, numbers[5] and numbers[3] uppercase,
     * other values take the last character of the key's string.
     */
    private int caseMode;

    // External references
    public static MainCanvas mainScreen;
    public static GameMidlet midlet;
    /**
     * Static and stored in RMS, so once set every field accepts direct character codes.
     */
    public static boolean firstKeyPressed;
    private Command command;

    // Static data
    private static final int[] blinkTable;
    /**
     * One string per keypad key, indexed by key code minus numbers[6], whose characters multi-tap
     * cycles through.
     */
    private static String[] keyChars;
    private static String[] numericChars;
    /**
     * Every table constant the class uses, decoded at class load; the other statics and all
     * instance defaults read from it.
     */
    private static int[] numbers;
    /**
     * Evaluated per instance after static initialization, so numbers is already filled here.
     */
    private boolean ready = TextInputField.numbers[1] != 0;
    private static int blinkIndex;
    /**
     * Key code that steps caseMode instead of typing.
     */
    private static int toggleKey;
    private static int guard;

    private static String cancelLabel;
    /**
     * RMS key under which firstKeyPressed is stored.
     */
    private static String recordKey;
    private static String symbolKey1;
    private static String symbolKey2;
    private static String symbolKey3;
    private static String symbolKey4;
    private static String symbolKey5;
    private static String symbolKey6;
    private static String symbolKey7;
    private static String symbolKey8;
    private static String shiftKey9;
    private static String numericChar2;
    private static String numericChar3;
    private static String numericChar4;
    private static String digitKey6;
    private static String numericChar8;
    private static String numericChar9;
    private static String numericLabel0;
    private static String numericLabel1;
    private static String caseLabel3;
    private static String unusedLabel2;
    /**
     * Decoded text whose characters initNumbers packs four at a time into numbers.
     */
    private static String encodedTable;

    // ======== Constructor ========
    public TextInputField() {
        // Each default is read from the numbers table, which the static block has already filled.
        caretPos = numbers[1];
        tickCount = numbers[1];
        maxSize = numbers[12];
        scrollX = numbers[1];
        lastKey = numbers[13];
        blinkCounter = numbers[1];
        cycleIndex = numbers[1];
        // holdTimer starts at numbers[14], so the caret is drawn solid for the first frames of
        // editing.
        holdTimer = numbers[14];
        inputMode = numbers[1];
        caseMode = numbers[1];
        title = "";
        text = "";
        // Font height plus numbers[5] gives the caret bar height, overwriting the shared static on
        // every construction.
        caretHeight = Fonts.defaultFont.getHeight() + numbers[5];
        // The delete button reports to this field, and onEvent deletes a character on event 1000.
        button = new Button(StringTable.deleteLabel, this, numbers[15], null);
        // Restores the flag that handleKey stores the first time a key in the
        // numbers[8]..numbers[11] range arrives, so direct character input persists across runs.
        if (RMS.readInt(recordKey) == numbers[5]) {
            firstKeyPressed = numbers[5] != 0;
        }
    }

    // ======== Input mode ========
    public final void setInputMode(int mode) {
        if (guard != guard) {
            int i = guard;
        }
        // Takes effect on the next edit or paint; maskedText is only rebuilt by the next change to
        // the text.
        inputMode = mode;
    }

    // ======== Max text length ========
    public final void setMaxSize(int size) {
        if (guard != guard) {
            int i = guard;
        }
        // Limits later insertions only; text already longer is kept, and openEditor passes this
        // value on to the TextBox.
        maxSize = size;
    }

    // ======== Open editor (text box) ========
    public final void openEditor() {
        if (guard != guard) {
            int i = guard;
        }
        command = new Command(StringTable.okLabel, numbers[0], numbers[1]);
        // The box is created empty with the title and maxSize; the current text is loaded only
        // after the constraints are chosen below.
        TextBox box;
        (box = new TextBox(title, "", maxSize, numbers[1]))
            .addCommand(command);
        box.addCommand(new Command(cancelLabel, numbers[2], numbers[1]));
        // The listener receives both this field and the box.
        box.setCommandListener(new TextBoxListener(this, box));
        // Constraints follow inputMode: numbers[3] maps to numbers[4], numbers[5] maps to
        // numbers[3], anything else to numbers[1]; any exception is swallowed, leaving the
        // constraints passed to the constructor.
        try {
            if (inputMode == numbers[3]) {
                box.setConstraints(numbers[4]);
            } else if (inputMode == numbers[5]) {
                box.setConstraints(numbers[3]);
            } else {
                box.setConstraints(numbers[1]);
            }
        } catch (Exception e) {
        }
        box.setString(text);
        box.setMaxSize(maxSize);
        // Replaces the current screen with the box.
        Display.getDisplay(midlet).setCurrent(box);
    }

    // ======== Paint content ========
    public final void paintContent(ScaledGraphics g) {
        if (guard != guard) {
            int i = guard;
        }
        // The local copy only selects the focused frame style; the caret test below reads the
        // field itself.
        boolean editing = this.editing;
        // Masked mode draws the asterisk string, and an empty result falls back to the defaultText
        // placeholder.
        if (inputMode == numbers[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        if (displayText.equals("")) {
            displayText = defaultText;
        }
        // Text x is posX plus numbers[0] plus the non-positive scrollX; y centres the font height
        // by dividing the spare height by numbers[3].
        MenuRenderer.drawFramedPanel(g, editing, posX, posY, width, numbers[0] + scrollX + posX,
            posY + (height - Fonts.defaultFont.getHeight()) / numbers[3], displayText);
        g.setColor(numbers[1]);
        // The caret shows only while editing with no multi-tap character pending; it stays solid
        // while holdTimer runs, otherwise it is drawn when tickCount / numbers[32] is divisible by
        // numbers[3].
        if (this.editing && blinkCounter == 0 && (holdTimer > 0 || tickCount / numbers[32] % numbers[3] == 0)) {
            g.setColor(numbers[33]);
            // Caret x is the pixel width of the shown text up to caretPos, added to the same
            // origin as the text and pulled back by numbers[5]; caretHeight centres it vertically.
            g.fillRect(
                numbers[32] + scrollX + posX + Fonts.defaultFont.stringWidth(displayText.substring(numbers[1], caretPos)) - numbers[5],
                posY + (height - caretHeight) / numbers[3] + numbers[5],
                numbers[5], caretHeight
            );
        }
    }

    // ======== Paint ========
    public final void paint(ScaledGraphics g) {
        if (guard != guard) {
            int i = guard;
        }
        // Resets the clip to the full screen first, so the framed panel with its bar is not cut by
        // a clip left from earlier drawing.
        g.setClip(numbers[1], numbers[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
        boolean editing = this.editing;
        if (inputMode == numbers[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        if (displayText.equals("")) {
            displayText = defaultText;
        }
        MenuRenderer.drawFramedPanelWithBar(g, editing, posX, posY, width, height,
            numbers[0] + scrollX + posX, posY + (height - Fonts.defaultFont.getHeight()) / numbers[3], displayText);
        // Narrows the clip to the panel interior before drawing the caret, so a caret near the
        // edge cannot spill onto the frame; the clip is left set for the caller.
        g.setClip(posX + numbers[2], posY + numbers[5], width - numbers[0], height - numbers[0]);
        g.setColor(numbers[1]);
        if (this.editing && blinkCounter == 0 && (holdTimer > 0 || tickCount / numbers[32] % numbers[3] == 0)) {
            g.setColor(numbers[33]);
            g.fillRect(
                numbers[32] + scrollX + posX + Fonts.defaultFont.stringWidth(displayText.substring(numbers[1], caretPos)) - numbers[5],
                posY + (height - caretHeight) / numbers[3] + numbers[5],
                numbers[5], caretHeight
            );
        }
    }

    // ======== Handle key ========
    public final boolean handleKey(int key) {
        if (guard != guard) {
            int i = guard;
        }

        // Any of the three delete codes removes a character and returns the numbers[5] test, the
        // same result as an unhandled key.
        if (key == numbers[19] || key == numbers[20] || key == numbers[21]) {
            deleteChar();
            return numbers[5] != 0;
        }

        // The first key in the numbers[8]..numbers[11] range, a range isInputChar also accepts,
        // switches on direct input and saves it to RMS for the next constructor.
        if (key >= numbers[8] && key <= numbers[11] && !firstKeyPressed) {
            firstKeyPressed = numbers[5] != 0;
            RMS.writeInt(recordKey, numbers[5]);
        }

        // With direct input on, pressing numbers[22] again while the multi-tap window is open
        // replaces the character before the caret with numbers[23] and closes the window; a first
        // press only records lastKey and falls through.
        if (firstKeyPressed && key == numbers[22]) {
            if (key == lastKey && blinkCounter < blinkTable[blinkIndex]) {
                text = text.substring(numbers[1], caretPos - numbers[5]) + (char) numbers[23] + text.substring(caretPos, text.length());
                displayText = text;
                updateMaskedText();
                updateDisplayText();
                lastKey = numbers[13];
                return numbers[1] != 0;
            }
            lastKey = numbers[22];
        }

        // With direct input on, any code at or above numbers[24] goes to insertChar, which still
        // applies the numeric filter and maxSize.
        if (firstKeyPressed && key >= numbers[24]) {
            insertChar(key);
            return numbers[1] != 0;
        }

        // Steps caseMode and wraps past numbers[2] to numbers[1]; recording the toggle key as
        // lastKey lets update keep a one-shot caseMode when this short window of numbers[5] frames
        // ends.
        if (key == toggleKey) {
            caseMode += numbers[5];
            if (caseMode > numbers[2]) {
                caseMode = numbers[1];
            }
            blinkCounter = numbers[5];
            lastKey = key;
            return numbers[1] != 0;
        }

        // Remaps numbers[25] to numbers[26] and numbers[27] to numbers[28], the upper end of the
        // keypad range tested next.
        if (key == numbers[25]) {
            key = numbers[26];
        }
        if (key == numbers[27]) {
            key = numbers[28];
        }

        // Keys numbers[6]..numbers[28] pick a string by their offset from numbers[6]; modes 0,
        // numbers[3] and numbers[2] use multi-tap, mode numbers[5] inserts the code directly, and
        // other modes ignore the key.
        if (key >= numbers[6] && key <= numbers[28]) {
            if (inputMode == 0 || inputMode == numbers[3] || inputMode == numbers[2]) {
                String[] chars;
                if (inputMode == numbers[3] || inputMode == numbers[2]) {
                    chars = numericChars;
                } else {
                    chars = keyChars;
                }
                // Repeating the open key advances cycleIndex modulo the string length and
                // overwrites the character before the caret without moving it; for a
                // four-character string, cycleIndex 3 plus numbers[5] is reduced by % 4 so it
                // stays within 0..3.
                if (key == lastKey) {
                    cycleIndex = (cycleIndex + numbers[5]) % chars[key - numbers[6]].length();
                    char charAt = chars[key - numbers[6]].charAt(cycleIndex);
                    char toLowerCase;
                    // Case is applied after the character is picked; a caseMode outside 0,
                    // numbers[5] and numbers[3] ignores cycleIndex and takes the string's last
                    // character.
                    if (caseMode == 0) {
                        toLowerCase = Character.toLowerCase(charAt);
                    } else if (caseMode == numbers[5]) {
                        toLowerCase = Character.toUpperCase(charAt);
                    } else if (caseMode == numbers[3]) {
                        toLowerCase = Character.toUpperCase(charAt);
                    } else {
                        toLowerCase = chars[key - numbers[6]].charAt(chars[key - numbers[6]].length() - numbers[5]);
                    }
                    String next = text.substring(numbers[1], caretPos - numbers[5]) + toLowerCase;
                    if (caretPos < text.length()) {
                        next = next + text.substring(caretPos, text.length());
                    }
                    text = next;
                    // Each cycle restarts the window from blinkTable[blinkIndex], so further
                    // presses before it ends keep cycling the same slot.
                    blinkCounter = blinkTable[blinkIndex];
                    updateMaskedText();
                } else if (text.length() < maxSize) {
                    // If caseMode is numbers[5] and lastKey still names an earlier key, caseMode
                    // drops to numbers[1] before this character is chosen.
                    if (caseMode == numbers[5] && lastKey != numbers[13]) {
                        caseMode = numbers[1];
                    }
                    cycleIndex = numbers[1];
                    char charAt = chars[key - numbers[6]].charAt(cycleIndex);
                    char toLowerCase;
                    if (caseMode == 0) {
                        toLowerCase = Character.toLowerCase(charAt);
                    } else if (caseMode == numbers[5]) {
                        toLowerCase = Character.toUpperCase(charAt);
                    } else if (caseMode == numbers[3]) {
                        toLowerCase = Character.toUpperCase(charAt);
                    } else {
                        toLowerCase = chars[key - numbers[6]].charAt(chars[key - numbers[6]].length() - numbers[5]);
                    }
                    // Inserts at the caret, advances the caret past it and restarts the window;
                    // this key becomes lastKey so a repeat cycles instead of inserting.
                    String next = text.substring(numbers[1], caretPos) + toLowerCase;
                    if (caretPos < text.length()) {
                        next = next + text.substring(caretPos, text.length());
                    }
                    text = next;
                    blinkCounter = blinkTable[blinkIndex];
                    caretPos += numbers[5];
                    updateMaskedText();
                    updateDisplayText();
                    lastKey = key;
                }
            } else if (inputMode == numbers[5]) {
                // In mode numbers[5] the code itself is inserted and blinkCounter is set to
                // numbers[5], hiding the caret for that many frames.
                insertChar(key);
                blinkCounter = numbers[5];
            }
        } else {
            // Any non-keypad key ends multi-tap, so the next keypad press starts a new character.
            cycleIndex = numbers[1];
            lastKey = numbers[13];
            // numbers[29] and numbers[30] move the caret within 0..text length, rescroll and keep
            // the caret solid for numbers[14] frames; at either end the press falls through to the
            // final return.
            if (key == numbers[29]) {
                if (caretPos > 0) {
                    caretPos -= numbers[5];
                    updateDisplayText();
                    holdTimer = numbers[14];
                    return numbers[1] != 0;
                }
            } else if (key == numbers[30]) {
                if (caretPos < text.length()) {
                    caretPos += numbers[5];
                    updateDisplayText();
                    holdTimer = numbers[14];
                    return numbers[1] != 0;
                }
            } else {
                // numbers[31] deletes; any other key is still recorded as lastKey, so it counts as
                // a different key for the next multi-tap press and the one-shot case test.
                if (key == numbers[31]) {
                    deleteChar();
                    return numbers[1] != 0;
                }
                lastKey = key;
            }
        }
        // Reached by ignored keys, dropped inserts and caret moves blocked at an end.
        return numbers[5] != 0;
    }

    // ======== Update display text (with scroll) ========
    private void updateDisplayText() {
        if (guard != guard) {
            int i = guard;
        }
        // Uses the same source as painting but without the placeholder, so scrolling follows the
        // real text width.
        if (inputMode == numbers[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        // When scrolled left and the text end now sits well inside the field, the offset is pulled
        // back so the end meets the right side, reclaiming space after deletions.
        if (scrollX < 0 && Fonts.defaultFont.stringWidth(displayText) + scrollX < width - numbers[0] - numbers[16]) {
            scrollX = width - numbers[14] - Fonts.defaultFont.stringWidth(displayText);
        }
        // Caret at or left of the visible edge: scroll so it lands numbers[17] pixels in from the
        // left.
        if (scrollX + Fonts.defaultFont.stringWidth(displayText.substring(numbers[1], caretPos)) <= 0) {
            scrollX = -Fonts.defaultFont.stringWidth(displayText.substring(numbers[1], caretPos));
            scrollX += numbers[17];
        } else if (scrollX + Fonts.defaultFont.stringWidth(displayText.substring(numbers[1], caretPos)) >= width - numbers[18]) {
            scrollX = width - numbers[14] - Fonts.defaultFont.stringWidth(displayText.substring(numbers[1], caretPos)) - numbers[19];
        }
        if (scrollX > 0) {
            scrollX = numbers[1];
        }
    }

    // ======== Insert character ========
    private void insertChar(int code) {
        if (guard != guard) {
            int i1 = guard;
        }
        // Outside modes numbers[3] and numbers[2] every code passes; inside them only codes in the
        // three ranges isInputChar tests are accepted, and a rejected or over-length code leaves
        // text and caret unchanged.
        if (inputMode != numbers[3] && inputMode != numbers[2]
            || (code >= numbers[6] && code <= numbers[7])
            || (code >= numbers[8] && code <= numbers[9])
            || (code >= numbers[10] && code <= numbers[11])) {
            if (text.length() < maxSize) {
                String next = text.substring(numbers[1], caretPos) + (char) code;
                if (caretPos < text.length()) {
                    next = next + text.substring(caretPos, text.length());
                }
                text = next;
                caretPos += numbers[5];
                // The mask is rebuilt before scrolling, so in masked mode the scroll measures the
                // new asterisk string.
                updateMaskedText();
                updateDisplayText();
            }
        }
    }

    // ======== Check if char is allowed for input ========
    public static boolean isInputChar(char c) {
        if (guard != guard) {
            int i = guard;
        }
        // True only for characters inside one of three inclusive ranges from the table.
        if (c >= numbers[6] && c <= numbers[7]
            || c >= numbers[8] && c <= numbers[9]
            || c >= numbers[10] && c <= numbers[11]) {
            return numbers[5] != 0;
        }
        return numbers[1] != 0;
    }

    // ======== Delete character ========
    public final void deleteChar() {
        if (guard != guard) {
            int i = guard;
        }
        // Nothing happens at caret 0 or on empty text; otherwise text keeps everything before
        // caretPos minus numbers[5] and after caretPos, and the caret steps back by numbers[5].
        if (caretPos > 0 && text.length() > 0) {
            text = text.substring(numbers[1], caretPos - numbers[5]) + text.substring(caretPos, text.length());
            caretPos -= numbers[5];
            // Scroll and mask are both refreshed so the next paint matches the shortened text.
            updateDisplayText();
            updateMaskedText();
        }
    }

    // ======== Update masked text (for password) ========
    private void updateMaskedText() {
        if (guard != guard) {
            int i = guard;
        }
        // Only masked mode builds anything; in other modes maskedText keeps whatever it last held.
        if (inputMode == numbers[3]) {
            maskedText = "";
            for (int i = numbers[1]; i < text.length(); i++) {
                maskedText = maskedText + "*";
            }
            // While the multi-tap window is open the character before the caret is shown in clear;
            // update calls this again when the window closes, turning it back into an asterisk.
            if (blinkCounter > 0 && caretPos > 0) {
                maskedText = maskedText.substring(numbers[1], caretPos - numbers[5]) + text.charAt(caretPos - numbers[5])
                    + maskedText.substring(caretPos, maskedText.length());
            }
        }
    }

    // ======== Get text ========
    public final String getText() {
        if (guard != guard) {
            int i = guard;
        }
        // Returns the live text, never the masked string or placeholder.
        return text;
    }

    // ======== Set text ========
    public final void setText(String value) {
        if (guard != guard) {
            int i = guard;
        }
        // null is ignored; otherwise any multi-tap is closed, the caret goes to the end, and the
        // mask is rebuilt before scrolling so the view shows the end.
        if (value != null) {
            lastKey = numbers[13];
            blinkCounter = numbers[1];
            cycleIndex = numbers[1];
            text = value;
            displayText = value;
            updateMaskedText();
            caretPos = value.length();
            updateDisplayText();
        }
    }

    // ======== Update ========
    public final void update() {
        if (guard != guard) {
            int i = guard;
        }
        // Meant to run once per frame; tickCount drives the caret blink.
        tickCount += numbers[5];
        // When the window runs out the pending character is committed: cycling resets, a one-shot
        // caseMode numbers[5] is dropped unless the toggle key was last, lastKey becomes the none
        // marker and the mask hides the clear character.
        if (blinkCounter > 0) {
            blinkCounter -= numbers[5];
            if (blinkCounter == 0) {
                cycleIndex = numbers[1];
                if (caseMode == numbers[5] && lastKey != toggleKey) {
                    caseMode = numbers[1];
                }
                lastKey = numbers[13];
                updateMaskedText();
            }
        }
        // holdTimer counts down to zero, after which the caret blinks again.
        if (holdTimer > 0) {
            holdTimer -= numbers[5];
        }
        // A held pointer inside the field opens the TextBox editor; outside it ends editing.
        if (GameCanvas.pointerHeld) {
            // On MenuScreen3 the field lies in a scrolled menu, so its on-screen y is posY minus
            // the menu's scrollY; the instance is created first if null.
            if (GameCanvas.currentScreen == MenuScreen3.instance) {
                if (MenuScreen3.instance == null) {
                    MenuScreen3.instance = new MenuScreen3();
                }
                int offset = MenuScreen3.instance.menu.scrollY;
                if (!GameCanvas.isPointerInRect(posX, this.posY - offset, width, height)) {
                    editing = numbers[1] != 0;
                    return;
                }
                openEditor();
            } else if (GameCanvas.isPointerInRect(posX, this.posY, width, height)) {
                openEditor();
            } else {
                editing = numbers[1] != 0;
            }
        }
    }

    // ======== EventListener ========
    @Override
    public final void onEvent(int i, Object o) {
        if (guard != guard) {
            int i1 = guard;
        }
        // Only event 1000 is handled, deleting as the keypad delete does; other codes are ignored.
        switch (i) {
            case 1000:
                deleteChar();
                break;
        }
    }

    // ======== String initialization ========
    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        // Fills every static string through decodeString; the static block calls this before
        // initNumbers because encodedTable, set at the end, is the source of the numbers table.
        cancelLabel = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{});
        symbolKey1 = decodeString(new byte[]{});
        symbolKey3 = decodeString(new byte[]{});
        symbolKey2 = decodeString(new byte[]{});
        symbolKey4 = decodeString(new byte[]{});
        symbolKey5 = decodeString(new byte[]{});
        symbolKey6 = decodeString(new byte[]{});
        symbolKey7 = decodeString(new byte[]{});
        shiftKey9 = decodeString(new byte[]{});
        symbolKey8 = decodeString(new byte[]{});
        numericChar3 = decodeString(new byte[]{});
        numericChar2 = decodeString(new byte[]{});
        numericChar4 = decodeString(new byte[]{});
        digitKey6 = decodeString(new byte[]{});
        numericChar8 = decodeString(new byte[]{});
        numericChar9 = decodeString(new byte[]{});
        numericLabel0 = decodeString(new byte[]{});
        byte[] bs = new byte[5];
        bs[0] = 16;
        bs[1] = 38;
        bs[2] = -100;
        bs[4] = 66;
        numericLabel1 = decodeString(bs);
        caseLabel3 = decodeString(new byte[]{});
        byte[] bs1 = new byte[5];
        bs1[1] = -10;
        bs1[2] = -52;
        bs1[3] = -66;
        bs1[4] = 50;
        unusedLabel2 = decodeString(bs1);

        // The longest array, whose decoded text initNumbers splits into four-character groups.
        byte[] bs2 = new byte[293];
        bs2[0] = 81; bs2[1] = -64; bs2[2] = 59; bs2[3] = 94; bs2[4] = 28; bs2[5] = 111;
        bs2[6] = -25; bs2[7] = -108; bs2[8] = 47; bs2[9] = 47; bs2[10] = 52; bs2[11] = -31;
        bs2[12] = -110; bs2[13] = -21; bs2[14] = 115; bs2[15] = 36; bs2[16] = -127; bs2[17] = 23;
        bs2[18] = -53; bs2[19] = -126; bs2[20] = 44; bs2[21] = 63; bs2[22] = -73; bs2[23] = -25;
        bs2[24] = 127; bs2[25] = 31; bs2[26] = -28; bs2[27] = -20; bs2[28] = 98; bs2[29] = 59;
        bs2[30] = 67; bs2[31] = -125; bs2[32] = -15; bs2[33] = 96; bs2[34] = -101; bs2[35] = 113;
        bs2[36] = -4; bs2[37] = -49; bs2[38] = 71; bs2[39] = 110; bs2[40] = 79; bs2[41] = 79;
        bs2[42] = -108; bs2[43] = -29; bs2[44] = 50; bs2[45] = 11; bs2[46] = -109; bs2[47] = 12;
        bs2[48] = 33; bs2[49] = -80; bs2[50] = -86; bs2[51] = -81; bs2[52] = -64; bs2[53] = -38;
        bs2[54] = 86; bs2[55] = -63; bs2[56] = 64; bs2[57] = 124; bs2[58] = -4; bs2[59] = 92;
        bs2[60] = 2; bs2[61] = 91; bs2[62] = -29; bs2[63] = -52; bs2[64] = 17; bs2[65] = -128;
        bs2[66] = 124; bs2[67] = 95; bs2[68] = -28; bs2[69] = -81; bs2[70] = 39; bs2[71] = 84;
        bs2[72] = -30; bs2[73] = -17; bs2[74] = 116; bs2[75] = -84; bs2[76] = -22; bs2[77] = -85;
        bs2[78] = 51; bs2[79] = -22; bs2[80] = 117; bs2[81] = -48; bs2[82] = 11; bs2[83] = 66;
        bs2[84] = 116; bs2[85] = 58; bs2[86] = -74; bs2[87] = 97; bs2[88] = -32; bs2[89] = 28;
        bs2[90] = -25; bs2[91] = -79; bs2[92] = 106;
        bs2[93] = -5; bs2[94] = 3; bs2[95] = 58; bs2[96] = 114; bs2[97] = -68; bs2[98] = -37;
        bs2[99] = 114; bs2[100] = 60; bs2[101] = -36; bs2[102] = -121; bs2[103] = -12;
        bs2[104] = 15; bs2[105] = -80; bs2[106] = -44; bs2[107] = 12; bs2[108] = 114; bs2[109] = 43;
        bs2[110] = 83; bs2[111] = 74; bs2[112] = -31; bs2[113] = 78; bs2[114] = -21;
        bs2[115] = -94; bs2[116] = -52; bs2[117] = 17; bs2[118] = 87; bs2[119] = -60;
        bs2[120] = 95; bs2[121] = 28; bs2[122] = -124; bs2[123] = 92; bs2[124] = 66;
        bs2[125] = -48; bs2[126] = -93; bs2[127] = -102; bs2[128] = -47; bs2[129] = 82;
        bs2[130] = -69; bs2[131] = -46; bs2[132] = -100; bs2[133] = 30; bs2[134] = 103;
        bs2[135] = 20; bs2[136] = -81; bs2[137] = -36; bs2[138] = -76; bs2[139] = 108;
        bs2[140] = 18; bs2[141] = -106; bs2[142] = -13; bs2[143] = -28; bs2[144] = -85;
        bs2[145] = -42; bs2[146] = 53; bs2[147] = 64; bs2[148] = 26; bs2[149] = -65;
        bs2[150] = 55; bs2[151] = 100; bs2[152] = -8; bs2[153] = -97;
        bs2[154] = 100; bs2[155] = -68; bs2[156] = -52; bs2[157] = -69; bs2[158] = -61;
        bs2[159] = -6; bs2[160] = 122; bs2[161] = -32; bs2[162] = 27; bs2[163] = 50;
        bs2[164] = 101; bs2[165] = 79; bs2[166] = -57; bs2[167] = -76; bs2[168] = -55;
        bs2[169] = -49; bs2[170] = 20; bs2[171] = -52; bs2[172] = -99; bs2[173] = -117;
        bs2[174] = 19; bs2[175] = 10; bs2[176] = -16; bs2[177] = 48; bs2[178] = 43;
        bs2[179] = 98; bs2[180] = -47; bs2[181] = 31; bs2[182] = -105; bs2[183] = -124;
        bs2[184] = 77; bs2[185] = 63; bs2[186] = -60; bs2[187] = 28; bs2[188] = -18;
        bs2[189] = -37; bs2[190] = 99; bs2[191] = 90; bs2[192] = -62; bs2[194] = -5;
        bs2[195] = -110; bs2[196] = 49; bs2[197] = 47; bs2[198] = -89; bs2[199] = -44;
        bs2[200] = 59; bs2[201] = 111; bs2[202] = -12; bs2[203] = 44; bs2[204] = 14;
        bs2[205] = 43; bs2[206] = -77; bs2[207] = 106; bs2[208] = -100; bs2[209] = 80;
        bs2[210] = -117; bs2[211] = -62; bs2[212] = 55; bs2[213] = -1; bs2[214] = 119; bs2[215] = 36;
        bs2[216] = -23; bs2[217] = 95; bs2[218] = -92; bs2[219] = 124; bs2[220] = 116; bs2[221] = 123;
        bs2[222] = -125; bs2[223] = -70; bs2[224] = 110; bs2[225] = -96; bs2[226] = 91; bs2[227] = -14;
        bs2[228] = 99; bs2[229] = -113; bs2[230] = 7; bs2[231] = 116; bs2[232] = -41; bs2[233] = -113;
        bs2[234] = 84; bs2[235] = -116; bs2[236] = -84; bs2[237] = 75; bs2[238] = -45; bs2[239] = -54;
        bs2[240] = 20; bs2[241] = -16; bs2[242] = 107; bs2[243] = 34; bs2[244] = 18; bs2[245] = -33;
        bs2[246] = -41; bs2[247] = 68; bs2[248] = -33; bs2[249] = 61; bs2[250] = -115;
        bs2[251] = -36; bs2[252] = -62; bs2[253] = -101; bs2[254] = 66; bs2[255] = 26; bs2[256] = 81;
        bs2[257] = -64; bs2[258] = -118; bs2[259] = 82; bs2[260] = 28; bs2[261] = 111;
        bs2[262] = 38; bs2[263] = -108; bs2[264] = 47; bs2[265] = 47; bs2[266] = 116;
        bs2[267] = -20; bs2[268] = -110; bs2[269] = -21; bs2[270] = -6; bs2[271] = 42;
        bs2[272] = -127; bs2[273] = 16; bs2[274] = 57; bs2[275] = -126; bs2[276] = 44;
        bs2[277] = 63; bs2[278] = 38; bs2[279] = -28; bs2[280] = 127; bs2[281] = 31;
        bs2[282] = -12; bs2[283] = 60; bs2[284] = 98; bs2[285] = 59; bs2[286] = 23;
        bs2[287] = 122; bs2[288] = -15; bs2[289] = 96; bs2[290] = 39; bs2[291] = 74;
        bs2[292] = 102;
        encodedTable = decodeString(bs2);
    }

    // ======== Static initialization ========
    static {
        // initStrings must come first: initNumbers reads encodedTable, and everything after it
        // reads numbers.
        initStrings();
        initNumbers();
        // blinkIndex picks which blinkTable entry sets the multi-tap window length.
        blinkIndex = numbers[3];

        // blinkTable gets numbers[34] slots, filled with table values at table-given indices.
        int[] is = new int[numbers[34]];
        is[numbers[1]] = numbers[35];
        is[numbers[5]] = numbers[29];
        is[numbers[3]] = numbers[36];
        is[numbers[2]] = numbers[37];
        is[numbers[0]] = numbers[38];
        is[numbers[32]] = numbers[0];
        is[numbers[38]] = numbers[3];
        blinkTable = is;

        // Starts from the table here; each constructor replaces it with the font-based height.
        caretHeight = numbers[1];

        // numbers[18] strings, one per key offset from numbers[6]; besides decoded strings, the
        // slots hold " 0", "*" and "#".
        String[] ss = new String[numbers[18]];
        ss[numbers[1]] = " 0";
        ss[numbers[5]] = symbolKey1;
        ss[numbers[3]] = symbolKey3;
        ss[numbers[2]] = symbolKey2;
        ss[numbers[0]] = symbolKey4;
        ss[numbers[32]] = symbolKey5;
        ss[numbers[38]] = symbolKey6;
        ss[numbers[34]] = symbolKey7;
        ss[numbers[19]] = shiftKey9;
        ss[numbers[37]] = symbolKey8;
        ss[numbers[14]] = "*";
        ss[numbers[36]] = "#";
        keyChars = ss;

        // Same layout for the numeric modes, with several slots holding "0".
        String[] ss1 = new String[numbers[18]];
        ss1[numbers[1]] = "0";
        ss1[numbers[5]] = "1";
        ss1[numbers[3]] = numericChar3;
        ss1[numbers[2]] = numericChar2;
        ss1[numbers[0]] = numericChar4;
        ss1[numbers[32]] = symbolKey5;
        ss1[numbers[38]] = digitKey6;
        ss1[numbers[34]] = symbolKey7;
        ss1[numbers[19]] = numericChar8;
        ss1[numbers[37]] = numericChar9;
        ss1[numbers[14]] = "0";
        ss1[numbers[36]] = "0";
        numericChars = ss1;

        String[] ss2 = new String[numbers[0]];
        ss2[numbers[1]] = numericLabel0;
        ss2[numbers[5]] = numericLabel1;
        ss2[numbers[3]] = caseLabel3;
        ss2[numbers[2]] = unusedLabel2;

        // handleKey tests this before the keypad range, so the toggle key never types a character.
        toggleKey = numbers[36];

        int[][] is1 = new int[numbers[39]][];
        int i = numbers[1];
        int[] is2 = new int[numbers[3]];
        is2[numbers[1]] = numbers[24];
        is2[numbers[5]] = numbers[6];
        is1[i] = is2;

        int i1 = numbers[5];
        int[] is3 = new int[numbers[3]];
        is3[numbers[1]] = numbers[40];
        is3[numbers[5]] = numbers[41];
        is1[i1] = is3;

        int i2 = numbers[3];
        int[] is4 = new int[numbers[3]];
        is4[numbers[1]] = numbers[42];
        is4[numbers[5]] = numbers[43];
        is1[i2] = is4;

        int i3 = numbers[2];
        int[] is5 = new int[numbers[3]];
        is5[numbers[1]] = numbers[44];
        is5[numbers[5]] = numbers[45];
        is1[i3] = is5;

        int i4 = numbers[0];
        int[] is6 = new int[numbers[3]];
        is6[numbers[1]] = numbers[46];
        is6[numbers[5]] = numbers[47];
        is1[i4] = is6;

        int i5 = numbers[32];
        int[] is7 = new int[numbers[3]];
        is7[numbers[1]] = numbers[48];
        is7[numbers[5]] = numbers[49];
        is1[i5] = is7;

        int i6 = numbers[38];
        int[] is8 = new int[numbers[3]];
        is8[numbers[1]] = numbers[50];
        is8[numbers[5]] = numbers[51];
        is1[i6] = is8;

        int i7 = numbers[34];
        int[] is9 = new int[numbers[3]];
        is9[numbers[1]] = numbers[52];
        is9[numbers[5]] = numbers[53];
        is1[i7] = is9;

        int i8 = numbers[19];
        int[] is10 = new int[numbers[3]];
        is10[numbers[1]] = numbers[54];
        is10[numbers[5]] = numbers[55];
        is1[i8] = is10;

        int i9 = numbers[37];
        int[] is11 = new int[numbers[3]];
        is11[numbers[1]] = numbers[7];
        is11[numbers[5]] = numbers[56];
        is1[i9] = is11;

        int i10 = numbers[14];
        int[] is12 = new int[numbers[3]];
        is12[numbers[1]] = numbers[25];
        is12[numbers[5]] = numbers[57];
        is1[i10] = is12;

        int i11 = numbers[36];
        int[] is13 = new int[numbers[3]];
        is13[numbers[1]] = numbers[27];
        is13[numbers[5]] = numbers[58];
        is1[i11] = is13;

        int i12 = numbers[18];
        int[] is14 = new int[numbers[3]];
        is14[numbers[1]] = numbers[59];
        is14[numbers[5]] = numbers[60];
        is1[i12] = is14;

        int i13 = numbers[16];
        int[] is15 = new int[numbers[3]];
        is15[numbers[1]] = numbers[61];
        is15[numbers[5]] = numbers[10];
        is1[i13] = is15;

        int i14 = numbers[29];
        int[] is16 = new int[numbers[2]];
        is16[numbers[1]] = numbers[62];
        is16[numbers[5]] = numbers[63];
        is16[numbers[3]] = numbers[11];
        is1[i14] = is16;

        int i15 = numbers[30];
        int[] is17 = new int[numbers[3]];
        is17[numbers[1]] = numbers[64];
        is17[numbers[5]] = numbers[65];
        is1[i15] = is17;

        int i16 = numbers[66];
        int[] is18 = new int[numbers[3]];
        is18[numbers[1]] = numbers[67];
        is18[numbers[5]] = numbers[68];
        is1[i16] = is18;
    }

    // ======== Number table initialization ========
    private static void initNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        // encodedTable must already be set; its length divided by four gives the count, and
        // leftover characters past a multiple of four are ignored.
        String s = encodedTable;
        int count = s.length() / 4;
        numbers = new int[count];
        // Each number is packed into four characters of the decoded table
        for (int i = 0; i < count; i++) {
            // Characters 0x00, 0x00, 0x01 and 0x02 give 0x0102, which is 258, since the first
            // character lands in the top byte.
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                | s.charAt(i * 4 + 3);
        }
    }

    // ======== Decode string ========
    private static String decodeString(byte[] bs) {
        if (guard != guard) {
            int i = guard;
        }
        // The last two input bytes are a check value and the rest is payload, so the output is two
        // bytes shorter than the input.
        int i2 = bs.length - 2;
        byte[] bs2 = new byte[i2];
        byte[] bs3 = new byte[0];
        for (int i3 = 0; i3 < i2; i3++) {
            // Each payload byte is XORed with its index times 13 and with a bs3 byte, then has
            // another bs3 byte subtracted, all kept to 8 bits; bs3 indices are masked with 0xf.
            bs2[i3] = (byte) ((bs[i3] & 0xff ^ i3 * 13 & 0xff ^ bs3[i3 * 7 + 3 & 0xf] & 0xff)
                - (bs3[i3 & 0xf] & 0xff) & 0xff);
        }
        int i3 = 0;
        // A 16-bit rolling hash h = h * 31 + byte, masked to 0xffff; decoded bytes 1 and 2 give 1
        // and then 33, so the trailing pair would have to be 0x00 and 0x21.
        for (int i4 = 0; i4 < i2; i4++) {
            i3 = i3 * 31 + (bs2[i4] & 0xff) & 0xffff;
        }
        // A mismatch with the trailing big-endian pair returns "" instead of the decoded text.
        if (i3 != ((bs[i2] & 0xff) << 8 | bs[i2 + 1] & 0xff)) {
            return "";
        }
        // The checked bytes are read as UTF-8, and a decoding failure also yields "".
        try {
            return new String(bs2, 0, i2, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
