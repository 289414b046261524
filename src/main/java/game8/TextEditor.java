/*
 * A single-line text input widget that keeps a content string, an insertion cursor and a
 * horizontal scroll offset, and edits them either by keypad multi-tap (cycling through a key's
 * character string) or by inserting character codes directly. handleKeyPress sends each key code
 * to deleteChar, insertChar or the multi-tap branch, and every edit is followed by updateMask and
 * refreshVisibleText so the masked copy and the scroll offset keep up with content. tick must run
 * once per frame: it counts down the multi-tap window and the solid-cursor period, and opens a
 * native TextBox through showTextBox when Clock reports activity inside the widget's rectangle.
 * paintContent and paintFocused draw the same text and blinking cursor inside different panel
 * frames. Every number the class uses is read from a static table unpacked in the static
 * initializer, so that initializer must finish before any editor is built.
 */
package game8;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

public final class TextEditor implements ResultCallback {
    /**
     * Frame counter advanced by tick; the paint methods divide it to get the cursor's blink phase.
     */
    private int tickCount;
    /**
     * Key code of the last multi-tap press still open for cycling; constants[13] means no key is
     * pending. A second press of the same code replaces the character before the cursor instead of
     * inserting a new one.
     */
    private int pendingKey;
    /**
     * Frames left in the multi-tap window. While it is above zero the cursor is hidden, and in
     * masked mode the last typed character is shown in clear; tick commits the character when it
     * reaches zero.
     */
    private int holdTicks;
    /**
     * Position inside the pending key's character string; reset to 0 when a new key starts or the
     * window runs out.
     */
    private int charIndex;
    /**
     * Frames during which the cursor is drawn solid whatever the blink phase; reset after each
     * cursor move.
     */
    private int blinkTicks;
    /**
     * The text being edited. cursorPos indexes into it, from 0 to its length.
     */
    private String content;
    /**
     * The string last chosen for display: the masked copy, the content, or the hint when that is
     * empty.
     */
    private String visibleText;
    /**
     * Copy of content with each character replaced by '*', rebuilt by updateMask only while
     * inputMode equals constants[3].
     */
    private String maskedContent;
    /**
     * Case state cycled by repeatKey from 0 up to constants[2] and back to 0. Value 0 lowercases,
     * constants[5] and constants[3] uppercase, and any other value takes the last character of the
     * key's string. Value constants[5] is dropped by tick and by a new key press under the
     * conditions checked there.
     */
    private int shiftState;
    /**
     * Horizontal pixel offset applied to text and cursor; refreshVisibleText never leaves it above
     * 0.
     */
    private int scrollX;
    /**
     * Upper bound on content length enforced on insertion only.
     */
    private int maxLength;
    /**
     * Insertion index: new characters go before it and deleteChar removes the one just before it.
     */
    private int cursorPos;
    /**
     * Selects the key table, whether text is masked and which TextBox constraints are used.
     */
    private int inputMode;
    private boolean ready;
    /**
     * OK command created anew on each showTextBox call.
     */
    private Command submitCommand;
    /**
     * Table unpacked by decodeConstants. Array sizes, indices, key codes, colours and offsets
     * throughout the class are looked up here, so changing the packed string changes behaviour
     * everywhere.
     */
    private static int[] constants;
    /**
     * Only the entry at shiftIndex is read in this class: it is the length in frames of the
     * multi-tap window.
     */
    private static final int[] shiftTable;
    /**
     * Per-key character strings for letter mode, indexed by key code minus constants[6]; repeated
     * presses step through each string.
     */
    private static String[] alphaKeys;
    /**
     * Per-key strings with the same indexing, used when inputMode is constants[3] or constants[2].
     */
    private static String[] digitKeys;
    /**
     * Key code that cycles shiftState instead of inserting text.
     */
    private static int repeatKey;
    private static int shiftIndex;
    private static String digitKeyThree;
    private static String alphaKeyStar;
    private static String alphaKeyHash;
    private static String digitKeySeven;
    private static String alphaKeyEight;
    private static String alphaKeyTwo;
    private static String alphaKeyThree;
    private static String alphaKeyFour;
    private static String alphaKeyNine;
    private static String alphaKeyFive;
    private static String alphaKeySix;
    private static String digitKeyFour;
    private static String digitKeyTwo;
    private static String digitKeyNine;
    private static String digitKeyEight;
    private static String modeLabelAlpha;
    private static String modeLabelUpper;
    private static String modeLabelNumeric;
    private static String modeLabelSymbol;
    /**
     * Placeholder drawn when the visible text is empty.
     */
    public String hint;
    public String text;
    public String title;
    /**
     * left, top, width and height are the widget's rectangle in canvas pixels, used for painting,
     * scrolling and the hit test in tick.
     */
    public int left;
    public int top;
    public int width;
    public int height;
    /**
     * The cursor is drawn only while this is true; tick clears it when activity falls outside the
     * rectangle.
     */
    public boolean focused;
    public boolean enabled;
    /**
     * Menu entry that has this editor as its callback; accept handles its result codes.
     */
    public MenuItem helper;
    public static GameCanvas screenHost;
    /**
     * Must be set before showTextBox runs, which uses it to find the Display.
     */
    public static GameMidlet midlet;
    /**
     * Shared by all editors. Once true, codes at or above constants[24] are inserted as literal
     * characters; it is stored in RMS under persistKey, so it is restored by later constructors.
     */
    public static boolean touched;
    private static String persistKey;
    private static String backLabel;
    private static String constantsData;
    /**
     * Static, so each constructor overwrites it for every editor with the font's glyph height plus
     * constants[5].
     */
    private static int cursorHeight;
    private static int debugFlag;
    
    static {
        // Order matters: the strings, including the packed constant data, must be decoded before
        // decodeConstants reads them, and the table must exist before any array below is sized or
        // indexed.
        initStringConstants();
        decodeConstants();
        shiftIndex = constants[3];
        shiftTable = new int[constants[34]];
        shiftTable[constants[1]] = constants[35];
        shiftTable[constants[5]] = constants[29];
        shiftTable[constants[3]] = constants[36];
        shiftTable[constants[2]] = constants[37];
        shiftTable[constants[0]] = constants[38];
        shiftTable[constants[32]] = constants[0];
        shiftTable[constants[38]] = constants[3];
        cursorHeight = constants[1];
        // Each key's string goes into the slot whose index is read from the table, so slot
        // positions follow the table's values rather than the order of these lines.
        alphaKeys = new String[constants[18]];
        alphaKeys[constants[1]] = " 0";
        alphaKeys[constants[5]] = alphaKeyTwo;
        alphaKeys[constants[3]] = alphaKeyThree;
        alphaKeys[constants[2]] = alphaKeyFour;
        alphaKeys[constants[0]] = alphaKeyNine;
        alphaKeys[constants[32]] = alphaKeyStar;
        alphaKeys[constants[38]] = alphaKeyHash;
        alphaKeys[constants[34]] = alphaKeyEight;
        alphaKeys[constants[19]] = alphaKeyFive;
        alphaKeys[constants[37]] = alphaKeySix;
        alphaKeys[constants[14]] = "*";
        alphaKeys[constants[36]] = "#";
        // Built with the same slot indices as alphaKeys, so a key code selects matching entries in
        // both tables.
        digitKeys = new String[constants[18]];
        digitKeys[constants[1]] = "0";
        digitKeys[constants[5]] = "1";
        digitKeys[constants[3]] = digitKeyThree;
        digitKeys[constants[2]] = digitKeyFour;
        digitKeys[constants[0]] = digitKeyTwo;
        digitKeys[constants[32]] = alphaKeyStar;
        digitKeys[constants[38]] = digitKeyNine;
        digitKeys[constants[34]] = alphaKeyEight;
        digitKeys[constants[19]] = digitKeySeven;
        digitKeys[constants[37]] = digitKeyEight;
        digitKeys[constants[14]] = "0";
        digitKeys[constants[36]] = "0";
        final String[] modeLabels = new String[constants[0]];
        modeLabels[constants[1]] = modeLabelAlpha;
        modeLabels[constants[5]] = modeLabelUpper;
        modeLabels[constants[3]] = modeLabelNumeric;
        modeLabels[constants[2]] = modeLabelSymbol;
        repeatKey = constants[36];
        final int[][] keyRanges = new int[constants[39]][];
        keyRanges[constants[1]] = new int[]{ constants[24], constants[6] };
        keyRanges[constants[5]] = new int[]{ constants[40], constants[41] };
        keyRanges[constants[3]] = new int[]{ constants[42], constants[43] };
        keyRanges[constants[2]] = new int[]{ constants[44], constants[45] };
        keyRanges[constants[0]] = new int[]{ constants[46], constants[47] };
        keyRanges[constants[32]] = new int[]{ constants[48], constants[49] };
        keyRanges[constants[38]] = new int[]{ constants[50], constants[51] };
        keyRanges[constants[34]] = new int[]{ constants[52], constants[53] };
        keyRanges[constants[19]] = new int[]{ constants[54], constants[55] };
        keyRanges[constants[37]] = new int[]{ constants[7], constants[56] };
        keyRanges[constants[14]] = new int[]{ constants[25], constants[57] };
        keyRanges[constants[36]] = new int[]{ constants[27], constants[58] };
        keyRanges[constants[18]] = new int[]{ constants[59], constants[60] };
        keyRanges[constants[16]] = new int[]{ constants[61], constants[10] };
        keyRanges[constants[29]] = new int[]{ constants[62], constants[63], constants[11] };
        keyRanges[constants[30]] = new int[]{ constants[64], constants[65] };
        keyRanges[constants[66]] = new int[]{ constants[67], constants[68] };
    }
    
    /**
     * Every field starts from table values, including the default maxLength and a blinkTicks value
     * that keeps the cursor solid for the first frames.
     */
    public TextEditor() {
        this.ready = (TextEditor.constants[1] != 0);
        this.text = "";
        this.hint = "";
        this.content = "";
        this.maskedContent = "";
        this.visibleText = "";
        this.cursorPos = TextEditor.constants[1];
        this.tickCount = TextEditor.constants[1];
        this.maxLength = TextEditor.constants[12];
        this.scrollX = TextEditor.constants[1];
        this.pendingKey = TextEditor.constants[13];
        this.holdTicks = TextEditor.constants[1];
        this.charIndex = TextEditor.constants[1];
        this.blinkTicks = TextEditor.constants[14];
        this.inputMode = TextEditor.constants[1];
        this.shiftState = TextEditor.constants[1];
        this.title = "";
        this.content = "";
        // Needs BitmapFont.fontSymbol loaded before the first editor is built.
        cursorHeight = BitmapFont.fontSymbol.getGlyphHeight() + TextEditor.constants[5];
        this.helper = new MenuItem(StringTable.helpLabel, this, TextEditor.constants[15], null);
        // A stored flag equal to constants[5] turns the shared touched flag on; a different value
        // leaves it as it is.
        int w = RMS.readFlag(persistKey);
        if (w == TextEditor.constants[5]) {
            TextEditor.touched = (TextEditor.constants[5] != 0);
        }
    }
    
    /**
     * Only stores the mode; the masked copy and scroll offset follow it at the next edit or
     * setContent call, so setting the mode first keeps them in step.
     */
    public final void setInputMode(final int n) {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        this.inputMode = n;
    }
    
    /**
     * Hands editing to a native TextBox: OK and back commands plus a TextBoxListener bound to this
     * editor and the box, constraints chosen from inputMode, then the current content and limit,
     * and finally the box is made current on the midlet's Display.
     */
    public final void showTextBox() {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        this.submitCommand = new Command(StringTable.okLabel, TextEditor.constants[0], TextEditor.constants[1]);
        final TextBox textBox;
        (textBox = new TextBox(this.title, "", this.maxLength, TextEditor.constants[1])).addCommand(this.submitCommand);
        textBox.addCommand(new Command(TextEditor.backLabel, TextEditor.constants[2], TextEditor.constants[1]));
        textBox.setCommandListener(new TextBoxListener(this, textBox));
        try {
            if (this.inputMode == TextEditor.constants[3]) {
                textBox.setConstraints(TextEditor.constants[4]);
            }
            else if (this.inputMode == TextEditor.constants[5]) {
                textBox.setConstraints(TextEditor.constants[3]);
            }
            else {
                textBox.setConstraints(TextEditor.constants[1]);
            }
        }
        catch (Exception ex3) {
        }
        textBox.setString(this.content);
        // Under MIDP, setMaxSize cuts the contents if they exceed the new size.
        textBox.setMaxSize(this.maxLength);
        Display.getDisplay(TextEditor.midlet).setCurrent(textBox);
    }
    
    // Unpacks four chars of the packed data string into each int constant.
    private static void decodeConstants() {
        if (TextEditor.debugFlag != TextEditor.debugFlag) {
            final int debugFlag = TextEditor.debugFlag;
        }
        final String constantsData = TextEditor.constantsData;
        final int length;
        // Trailing characters beyond a multiple of four are ignored.
        constants = new int[length = constantsData.length() / 4];
        for (int i = 0; i < length; ++i) {
            // Each character supplies one byte, highest first; for example the characters 0, 0, 1,
            // 2 give 1 << 8 | 2 = 258. A character above 0xFF would spill into the neighbouring
            // byte's bits.
            constants[i] = (constantsData.charAt(i * 4) << 24 | constantsData.charAt(i * 4 + 1) << 16 | constantsData.charAt(i * 4 + 2) << 8 | constantsData.charAt(i * 4 + 3));
        }
    }
    
    /**
     * Existing content is not shortened; only later insertions are refused once the length reaches
     * the limit.
     */
    public final void setMaxLength(final int maxLength) {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        this.maxLength = maxLength;
    }
    
    /**
     * Draws a titled panel with the text at left + scrollX + constants[0], centred vertically by
     * (height - glyph height) / constants[3]. The cursor bar sits after the measured width of the
     * text before cursorPos and shows only while focused, with no multi-tap window open, and
     * either during blinkTicks or when tickCount / constants[32] % constants[3] is 0.
     */
    public final void paintContent(final ScaledCanvas scaledCanvas) {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        final boolean focused = this.focused;
        if (this.inputMode == TextEditor.constants[3]) {
            this.visibleText = this.maskedContent;
        }
        else {
            this.visibleText = this.content;
        }
        // The hint replaces the text only when nothing is typed, so the cursor index it is
        // measured with is then 0 and the measured prefix is empty.
        if (this.visibleText.equals("")) {
            this.visibleText = this.hint;
        }
        PanelDrawer.drawTitledPanel(scaledCanvas, focused, this.left, this.top, this.width, TextEditor.constants[0] + this.scrollX + this.left, this.top + (this.height - BitmapFont.fontSymbol.getGlyphHeight()) / TextEditor.constants[3], this.visibleText);
        scaledCanvas.setColor(TextEditor.constants[1]);
        if (this.focused && this.holdTicks == 0 && (this.blinkTicks > 0 || this.tickCount / TextEditor.constants[32] % TextEditor.constants[3] == 0)) {
            scaledCanvas.setColor(TextEditor.constants[33]);
            scaledCanvas.fillRect(TextEditor.constants[32] + this.scrollX + this.left + BitmapFont.fontSymbol.measureWidth(this.visibleText.substring(TextEditor.constants[1], this.cursorPos)) - TextEditor.constants[5], this.top + (this.height - TextEditor.cursorHeight) / TextEditor.constants[3] + TextEditor.constants[5], TextEditor.constants[5], TextEditor.cursorHeight);
        }
    }
    
    private static void initStringConstants() {
        if (TextEditor.debugFlag != TextEditor.debugFlag) {
            final int debugFlag = TextEditor.debugFlag;
        }
        TextEditor.backLabel = decodeString(new byte[] {});
        TextEditor.persistKey = decodeString(new byte[] {});
        TextEditor.alphaKeyTwo = decodeString(new byte[] {});
        TextEditor.alphaKeyThree = decodeString(new byte[] {});
        TextEditor.alphaKeyFour = decodeString(new byte[] {});
        TextEditor.alphaKeyNine = decodeString(new byte[] {});
        TextEditor.alphaKeyStar = decodeString(new byte[] {});
        TextEditor.alphaKeyHash = decodeString(new byte[] {});
        TextEditor.alphaKeyEight = decodeString(new byte[] {});
        TextEditor.alphaKeyFive = decodeString(new byte[] {});
        TextEditor.alphaKeySix = decodeString(new byte[] {});
        TextEditor.digitKeyThree = decodeString(new byte[] {});
        TextEditor.digitKeyFour = decodeString(new byte[] {});
        TextEditor.digitKeyTwo = decodeString(new byte[] {});
        TextEditor.digitKeyNine = decodeString(new byte[] {});
        TextEditor.digitKeySeven = decodeString(new byte[] {});
        TextEditor.digitKeyEight = decodeString(new byte[] {});
        TextEditor.modeLabelAlpha = decodeString(new byte[] {});
        TextEditor.modeLabelUpper = decodeString(new byte[] { 16, 38, (byte)-100, 0, 66 });
        TextEditor.modeLabelNumeric = decodeString(new byte[] {});
        TextEditor.modeLabelSymbol = decodeString(new byte[] { 0, (byte)-10, (byte)-52, (byte)-66, 50 });
        TextEditor.constantsData = decodeString(new byte[] {
                81, (byte)-64, 59, 94, 28, 111, (byte)-25, (byte)-108, 47, 47,
                52, (byte)-31, (byte)-110, (byte)-21, 115, 36, (byte)-127, 23, (byte)-53, (byte)-126,
                44, 63, (byte)-73, (byte)-25, 127, 31, (byte)-28, (byte)-20, 98, 59,
                67, (byte)-125, (byte)-15, 96, (byte)-101, 113, (byte)-4, (byte)-49, 71, 110,
                79, 79, (byte)-108, (byte)-29, 50, 11, (byte)-109, 12, 33, (byte)-80,
                (byte)-86, (byte)-81, (byte)-64, (byte)-38, 86, (byte)-63, 64, 124, (byte)-4, 92,
                2, 91, (byte)-29, (byte)-52, 17, (byte)-128, 124, 95, (byte)-28, (byte)-81,
                39, 84, (byte)-30, (byte)-17, 116, (byte)-84, (byte)-22, (byte)-85, 51, (byte)-22,
                117, (byte)-48, 11, 66, 116, 58, (byte)-74, 97, (byte)-32, 28,
                (byte)-25, (byte)-79, 106, (byte)-5, 3, 58, 114, (byte)-68, (byte)-37, 114,
                60, (byte)-36, (byte)-121, (byte)-12, 15, (byte)-80, (byte)-44, 12, 114, 43,
                83, 74, (byte)-31, 78, (byte)-21, (byte)-94, (byte)-52, 17, 87, (byte)-60,
                95, 28, (byte)-124, 92, 66, (byte)-48, (byte)-93, (byte)-102, (byte)-47, 82,
                (byte)-69, (byte)-46, (byte)-100, 30, 103, 20, (byte)-81, (byte)-36, (byte)-76, 108,
                18, (byte)-106, (byte)-13, (byte)-28, (byte)-85, (byte)-42, 53, 64, 26, (byte)-65,
                55, 100, (byte)-8, (byte)-97, 100, (byte)-68, (byte)-52, (byte)-69, (byte)-61, (byte)-6,
                122, (byte)-32, 27, 50, 101, 79, (byte)-57, (byte)-76, (byte)-55, (byte)-49,
                20, (byte)-52, (byte)-99, (byte)-117, 19, 10, (byte)-16, 48, 43, 98,
                (byte)-47, 31, (byte)-105, (byte)-124, 77, 63, (byte)-60, 28, (byte)-18, (byte)-37,
                99, 90, (byte)-62, 0, (byte)-5, (byte)-110, 49, 47, (byte)-89, (byte)-44,
                59, 111, (byte)-12, 44, 14, 43, (byte)-77, 106, (byte)-100, 80,
                (byte)-117, (byte)-62, 55, (byte)-1, 119, 36, (byte)-23, 95, (byte)-92, 124,
                116, 123, (byte)-125, (byte)-70, 110, (byte)-96, 91, (byte)-14, 99, (byte)-113,
                7, 116, (byte)-41, (byte)-113, 84, (byte)-116, (byte)-84, 75, (byte)-45, (byte)-54,
                20, (byte)-16, 107, 34, 18, (byte)-33, (byte)-41, 68, (byte)-33, 61,
                (byte)-115, (byte)-36, (byte)-62, (byte)-101, 66, 26, 81, (byte)-64, (byte)-118, 82,
                28, 111, 38, (byte)-108, 47, 47, 116, (byte)-20, (byte)-110, (byte)-21,
                (byte)-6, 42, (byte)-127, 16, 57, (byte)-126, 44, 63, 38, (byte)-28,
                127, 31, (byte)-12, 60, 98, 59, 23, 122, (byte)-15, 96,
                39, 74, 102 });
    }
    
    /**
     * Same text and cursor logic as paintContent, but inside a framed panel that uses the height.
     * The clip is first opened to the whole screen so the frame is not cut by an earlier clip,
     * then narrowed to an inset of the rectangle so the cursor cannot paint over the frame. The
     * narrowed clip is still in effect when this method returns.
     */
    public final void paintFocused(final ScaledCanvas scaledCanvas) {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        scaledCanvas.setClip(TextEditor.constants[1], TextEditor.constants[1], Clock.screenWidth, Clock.screenHeight);
        final boolean focused = this.focused;
        if (this.inputMode == TextEditor.constants[3]) {
            this.visibleText = this.maskedContent;
        }
        else {
            this.visibleText = this.content;
        }
        if (this.visibleText.equals("")) {
            this.visibleText = this.hint;
        }
        PanelDrawer.drawFramedPanel(scaledCanvas, focused, this.left, this.top, this.width, this.height, TextEditor.constants[0] + this.scrollX + this.left, this.top + (this.height - BitmapFont.fontSymbol.getGlyphHeight()) / TextEditor.constants[3], this.visibleText);
        scaledCanvas.setClip(this.left + TextEditor.constants[2], this.top + TextEditor.constants[5], this.width - TextEditor.constants[0], this.height - TextEditor.constants[0]);
        scaledCanvas.setColor(TextEditor.constants[1]);
        if (this.focused && this.holdTicks == 0 && (this.blinkTicks > 0 || this.tickCount / TextEditor.constants[32] % TextEditor.constants[3] == 0)) {
            scaledCanvas.setColor(TextEditor.constants[33]);
            scaledCanvas.fillRect(TextEditor.constants[32] + this.scrollX + this.left + BitmapFont.fontSymbol.measureWidth(this.visibleText.substring(TextEditor.constants[1], this.cursorPos)) - TextEditor.constants[5], this.top + (this.height - TextEditor.cursorHeight) / TextEditor.constants[3] + TextEditor.constants[5], TextEditor.constants[5], TextEditor.cursorHeight);
        }
    }
    
    /**
     * Sends one key code through delete, literal insertion, case cycling, multi-tap entry or
     * cursor movement. Returns constants[5] != 0 after the delete keys at the top and for keys
     * that reach the end, and constants[1] != 0 after insertions, the case key, cursor moves and
     * the later delete key.
     */
    public final boolean handleKeyPress(int i) {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        // Three key codes delete the character before the cursor whatever the mode.
        if (i == TextEditor.constants[19] || i == TextEditor.constants[20] || i == TextEditor.constants[21]) {
            this.deleteChar();
            return !(TextEditor.constants[5] == 0);
        }
        // The first code in the range from constants[8] to constants[11] switches the shared
        // literal-insertion mode on and stores it, so it stays on for every editor from then on.
        if (i >= TextEditor.constants[8] && i <= TextEditor.constants[11] && !TextEditor.touched) {
            TextEditor.touched = (TextEditor.constants[5] != 0);
            RMS.writeFlag(TextEditor.persistKey, TextEditor.constants[5]);
        }
        if (TextEditor.touched) {
            // Pressing code constants[22] twice, with holdTicks below the full window, replaces
            // the character before the cursor with (char) constants[23]. The first press only
            // records it as pending and carries on to the checks below.
            if (i == TextEditor.constants[22]) {
                if (i == this.pendingKey && this.holdTicks < TextEditor.shiftTable[TextEditor.shiftIndex]) {
                    this.content = this.content.substring(TextEditor.constants[1], this.cursorPos - TextEditor.constants[5]) + (char)TextEditor.constants[23] + this.content.substring(this.cursorPos, this.content.length());
                    this.visibleText = this.content;
                    this.updateMask();
                    this.refreshVisibleText();
                    this.pendingKey = TextEditor.constants[13];
                    return TextEditor.constants[1] != 0;
                }
                this.pendingKey = TextEditor.constants[22];
            }
            // In literal mode a code at or above constants[24] is inserted as itself and never
            // reaches multi-tap.
            if (i >= TextEditor.constants[24]) {
                this.insertChar(i);
                return TextEditor.constants[1] != 0;
            }
        }
        // Stepping shiftState sets holdTicks to constants[5], which hides the cursor until the
        // next tick, and records repeatKey as pending so that tick's commit does not drop a
        // one-shot shift.
        if (i == TextEditor.repeatKey) {
            this.shiftState += TextEditor.constants[5];
            if (this.shiftState > TextEditor.constants[2]) {
                this.shiftState = TextEditor.constants[1];
            }
            this.holdTicks = TextEditor.constants[5];
            this.pendingKey = i;
            return TextEditor.constants[1] != 0;
        }
        // Two key codes are mapped onto other codes before the range test, so they are handled as
        // those keys.
        if (i == TextEditor.constants[25]) {
            i = TextEditor.constants[26];
        }
        if (i == TextEditor.constants[27]) {
            i = TextEditor.constants[28];
        }
        // Multi-tap keys lie in the range from constants[6] to constants[28]; the table slot is
        // the code minus constants[6].
        if (i >= TextEditor.constants[6] && i <= TextEditor.constants[28]) {
            if (this.inputMode == 0 || this.inputMode == TextEditor.constants[3] || this.inputMode == TextEditor.constants[2]) {
                String[] array;
                if (this.inputMode == TextEditor.constants[3] || this.inputMode == TextEditor.constants[2]) {
                    array = TextEditor.digitKeys;
                }
                else {
                    array = TextEditor.alphaKeys;
                }
                // A repeat press moves to the next character of the key's string, wrapping: with a
                // four-character string, charIndex 3 becomes (3 + 1) % 4 = 0. It overwrites the
                // character just before the cursor, placed there by the earlier press, so
                // cursorPos stays the same.
                if (i == this.pendingKey) {
                    this.charIndex = (this.charIndex + TextEditor.constants[5]) % array[i - TextEditor.constants[6]].length();
                    final char char1 = array[i - TextEditor.constants[6]].charAt(this.charIndex);
                    char char2;
                    if (this.shiftState == 0) {
                        char2 = Character.toLowerCase(char1);
                    }
                    else if (this.shiftState == TextEditor.constants[5]) {
                        char2 = Character.toUpperCase(char1);
                    }
                    else if (this.shiftState == TextEditor.constants[3]) {
                        char2 = Character.toUpperCase(char1);
                    }
                    else {
                        // Any other shift state ignores charIndex and always takes the key
                        // string's last character.
                        char2 = array[i - TextEditor.constants[6]].charAt(array[i - TextEditor.constants[6]].length() - TextEditor.constants[5]);
                    }
                    String s = this.content.substring(TextEditor.constants[1], this.cursorPos - TextEditor.constants[5]) + char2;
                    if (this.cursorPos < this.content.length()) {
                        s += this.content.substring(this.cursorPos, this.content.length());
                    }
                    this.content = s;
                    // Each repeat press restarts the full window, so cycling may continue as long
                    // as presses keep coming.
                    this.holdTicks = TextEditor.shiftTable[TextEditor.shiftIndex];
                    this.updateMask();
                }
                else if (this.content.length() < this.maxLength) {
                    // With a one-shot shift and some key still pending, the shift is dropped
                    // before this character is chosen.
                    if (this.shiftState == TextEditor.constants[5] && this.pendingKey != TextEditor.constants[13]) {
                        this.shiftState = TextEditor.constants[1];
                    }
                    this.charIndex = TextEditor.constants[1];
                    final char char3 = array[i - TextEditor.constants[6]].charAt(this.charIndex);
                    char char4;
                    if (this.shiftState == 0) {
                        char4 = Character.toLowerCase(char3);
                    }
                    else if (this.shiftState == TextEditor.constants[5]) {
                        char4 = Character.toUpperCase(char3);
                    }
                    else if (this.shiftState == TextEditor.constants[3]) {
                        char4 = Character.toUpperCase(char3);
                    }
                    else {
                        char4 = array[i - TextEditor.constants[6]].charAt(array[i - TextEditor.constants[6]].length() - TextEditor.constants[5]);
                    }
                    String s = this.content.substring(TextEditor.constants[1], this.cursorPos) + char4;
                    if (this.cursorPos < this.content.length()) {
                        s += this.content.substring(this.cursorPos, this.content.length());
                    }
                    this.content = s;
                    this.holdTicks = TextEditor.shiftTable[TextEditor.shiftIndex];
                    this.cursorPos += TextEditor.constants[5];
                    this.updateMask();
                    this.refreshVisibleText();
                    // Recording the key lets the next press of the same key cycle this character
                    // instead of inserting another.
                    this.pendingKey = i;
                }
            }
            else if (this.inputMode == TextEditor.constants[5]) {
                // This mode inserts the key code itself as a character; the one-frame hold hides
                // the cursor until the next tick.
                this.insertChar(i);
                this.holdTicks = TextEditor.constants[5];
            }
        }
        else {
            // Any other key ends the current multi-tap sequence, so the next letter press starts a
            // new character.
            this.charIndex = TextEditor.constants[1];
            this.pendingKey = TextEditor.constants[13];
            // Left and right keys move the cursor within 0 to the content length and keep it solid
            // for blinkTicks frames; at either end the key falls through to the final return.
            if (i == TextEditor.constants[29]) {
                if (this.cursorPos > 0) {
                    this.cursorPos -= TextEditor.constants[5];
                    this.refreshVisibleText();
                    this.blinkTicks = TextEditor.constants[14];
                    return TextEditor.constants[1] != 0;
                }
            }
            else if (i == TextEditor.constants[30]) {
                if (this.cursorPos < this.content.length()) {
                    this.cursorPos += TextEditor.constants[5];
                    this.refreshVisibleText();
                    this.blinkTicks = TextEditor.constants[14];
                    return TextEditor.constants[1] != 0;
                }
            }
            else {
                if (i == TextEditor.constants[31]) {
                    this.deleteChar();
                    return TextEditor.constants[1] != 0;
                }
                // An unhandled key is still recorded as pending.
                this.pendingKey = i;
            }
        }
        return TextEditor.constants[5] != 0;
    }
    
    /**
     * Result code 1000 deletes one character before the cursor; other codes are ignored.
     */
    @Override
    public final void accept(final int n, final Object o) {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        switch (n) {
            case 1000: {
                this.deleteChar();
                break;
            }
        }
    }
    
    /**
     * Backspace at the cursor: content "abc" with cursorPos 2 becomes "ac" with cursorPos 1.
     * Nothing happens at position 0.
     */
    public final void deleteChar() {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        if (this.cursorPos > 0 && this.content.length() > 0) {
            this.content = this.content.substring(TextEditor.constants[1], this.cursorPos - TextEditor.constants[5]) + this.content.substring(this.cursorPos, this.content.length());
            this.cursorPos -= TextEditor.constants[5];
            this.refreshVisibleText();
            this.updateMask();
        }
    }
    
    /**
     * Always the plain text, even when the display is masked.
     */
    public final String getContent() {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        return this.content;
    }
    
    /**
     * True when c lies in one of the three inclusive ranges [constants[6], constants[7]],
     * [constants[8], constants[9]] and [constants[10], constants[11]], the same ranges insertChar
     * enforces in the two digit modes.
     */
    public static boolean isValidChar(final char c) {
        if (TextEditor.debugFlag != TextEditor.debugFlag) {
            final int debugFlag = TextEditor.debugFlag;
        }
        if ((c >= TextEditor.constants[6] && c <= TextEditor.constants[7]) || (c >= TextEditor.constants[8] && c <= TextEditor.constants[9]) || (c >= TextEditor.constants[10] && c <= TextEditor.constants[11])) {
            return TextEditor.constants[5] != 0;
        }
        return TextEditor.constants[1] != 0;
    }
    
    /**
     * Keeps the cursor inside the widget and avoids empty space on the right after scrolling. For
     * example, with scrollX -50 and a prefix width of 30 the cursor sits at -20, which is at or
     * below 0, so scrollX becomes -30 + constants[17].
     */
    private void refreshVisibleText() {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        if (this.inputMode == TextEditor.constants[3]) {
            this.visibleText = this.maskedContent;
        }
        else {
            this.visibleText = this.content;
        }
        // When scrolled left and the text's end now falls short of the right edge less the
        // margins, the text is pulled right so its end sits constants[14] from the right edge.
        if (this.scrollX < 0 && BitmapFont.fontSymbol.measureWidth(this.visibleText) + this.scrollX < this.width - TextEditor.constants[0] - TextEditor.constants[16]) {
            this.scrollX = this.width - TextEditor.constants[14] - BitmapFont.fontSymbol.measureWidth(this.visibleText);
        }
        if (this.scrollX + BitmapFont.fontSymbol.measureWidth(this.visibleText.substring(TextEditor.constants[1], this.cursorPos)) <= 0) {
            this.scrollX = -BitmapFont.fontSymbol.measureWidth(this.visibleText.substring(TextEditor.constants[1], this.cursorPos));
            this.scrollX += TextEditor.constants[17];
        }
        else if (this.scrollX + BitmapFont.fontSymbol.measureWidth(this.visibleText.substring(TextEditor.constants[1], this.cursorPos)) >= this.width - TextEditor.constants[18]) {
            this.scrollX = this.width - TextEditor.constants[14] - BitmapFont.fontSymbol.measureWidth(this.visibleText.substring(TextEditor.constants[1], this.cursorPos)) - TextEditor.constants[19];
        }
        // Never scroll right of the start, so short text stays left-aligned.
        if (this.scrollX > 0) {
            this.scrollX = TextEditor.constants[1];
        }
    }
    
    /**
     * Inserts the code as one character at the cursor and advances it. In modes constants[3] and
     * constants[2] only codes in the isValidChar ranges are taken, and at maxLength the code is
     * dropped.
     */
    private void insertChar(final int n) {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        if ((this.inputMode != TextEditor.constants[3] && this.inputMode != TextEditor.constants[2]) || (n >= TextEditor.constants[6] && n <= TextEditor.constants[7]) || (n >= TextEditor.constants[8] && n <= TextEditor.constants[9]) || (n >= TextEditor.constants[10] && n <= TextEditor.constants[11])) {
            if (this.content.length() < this.maxLength) {
                String s = this.content.substring(TextEditor.constants[1], this.cursorPos) + (char)n;
                if (this.cursorPos < this.content.length()) {
                    s += this.content.substring(this.cursorPos, this.content.length());
                }
                this.content = s;
                this.cursorPos += TextEditor.constants[5];
                this.updateMask();
                this.refreshVisibleText();
            }
        }
    }
    
    /**
     * Null is ignored. Otherwise any multi-tap state is cleared and the cursor goes to the end.
     * updateMask runs with holdTicks already 0, so every character is masked.
     */
    public final void setContent(final String s) {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        if (s != null) {
            this.pendingKey = TextEditor.constants[13];
            this.holdTicks = TextEditor.constants[1];
            this.charIndex = TextEditor.constants[1];
            this.content = s;
            this.visibleText = s;
            this.updateMask();
            this.cursorPos = s.length();
            this.refreshVisibleText();
        }
    }
    
    /**
     * Only mode constants[3] rebuilds the mask: one '*' per character. During an open multi-tap
     * window the character before the cursor shows in clear: content "abc" with cursorPos 3 gives
     * "**c", and the commit in tick turns it into "***".
     */
    private void updateMask() {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        if (this.inputMode == TextEditor.constants[3]) {
            this.maskedContent = "";
            for (int i = TextEditor.constants[1]; i < this.content.length(); ++i) {
                this.maskedContent += "*";
            }
            if (this.holdTicks > 0 && this.cursorPos > 0) {
                this.maskedContent = this.maskedContent.substring(TextEditor.constants[1], this.cursorPos - TextEditor.constants[5]) + this.content.charAt(this.cursorPos - TextEditor.constants[5]) + this.maskedContent.substring(this.cursorPos, this.maskedContent.length());
            }
        }
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(final byte[] array) {
        if (TextEditor.debugFlag != TextEditor.debugFlag) {
            final int debugFlag = TextEditor.debugFlag;
        }
        final byte[] array2 = new byte[array.length - 2];
        final byte[] array3 = {};
        for (int i = 0; i < array2.length; ++i) {
            // Each byte is XORed with (i * 13) & 0xFF and with one key byte, then a second key
            // byte is subtracted, all modulo 256.
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int j = 0;
        int i = 0;
        while (i < array2.length) {
            // Rolling hash over the decoded bytes: j = j * 31 + byte, kept to 16 bits.
            j = j * 31 + (array2[i] & 0xFF) & 0xFFFF;
            ++i;
        }
        // The stored checksum is the last two input bytes read big-endian.
        if (j != ((array[array2.length] & 0xFF) << 8 | (array[array2.length + 1] & 0xFF))) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8; a decoding failure also yields "".
            return new String(array2, 0, array2.length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * Per-frame update. When the multi-tap window reaches zero the pending character is committed:
     * cycling restarts, a one-shot shift is dropped unless the last key was repeatKey, and the
     * mask hides the last character again.
     */
    public final void tick() {
        if (this.debugFlag != this.debugFlag) {
            final int debugFlag = this.debugFlag;
        }
        this.tickCount += TextEditor.constants[5];
        if (this.holdTicks > 0) {
            this.holdTicks -= TextEditor.constants[5];
            if (this.holdTicks == 0) {
                this.charIndex = TextEditor.constants[1];
                if (this.shiftState == TextEditor.constants[5] && this.pendingKey != TextEditor.repeatKey) {
                    this.shiftState = TextEditor.constants[1];
                }
                this.pendingKey = TextEditor.constants[13];
                this.updateMask();
            }
        }
        if (this.blinkTicks > 0) {
            this.blinkTicks -= TextEditor.constants[5];
        }
        // While Clock is active, activity inside the rectangle opens the TextBox and activity
        // outside clears focus.
        if (Clock.active) {
            if (Clock.currentScreen == MenuScreen3.instance) {
                // If the current screen and the instance are both null, the screen is created here
                // so its list can be read.
                if (MenuScreen3.instance == null) {
                    MenuScreen3.instance = new MenuScreen3();
                }
                // On that screen the widget scrolls with the item list, so the hit test moves the
                // rectangle up by the list's scroll offset.
                final int scrollOffset = MenuScreen3.instance.itemList.scrollOffset;
                if (!Clock.contains(this.left, this.top - scrollOffset, this.width, this.height)) {
                    this.focused = (TextEditor.constants[1] != 0);
                    return;
                }
                this.showTextBox();
            }
            else if (Clock.contains(this.left, this.top, this.width, this.height)) {
                this.showTextBox();
            }
            else {
                this.focused = (TextEditor.constants[1] != 0);
            }
        }
    }
    
}
