/*
 * A single-line text entry control for a key-pad canvas. It keeps the typed string in content with
 * a cursor index, draws it with a blinking cursor and horizontal scrolling, and can hand editing
 * off to a native TextBox. When the shared inputStarted flag is set, key codes are inserted as
 * characters directly; otherwise keypad keys go through multi-tap, cycling through per-key strings
 * in alphaKeys or numericKeys until repeatTimer runs out. The static initializer must finish
 * first, since every number and table used below comes from it. handleKey feeds input, tick must
 * run once per frame to end multi-tap windows and react to pointer taps, and paint or paintFocused
 * draws the current state.
 */
package game7;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

public final class InputField implements EventHandler
{
    /**
     * Shown by paint and paintFocused in place of the text whenever the string to display is
     * empty.
     */
    public String hintText;
    public String text;
    /**
     * Chooses key table and behaviour: 0, constants[2] and constants[3] use multi-tap,
     * constants[3] also masks the text, constants[5] inserts keypad codes directly, and
     * constants[3] or constants[2] restrict insertChar to the isInputChar ranges.
     */
    private int inputMode;
    private static String numericKey38;
    public int top;
    public boolean visible;
    /**
     * Copy of content with each character replaced by an asterisk; rebuilt by updateMask and drawn
     * instead of content in masked mode.
     */
    private String maskedText;
    /**
     * Counts ticks; the cursor blinks because it is drawn only while tickCount / constants[32]
     * leaves an even remainder by constants[3].
     */
    private int tickCount;
    /**
     * Position inside the current key's character string during multi-tap; while non-zero the
     * cursor is drawn without blinking.
     */
    private int charIndex;
    /**
     * The entered string itself, returned by getText and edited by every input path.
     */
    private String content;
    /**
     * Scratch string that holds whichever text is being drawn or measured; each reader reassigns
     * it before use.
     */
    private String displayText;
    /**
     * Case selector cycled by scrollKey: 0 gives lower case, constants[5] and constants[3] give
     * upper case, any other value picks the last character of the key's string. The constants[5]
     * state lasts for one character only.
     */
    private int shiftState;
    /**
     * Reset to constants[14] on each cursor move and counted down by tick.
     */
    private int cursorHold;
    /**
     * Horizontal offset added to the text x; updateScroll keeps it at or below zero so the cursor
     * stays inside the box.
     */
    private int scrollX;
    /**
     * Ticks left in the current multi-tap window; while above zero the cursor is hidden and the
     * masked view reveals the last typed character.
     */
    private int repeatTimer;
    private static String symbolKey1;
    public boolean enabled;
    private boolean repeatEnabled;
    private static String extraKeyA;
    /**
     * Insertion index into content, from 0 to content.length(); the multi-tap replace path edits
     * the character just before it.
     */
    private int cursorPos;
    /**
     * Upper bound on content length for new characters, also passed to the native TextBox.
     */
    private int maxLength;
    private static String numericKey37;
    private static int guard;
    /**
     * Previous key code, compared with the next key to tell a repeat press from a new one;
     * constants[13] means no pending key.
     */
    private int lastKey;
    private static String symbolKey0;
    /**
     * Integer table unpacked from encodedConstants; nearly every number, key code, size and colour
     * in this class is read from it by index.
     */
    private static int[] constants;
    private static String symbolKey38;
    private static String symbolKey3;
    private static String symbolKey19;
    private static String numericKey0;
    private static String extraKeyB;
    private static String symbolKey2;
    private static String cancelLabel;
    private static String numericKey2;
    private static String numericKey19;
    private static String storeKey;
    public int left;
    public String title;
    public int width;
    private Command confirmCommand;
    private static String symbolKey37;
    public static GameMidlet midlet;
    public static GameCanvas canvas;
    /**
     * Shared by all instances and stored through RMS under storeKey, so once set it stays set
     * across instances and later runs.
     */
    public static boolean inputStarted;
    private static String spareText5;
    private static String spareText3;
    private static String spareText2;
    private static String numericKey3;
    private static String spareText1;
    public int height;
    public MenuItem panel;
    /**
     * Index into cursorSteps that selects how many ticks a multi-tap window lasts.
     */
    private static int modeIndex;
    /**
     * Key code that cycles shiftState instead of typing.
     */
    private static int scrollKey;
    private static String encodedConstants;
    /**
     * Multi-tap timeout lengths in ticks; the one at modeIndex is loaded into repeatTimer after
     * each multi-tap character.
     */
    private static final int[] cursorSteps;
    /**
     * Character strings for multi-tap letter entry, one per keypad key, indexed by key code minus
     * constants[6].
     */
    private static String[] alphaKeys;
    /**
     * Character strings for multi-tap entry in the numeric modes, indexed the same way as
     * alphaKeys.
     */
    private static String[] numericKeys;
    /**
     * Used as the height of the cursor bar; each constructor resets it to the special font height
     * plus constants[5].
     */
    private static int cursorWidth;
    
    static {
        // Strings must be decoded before the tables below copy them, and initConstants fills the
        // constants array that every later index reads.
        initStrings();
        initConstants();
        InputField.modeIndex = InputField.constants[3];
        final int[] steps = new int[InputField.constants[34]];
        steps[InputField.constants[1]] = InputField.constants[35];
        steps[InputField.constants[5]] = InputField.constants[29];
        steps[InputField.constants[3]] = InputField.constants[36];
        steps[InputField.constants[2]] = InputField.constants[37];
        steps[InputField.constants[0]] = InputField.constants[38];
        steps[InputField.constants[32]] = InputField.constants[0];
        steps[InputField.constants[38]] = InputField.constants[3];
        cursorSteps = steps;
        InputField.cursorWidth = InputField.constants[1];
        (InputField.alphaKeys = new String[InputField.constants[18]])[InputField.constants[1]] = " 0";
        InputField.alphaKeys[InputField.constants[5]] = InputField.symbolKey1;
        InputField.alphaKeys[InputField.constants[3]] = InputField.symbolKey3;
        InputField.alphaKeys[InputField.constants[2]] = InputField.symbolKey2;
        InputField.alphaKeys[InputField.constants[0]] = InputField.symbolKey0;
        InputField.alphaKeys[InputField.constants[32]] = InputField.extraKeyA;
        InputField.alphaKeys[InputField.constants[38]] = InputField.symbolKey38;
        InputField.alphaKeys[InputField.constants[34]] = InputField.extraKeyB;
        InputField.alphaKeys[InputField.constants[19]] = InputField.symbolKey19;
        InputField.alphaKeys[InputField.constants[37]] = InputField.symbolKey37;
        InputField.alphaKeys[InputField.constants[14]] = "*";
        InputField.alphaKeys[InputField.constants[36]] = "#";
        (InputField.numericKeys = new String[InputField.constants[18]])[InputField.constants[1]] = "0";
        InputField.numericKeys[InputField.constants[5]] = "1";
        InputField.numericKeys[InputField.constants[3]] = InputField.numericKey3;
        InputField.numericKeys[InputField.constants[2]] = InputField.numericKey2;
        InputField.numericKeys[InputField.constants[0]] = InputField.numericKey0;
        InputField.numericKeys[InputField.constants[32]] = InputField.extraKeyA;
        InputField.numericKeys[InputField.constants[38]] = InputField.numericKey38;
        InputField.numericKeys[InputField.constants[34]] = InputField.extraKeyB;
        InputField.numericKeys[InputField.constants[19]] = InputField.numericKey19;
        InputField.numericKeys[InputField.constants[37]] = InputField.numericKey37;
        InputField.numericKeys[InputField.constants[14]] = "0";
        InputField.numericKeys[InputField.constants[36]] = "0";
        final String[] spareTexts = new String[InputField.constants[0]];
        spareTexts[InputField.constants[1]] = InputField.spareText1;
        spareTexts[InputField.constants[5]] = InputField.spareText5;
        spareTexts[InputField.constants[3]] = InputField.spareText3;
        spareTexts[InputField.constants[2]] = InputField.spareText2;
        InputField.scrollKey = InputField.constants[36];
        final int[][] keyRanges = new int[InputField.constants[39]][];
        (keyRanges[InputField.constants[1]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[24];
        keyRanges[InputField.constants[1]][InputField.constants[5]] = InputField.constants[6];
        (keyRanges[InputField.constants[5]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[40];
        keyRanges[InputField.constants[5]][InputField.constants[5]] = InputField.constants[41];
        (keyRanges[InputField.constants[3]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[42];
        keyRanges[InputField.constants[3]][InputField.constants[5]] = InputField.constants[43];
        (keyRanges[InputField.constants[2]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[44];
        keyRanges[InputField.constants[2]][InputField.constants[5]] = InputField.constants[45];
        (keyRanges[InputField.constants[0]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[46];
        keyRanges[InputField.constants[0]][InputField.constants[5]] = InputField.constants[47];
        (keyRanges[InputField.constants[32]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[48];
        keyRanges[InputField.constants[32]][InputField.constants[5]] = InputField.constants[49];
        (keyRanges[InputField.constants[38]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[50];
        keyRanges[InputField.constants[38]][InputField.constants[5]] = InputField.constants[51];
        (keyRanges[InputField.constants[34]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[52];
        keyRanges[InputField.constants[34]][InputField.constants[5]] = InputField.constants[53];
        (keyRanges[InputField.constants[19]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[54];
        keyRanges[InputField.constants[19]][InputField.constants[5]] = InputField.constants[55];
        (keyRanges[InputField.constants[37]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[7];
        keyRanges[InputField.constants[37]][InputField.constants[5]] = InputField.constants[56];
        (keyRanges[InputField.constants[14]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[25];
        keyRanges[InputField.constants[14]][InputField.constants[5]] = InputField.constants[57];
        (keyRanges[InputField.constants[36]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[27];
        keyRanges[InputField.constants[36]][InputField.constants[5]] = InputField.constants[58];
        (keyRanges[InputField.constants[18]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[59];
        keyRanges[InputField.constants[18]][InputField.constants[5]] = InputField.constants[60];
        (keyRanges[InputField.constants[16]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[61];
        keyRanges[InputField.constants[16]][InputField.constants[5]] = InputField.constants[10];
        (keyRanges[InputField.constants[29]] = new int[InputField.constants[2]])[InputField.constants[1]] = InputField.constants[62];
        keyRanges[InputField.constants[29]][InputField.constants[5]] = InputField.constants[63];
        keyRanges[InputField.constants[29]][InputField.constants[3]] = InputField.constants[11];
        (keyRanges[InputField.constants[30]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[64];
        keyRanges[InputField.constants[30]][InputField.constants[5]] = InputField.constants[65];
        (keyRanges[InputField.constants[66]] = new int[InputField.constants[3]])[InputField.constants[1]] = InputField.constants[67];
        keyRanges[InputField.constants[66]][InputField.constants[5]] = InputField.constants[68];
    }
    
    /**
     * Starts with an empty string, the cursor at the start, no pending key and the multi-tap timer
     * stopped.
     */
    public InputField() {
        this.displayText = "";
        this.cursorPos = InputField.constants[1];
        this.tickCount = InputField.constants[1];
        this.maxLength = InputField.constants[12];
        this.scrollX = InputField.constants[1];
        this.lastKey = InputField.constants[13];
        this.repeatTimer = InputField.constants[1];
        this.charIndex = InputField.constants[1];
        this.cursorHold = InputField.constants[14];
        this.inputMode = InputField.constants[1];
        this.shiftState = InputField.constants[1];
        this.repeatEnabled = (InputField.constants[1] != 0);
        this.text = "";
        this.hintText = "";
        this.content = "";
        this.maskedText = "";
        this.title = "";
        this.content = "";
        // Static, so the cursor height follows the font loaded when the newest field was built.
        InputField.cursorWidth = BitmapFont.fontSpecial.getHeight() + InputField.constants[5];
        // Registers this field as the menu item's event handler, which is how onEvent receives its
        // events.
        this.panel = new MenuItem(StringTable.defaultLabel, this, InputField.constants[15], null);
        // Restores the direct-entry flag saved by handleKey, so a stored value of constants[5]
        // skips multi-tap from the start.
        if (RMS.readInt(InputField.storeKey) == InputField.constants[5]) {
            InputField.inputStarted = (InputField.constants[5] != 0);
        }
    }
    
    public final void setInputMode(final int inputMode) {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        this.inputMode = inputMode;
    }
    
    /**
     * Opens a native TextBox with the field's title, current content and length limit, plus a
     * confirm and a cancel command, and makes it the current screen; a TextBoxCommandListener
     * built from this field and the box receives the commands.
     */
    public final void openTextBox() {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        this.confirmCommand = new Command(StringTable.confirmLabel, InputField.constants[0], InputField.constants[1]);
        TextBox textBox;
        (textBox = new TextBox(this.title, "", this.maxLength, InputField.constants[1])).addCommand(this.confirmCommand);
        textBox.addCommand(new Command(InputField.cancelLabel, InputField.constants[2], InputField.constants[1]));
        textBox.setCommandListener(new TextBoxCommandListener(this, textBox));
        // Masked mode gets the constants[4] constraint, mode constants[5] gets constants[3], all
        // others constants[1]; an exception from setting constraints is dropped so the box still
        // opens.
        try {
            if (this.inputMode == InputField.constants[3]) {
                textBox.setConstraints(InputField.constants[4]);
            }
            else if (this.inputMode == InputField.constants[5]) {
                textBox.setConstraints(InputField.constants[3]);
            }
            else {
                textBox.setConstraints(InputField.constants[1]);
            }
        }
        catch (Exception ex) {}
        // Content and size limit are applied after the constraints so they are not overridden by
        // the constraint change.
        textBox.setString(this.content);
        textBox.setMaxSize(this.maxLength);
        Display.getDisplay(InputField.midlet).setCurrent(textBox);
    }
    
    // Unpacks four chars of the encoded string into each int.
    private static void initConstants() {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        final String encodedConstants = InputField.encodedConstants;
        final int length;
        // One int per four chars; if the length is not a multiple of four, the trailing chars are
        // ignored.
        InputField.constants = new int[length = encodedConstants.length() / 4];
        for (int i = 0; i < length; ++i) {
            // Chars are combined big-endian, so chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
            InputField.constants[i] = (encodedConstants.charAt(i * 4) << 24 | encodedConstants.charAt(i * 4 + 1) << 16 | encodedConstants.charAt(i * 4 + 2) << 8 | encodedConstants.charAt(i * 4 + 3));
        }
    }
    
    public final void setMaxLength(final int maxLength) {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        this.maxLength = maxLength;
    }
    
    /**
     * Draws the field as a titled panel and, when focused, the cursor bar. The text starts at left
     * + constants[0] + scrollX and is centred vertically by (height - font height) / constants[3].
     */
    public final void paint(final ScaledGraphics scaledGraphics) {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        // The panel is drawn in its focused style only while visible is true; tick clears it when
        // a tap lands outside the field.
        final boolean visible = this.visible;
        if (this.inputMode == InputField.constants[3]) {
            this.displayText = this.maskedText;
        }
        else {
            this.displayText = this.content;
        }
        if (this.displayText.equals("")) {
            this.displayText = this.hintText;
        }
        MenuRenderer.drawTitledPanel(scaledGraphics, visible, this.left, this.top, this.width, InputField.constants[0] + this.scrollX + this.left, this.top + (this.height - BitmapFont.fontSpecial.getHeight()) / InputField.constants[3], this.displayText);
        scaledGraphics.setColor(InputField.constants[1]);
        // The cursor shows only when focused and no multi-tap window is open, and then either
        // steadily during a key cycle or in the blink phase of tickCount.
        if (this.visible && this.repeatTimer == 0 && (this.charIndex > 0 || this.tickCount / InputField.constants[32] % InputField.constants[3] == 0)) {
            scaledGraphics.setColor(InputField.constants[33]);
            // The cursor x is the text origin plus the width of the displayed prefix up to
            // cursorPos, so in masked mode it is measured on asterisks.
            scaledGraphics.fillRect(InputField.constants[32] + this.scrollX + this.left + BitmapFont.fontSpecial.measureWidth(this.displayText.substring(InputField.constants[1], this.cursorPos)) - InputField.constants[5], this.top + (this.height - InputField.cursorWidth) / InputField.constants[3] + InputField.constants[5], InputField.constants[5], InputField.cursorWidth);
        }
    }
    
    /**
     * Fills the static strings, including the packed constants, before any table is built from
     * them.
     */
    private static void initStrings() {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        InputField.cancelLabel = decodeString(new byte[0]);
        InputField.storeKey = decodeString(new byte[0]);
        InputField.symbolKey1 = decodeString(new byte[0]);
        InputField.symbolKey3 = decodeString(new byte[0]);
        InputField.symbolKey2 = decodeString(new byte[0]);
        InputField.symbolKey0 = decodeString(new byte[0]);
        InputField.extraKeyA = decodeString(new byte[0]);
        InputField.symbolKey38 = decodeString(new byte[0]);
        InputField.extraKeyB = decodeString(new byte[0]);
        InputField.symbolKey19 = decodeString(new byte[0]);
        InputField.symbolKey37 = decodeString(new byte[0]);
        InputField.numericKey3 = decodeString(new byte[0]);
        InputField.numericKey2 = decodeString(new byte[0]);
        InputField.numericKey0 = decodeString(new byte[0]);
        InputField.numericKey38 = decodeString(new byte[0]);
        InputField.numericKey19 = decodeString(new byte[0]);
        InputField.numericKey37 = decodeString(new byte[0]);
        InputField.spareText1 = decodeString(new byte[0]);
        InputField.spareText5 = decodeString(new byte[] { 16, 38, -100, 0, 66 });
        InputField.spareText3 = decodeString(new byte[0]);
        InputField.spareText2 = decodeString(new byte[] { 0, -10, -52, -66, 50 });
        // Packed text that initConstants later splits into the constants array, four chars per
        // int.
        InputField.encodedConstants = decodeString(new byte[] { 81, -64, 59, 94, 28, 111, -25, -108, 47, 47, 52, -31, -110, -21, 115, 36, -127, 23, -53, -126, 44, 63, -73, -25, 127, 31, -28, -20, 98, 59, 67, -125, -15, 96, -101, 113, -4, -49, 71, 110, 79, 79, -108, -29, 50, 11, -109, 12, 33, -80, -86, -81, -64, -38, 86, -63, 64, 124, -4, 92, 2, 91, -29, -52, 17, -128, 124, 95, -28, -81, 39, 84, -30, -17, 116, -84, -22, -85, 51, -22, 117, -48, 11, 66, 116, 58, -74, 97, -32, 28, -25, -79, 106, -5, 3, 58, 114, -68, -37, 114, 60, -36, -121, -12, 15, -80, -44, 12, 114, 43, 83, 74, -31, 78, -21, -94, -52, 17, 87, -60, 95, 28, -124, 92, 66, -48, -93, -102, -47, 82, -69, -46, -100, 30, 103, 20, -81, -36, -76, 108, 18, -106, -13, -28, -85, -42, 53, 64, 26, -65, 55, 100, -8, -97, 100, -68, -52, -69, -61, -6, 122, -32, 27, 50, 101, 79, -57, -76, -55, -49, 20, -52, -99, -117, 19, 10, -16, 48, 43, 98, -47, 31, -105, -124, 77, 63, -60, 28, -18, -37, 99, 90, -62, 0, -5, -110, 49, 47, -89, -44, 59, 111, -12, 44, 14, 43, -77, 106, -100, 80, -117, -62, 55, -1, 119, 36, -23, 95, -92, 124, 116, 123, -125, -70, 110, -96, 91, -14, 99, -113, 7, 116, -41, -113, 84, -116, -84, 75, -45, -54, 20, -16, 107, 34, 18, -33, -41, 68, -33, 61, -115, -36, -62, -101, 66, 26, 81, -64, -118, 82, 28, 111, 38, -108, 47, 47, 116, -20, -110, -21, -6, 42, -127, 16, 57, -126, 44, 63, 38, -28, 127, 31, -12, 60, 98, 59, 23, 122, -15, 96, 39, 74, 102 });
    }
    
    /**
     * Same drawing as paint but with a framed panel of the field's full height. The clip is first
     * opened to the whole screen for the frame, then narrowed to the inner area so the cursor
     * cannot spill past the border; it is left narrowed on return.
     */
    public final void paintFocused(final ScaledGraphics scaledGraphics) {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        scaledGraphics.setClip(InputField.constants[1], InputField.constants[1], GameCanvasScreen.screenWidth, GameCanvasScreen.screenHeight);
        final boolean visible = this.visible;
        if (this.inputMode == InputField.constants[3]) {
            this.displayText = this.maskedText;
        }
        else {
            this.displayText = this.content;
        }
        if (this.displayText.equals("")) {
            this.displayText = this.hintText;
        }
        MenuRenderer.drawFramedPanel(scaledGraphics, visible, this.left, this.top, this.width, this.height, InputField.constants[0] + this.scrollX + this.left, this.top + (this.height - BitmapFont.fontSpecial.getHeight()) / InputField.constants[3], this.displayText);
        scaledGraphics.setClip(this.left + InputField.constants[2], this.top + InputField.constants[5], this.width - InputField.constants[0], this.height - InputField.constants[0]);
        scaledGraphics.setColor(InputField.constants[1]);
        if (this.visible && this.repeatTimer == 0 && (this.charIndex > 0 || this.tickCount / InputField.constants[32] % InputField.constants[3] == 0)) {
            scaledGraphics.setColor(InputField.constants[33]);
            scaledGraphics.fillRect(InputField.constants[32] + this.scrollX + this.left + BitmapFont.fontSpecial.measureWidth(this.displayText.substring(InputField.constants[1], this.cursorPos)) - InputField.constants[5], this.top + (this.height - InputField.cursorWidth) / InputField.constants[3] + InputField.constants[5], InputField.constants[5], InputField.cursorWidth);
        }
    }
    
    /**
     * Takes one key code and edits content or the cursor. The result is constants[1] != 0 after a
     * key is consumed as text, case change or cursor move, and constants[5] != 0 for delete keys
     * and keys it leaves alone.
     */
    public final boolean handleKey(int lastKey) {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        // Any of three key codes deletes the character before the cursor.
        if (lastKey == InputField.constants[19] || lastKey == InputField.constants[20] || lastKey == InputField.constants[21]) {
            this.deleteChar();
            return InputField.constants[5] != 0;
        }
        // The first key in the constants[8] to constants[11] range switches every field to direct
        // entry and saves that choice through RMS.
        if (lastKey >= InputField.constants[8] && lastKey <= InputField.constants[11]) {
            if (!InputField.inputStarted) {
                InputField.inputStarted = (InputField.constants[5] != 0);
                RMS.writeInt(InputField.storeKey, InputField.constants[5]);
            }
        }
        if (InputField.inputStarted) {
            // Pressing key constants[22] twice within the current multi-tap timeout replaces the
            // character just typed by the first press with constants[23].
            if (lastKey == InputField.constants[22]) {
                if (lastKey == this.lastKey && this.repeatTimer < InputField.cursorSteps[InputField.modeIndex]) {
                    this.content = this.content.substring(InputField.constants[1], this.cursorPos - InputField.constants[5]) + (char)InputField.constants[23] + this.content.substring(this.cursorPos, this.content.length());
                    this.displayText = this.content;
                    this.updateMask();
                    this.updateScroll();
                    // Clearing lastKey makes a third press start a new pair instead of replacing
                    // again.
                    this.lastKey = InputField.constants[13];
                    return InputField.constants[1] != 0;
                }
                this.lastKey = InputField.constants[22];
            }
            // In direct entry any code at or above constants[24] is typed as that character,
            // skipping the multi-tap tables.
            if (lastKey >= InputField.constants[24]) {
                this.insertChar(lastKey);
                return InputField.constants[1] != 0;
            }
        }
        // Steps shiftState through 0 to constants[2] and wraps to constants[1]. Setting
        // repeatTimer to constants[5] ends the window on the next tick, and keeping lastKey equal
        // to scrollKey lets tick keep the one-shot shift.
        if (lastKey == InputField.scrollKey) {
            this.shiftState += InputField.constants[5];
            if (this.shiftState > InputField.constants[2]) {
                this.shiftState = InputField.constants[1];
            }
            this.repeatTimer = InputField.constants[5];
            this.lastKey = lastKey;
            return InputField.constants[1] != 0;
        }
        // Two codes outside the keypad range are remapped onto its upper end so they share the
        // table lookup below.
        if (lastKey == InputField.constants[25]) {
            lastKey = InputField.constants[26];
        }
        if (lastKey == InputField.constants[27]) {
            lastKey = InputField.constants[28];
        }
        // Keypad codes from constants[6] to constants[28] go through the key tables; every other
        // code is treated as navigation or ignored.
        if (lastKey >= InputField.constants[6] && lastKey <= InputField.constants[28]) {
            if (this.inputMode == 0 || this.inputMode == InputField.constants[3] || this.inputMode == InputField.constants[2]) {
                String[] array;
                if (this.inputMode == InputField.constants[3] || this.inputMode == InputField.constants[2]) {
                    array = InputField.numericKeys;
                }
                else {
                    array = InputField.alphaKeys;
                }
                // A repeat of the same key rewrites the character before the cursor instead of
                // adding one, so the cursor does not move.
                if (lastKey == this.lastKey) {
                    // Same key pressed again: cycle to the next character of the key
                    this.charIndex = (this.charIndex + InputField.constants[5]) % array[lastKey - InputField.constants[6]].length();
                    final char char2 = array[lastKey - InputField.constants[6]].charAt(this.charIndex);
                    final char char1;
                    if (this.shiftState == 0) {
                        char1 = Character.toLowerCase(char2);
                    }
                    else if (this.shiftState == InputField.constants[5]) {
                        char1 = Character.toUpperCase(char2);
                    }
                    else if (this.shiftState == InputField.constants[3]) {
                        char1 = Character.toUpperCase(char2);
                    }
                    else {
                        // The fallback shift state always takes the key string's last character,
                        // whatever charIndex is.
                        char1 = array[lastKey - InputField.constants[6]].charAt(array[lastKey - InputField.constants[6]].length() - InputField.constants[5]);
                    }
                    String content = this.content.substring(InputField.constants[1], this.cursorPos - InputField.constants[5]) + char1;
                    if (this.cursorPos < this.content.length()) {
                        content += this.content.substring(this.cursorPos, this.content.length());
                    }
                    this.content = content;
                    // Each repeat restarts the timeout, so steady tapping keeps the same character
                    // slot open.
                    this.repeatTimer = InputField.cursorSteps[InputField.modeIndex];
                    this.updateMask();
                }
                else if (this.content.length() < this.maxLength) {
                    // One-shot upper case is cleared when a new key follows an earlier typed key,
                    // so only one character is shifted.
                    if (this.shiftState == InputField.constants[5] && this.lastKey != InputField.constants[13]) {
                        this.shiftState = InputField.constants[1];
                    }
                    this.charIndex = InputField.constants[1];
                    final char char2 = array[lastKey - InputField.constants[6]].charAt(this.charIndex);
                    final char char1;
                    if (this.shiftState == 0) {
                        char1 = Character.toLowerCase(char2);
                    }
                    else if (this.shiftState == InputField.constants[5]) {
                        char1 = Character.toUpperCase(char2);
                    }
                    else if (this.shiftState == InputField.constants[3]) {
                        char1 = Character.toUpperCase(char2);
                    }
                    else {
                        char1 = array[lastKey - InputField.constants[6]].charAt(array[lastKey - InputField.constants[6]].length() - InputField.constants[5]);
                    }
                    // Inserts the key's first character at the cursor and moves past it, keeping
                    // any text after the cursor.
                    String content2 = this.content.substring(InputField.constants[1], this.cursorPos) + char1;
                    if (this.cursorPos < this.content.length()) {
                        content2 += this.content.substring(this.cursorPos, this.content.length());
                    }
                    this.content = content2;
                    this.repeatTimer = InputField.cursorSteps[InputField.modeIndex];
                    this.cursorPos += InputField.constants[5];
                    this.updateMask();
                    this.updateScroll();
                    // Remembering the key lets the next press of the same key cycle this
                    // character.
                    this.lastKey = lastKey;
                }
            }
            else if (this.inputMode == InputField.constants[5]) {
                // Mode constants[5] types the key code itself, and the one-tick timer hides the
                // cursor until the next tick.
                this.insertChar(lastKey);
                this.repeatTimer = InputField.constants[5];
            }
        }
        else {
            // Any non-keypad key ends multi-tap so the next keypad press starts a new character.
            this.charIndex = InputField.constants[1];
            this.lastKey = InputField.constants[13];
            // Keys constants[29] and constants[30] move the cursor one place left or right within
            // 0..content.length(); at either end the key falls through to the unconsumed result.
            if (lastKey == InputField.constants[29]) {
                if (this.cursorPos > 0) {
                    this.cursorPos -= InputField.constants[5];
                    this.updateScroll();
                    this.cursorHold = InputField.constants[14];
                    return InputField.constants[1] != 0;
                }
            }
            else if (lastKey == InputField.constants[30]) {
                if (this.cursorPos < this.content.length()) {
                    this.cursorPos += InputField.constants[5];
                    this.updateScroll();
                    this.cursorHold = InputField.constants[14];
                    return InputField.constants[1] != 0;
                }
            }
            else {
                // Key constants[31] deletes and reports the key as consumed, unlike the delete
                // keys checked at the top.
                if (lastKey == InputField.constants[31]) {
                    this.deleteChar();
                    return InputField.constants[1] != 0;
                }
                // Other keys are only remembered, so a following keypad press never counts as a
                // repeat of them.
                this.lastKey = lastKey;
            }
        }
        return InputField.constants[5] != 0;
    }
    
    @Override
    public final void onEvent(final int n, final Object o) {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        switch (n) {
            case 1000: {
                this.deleteChar();
                break;
            }
        }
    }
    
    /**
     * Removes the character before the cursor and steps the cursor back; does nothing at position
     * 0 or on empty content.
     */
    public final void deleteChar() {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        if (this.cursorPos > 0 && this.content.length() > 0) {
            this.content = this.content.substring(InputField.constants[1], this.cursorPos - InputField.constants[5]) + this.content.substring(this.cursorPos, this.content.length());
            this.cursorPos -= InputField.constants[5];
            this.updateScroll();
            this.updateMask();
        }
    }
    
    /**
     * Returns the real content, never the masked or hint text.
     */
    public final String getText() {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        return this.content;
    }
    
    /**
     * True when c falls in any of three ranges: constants[6] to constants[7], constants[8] to
     * constants[9], or constants[10] to constants[11]. insertChar applies the same ranges in the
     * numeric modes.
     */
    public static boolean isInputChar(final char c) {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        if ((c < InputField.constants[6] || c > InputField.constants[7]) && (c < InputField.constants[8] || c > InputField.constants[9]) && (c < InputField.constants[10] || c > InputField.constants[11])) {
            return InputField.constants[1] != 0;
        }
        return InputField.constants[5] != 0;
    }
    
    /**
     * Recomputes scrollX from the width of the displayed string, masked or not, so the cursor
     * stays inside the field after any edit or move.
     */
    private void updateScroll() {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        if (this.inputMode == InputField.constants[3]) {
            this.displayText = this.maskedText;
        }
        else {
            this.displayText = this.content;
        }
        // When the field is scrolled and the text end now stops short of the right margin, the
        // text is pulled right so its end sits at width - constants[14].
        if (this.scrollX < 0 && BitmapFont.fontSpecial.measureWidth(this.displayText) + this.scrollX < this.width - InputField.constants[0] - InputField.constants[16]) {
            this.scrollX = this.width - InputField.constants[14] - BitmapFont.fontSpecial.measureWidth(this.displayText);
        }
        // If the cursor x is at or left of the box start, the text shifts so the cursor lands at
        // constants[17].
        if (this.scrollX + BitmapFont.fontSpecial.measureWidth(this.displayText.substring(InputField.constants[1], this.cursorPos)) <= 0) {
            this.scrollX = -BitmapFont.fontSpecial.measureWidth(this.displayText.substring(InputField.constants[1], this.cursorPos));
            this.scrollX += InputField.constants[17];
        }
        else if (this.scrollX + BitmapFont.fontSpecial.measureWidth(this.displayText.substring(InputField.constants[1], this.cursorPos)) >= this.width - InputField.constants[18]) {
            this.scrollX = this.width - InputField.constants[14] - BitmapFont.fontSpecial.measureWidth(this.displayText.substring(InputField.constants[1], this.cursorPos)) - InputField.constants[19];
        }
        // A positive offset would leave a gap before the first character, so it is clamped to the
        // left edge.
        if (this.scrollX > 0) {
            this.scrollX = InputField.constants[1];
        }
    }
    
    /**
     * Inserts the code as one character at the cursor and advances. Outside the two numeric modes
     * any code is taken; inside them only codes that isInputChar would accept. Full content drops
     * the character.
     */
    private void insertChar(final int n) {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        if ((this.inputMode != InputField.constants[3] && this.inputMode != InputField.constants[2]) || (n >= InputField.constants[6] && n <= InputField.constants[7]) || (n >= InputField.constants[8] && n <= InputField.constants[9]) || (n >= InputField.constants[10] && n <= InputField.constants[11])) {
            if (this.content.length() < this.maxLength) {
                String content = this.content.substring(InputField.constants[1], this.cursorPos) + (char)n;
                if (this.cursorPos < this.content.length()) {
                    content += this.content.substring(this.cursorPos, this.content.length());
                }
                this.content = content;
                this.cursorPos += InputField.constants[5];
                this.updateMask();
                this.updateScroll();
            }
        }
    }
    
    /**
     * Replaces the whole string, drops any pending multi-tap state and puts the cursor at the end;
     * null is ignored and leaves the field as it was.
     */
    public final void setText(final String content) {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        if (content != null) {
            this.lastKey = InputField.constants[13];
            this.repeatTimer = InputField.constants[1];
            this.charIndex = InputField.constants[1];
            this.content = content;
            this.displayText = content;
            // The mask is rebuilt before the cursor moves because repeatTimer is now zero, so only
            // plain asterisks are made and cursorPos is not read.
            this.updateMask();
            this.cursorPos = content.length();
            // Must follow the cursor move, since scrolling is computed from the prefix up to the
            // new cursorPos.
            this.updateScroll();
        }
    }
    
    /**
     * In masked mode rebuilds maskedText with one asterisk per content character; other modes
     * leave maskedText unchanged.
     */
    private void updateMask() {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        if (this.inputMode == InputField.constants[3]) {
            this.maskedText = "";
            for (int i = InputField.constants[1]; i < this.content.length(); ++i) {
                this.maskedText += "*";
            }
            // During a multi-tap window the character before the cursor stays readable, e.g.
            // content "abc" with cursorPos 2 gives "*b*".
            if (this.repeatTimer > 0 && this.cursorPos > 0) {
                this.maskedText = this.maskedText.substring(InputField.constants[1], this.cursorPos - InputField.constants[5]) + this.content.charAt(this.cursorPos - InputField.constants[5]) + this.maskedText.substring(this.cursorPos, this.maskedText.length());
            }
        }
    }
    
    // Decodes a stored string; the last two bytes hold a checksum, mismatch yields "".
    private static String decodeString(final byte[] array) {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            // Each byte is un-mixed with its index times 13 and two entries of a 16-byte key
            // table, so equal plain bytes at different positions are stored differently.
            array2[i] = (byte)(((array[i] & 0xFF ^ i * 13 & 0xFF ^ array3[i * 7 + 3 & 0xF] & 0xFF) - (array3[i & 0xF] & 0xFF)) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // Rolling 31-multiplier hash kept to 16 bits; decoded bytes 1 and 2 give 31 * 1 + 2 =
            // 33.
            n2 = 31 * n2 + (array2[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the final two bytes and must equal the hash
        // of the decoded bytes.
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            // Any failure to build the UTF-8 string also yields an empty string.
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * Runs once per frame: advances the blink counter, closes an expired multi-tap window and,
     * while the pointer is held, opens the native editor for a tap inside the field or unfocuses
     * the field for a tap outside.
     */
    public final void tick() {
        if (InputField.guard != InputField.guard) {
            final int guard = InputField.guard;
        }
        this.tickCount += InputField.constants[5];
        if (this.repeatTimer > 0) {
            this.repeatTimer -= InputField.constants[5];
            // When the window closes the next press starts a new character, and rebuilding the
            // mask hides the revealed character again.
            if (this.repeatTimer == 0) {
                this.charIndex = InputField.constants[1];
                // One-shot upper case ends with the window unless the window was opened by the
                // shift key itself, so the shift survives until a character is typed.
                if (this.shiftState == InputField.constants[5] && this.lastKey != InputField.scrollKey) {
                    this.shiftState = InputField.constants[1];
                }
                this.lastKey = InputField.constants[13];
                this.updateMask();
            }
        }
        if (this.cursorHold > 0) {
            this.cursorHold -= InputField.constants[5];
        }
        if (!GameCanvasScreen.pointerHeld) {
            return;
        }
        // Outside the main menu screen the field is hit-tested at its own screen coordinates.
        if (GameCanvasScreen.activeScreen != MainMenuScreen2.current) {
            if (GameCanvasScreen.isInsideRect(this.left, this.top, this.width, this.height)) {
                this.openTextBox();
            }
            else {
                this.visible = (InputField.constants[1] != 0);
            }
            return;
        }
        // The menu screen is created if it does not yet exist, because its menu offset is read
        // next.
        if (MainMenuScreen2.current == null) {
            MainMenuScreen2.current = new MainMenuScreen2();
        }
        // Inside the menu the field is drawn shifted by the menu's top, so the hit test subtracts
        // that offset from top.
        final int n = MainMenuScreen2.current.menu.top;
        if (GameCanvasScreen.isInsideRect(this.left, this.top - n, this.width, this.height)) {
            this.openTextBox();
        }
        else {
            this.visible = (InputField.constants[1] != 0);
        }
    }
}
