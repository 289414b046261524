/*
 * Implements a keypad text-entry field with multi-tap input: pressing the same key again while the
 * repeat window is open replaces the character before the cursor with the next one from that key's
 * character set, and a different key inserts a new character at the cursor. handleKey edits text,
 * cursor and timers. tick counts those timers down each call, commits the pending character when
 * pressTimer reaches zero, and opens the platform TextBox when Clock.isClear returns true for the
 * field's rectangle. drawField and drawFocused paint the visible text (masked in one input mode)
 * with a horizontal scroll offset and a blinking caret. All lookup tables, key codes and
 * thresholds come from intConstants, which the static initializer fills from intTableData after
 * initStrings has run, so that order cannot change.
 */
package game17;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * Campo de entrada de texto com multi-toque pelo teclado numerico.
 * Tocar na area do campo abre a text box nativa.
 */
public final class TextEntryField implements ResultListener {

    public static GameCanvas displayHandler;
    /**
     * Must be set before showTextBox runs, because that method passes it to Display.getDisplay to
     * show the native box.
     */
    public static GameMidlet midlet;
    /**
     * Shared by all instances and persisted under firstUseStoreKey. Once true, handleKey inserts
     * key codes at or above the threshold at intConstants[24] directly through insertChar, before
     * multi-tap handling.
     */
    public static boolean hasInteracted;

    public String hint = "";
    /**
     * Painted instead of the text whenever the text to show is the empty string.
     */
    public String placeholder = "";
    public boolean enabled;
    /**
     * Selects highlighted painting and enables the caret; tick clears it whenever Clock.isClear
     * returns false for the field's area.
     */
    public boolean focused;

    private boolean active = (intConstants[1] != 0);
    /**
     * The real content returned by getText; maskedText and shownText are derived from it by
     * updateMask and updateShown.
     */
    private String text = "";
    private String maskedText = "";
    /**
     * Recomputed from inputMode before every draw and scroll calculation, so it is a per-use
     * scratch value rather than independent state.
     */
    private String shownText = "";
    /**
     * Insertion point as an index into text; the cursor keys only move it while it stays between
     * zero and text.length().
     */
    private int cursorPos = intConstants[1];
    /**
     * Incremented on every tick and divided down to produce the caret blink phase.
     */
    private int tickCount = intConstants[1];
    public int originX;
    public int originY;
    public int boxWidth;
    public int boxHeight;
    /**
     * Caps both multi-tap appends and insertChar, and is also the size limit given to the native
     * TextBox.
     */
    private int maxLength = intConstants[12];
    /**
     * Horizontal pixel shift applied to the text and caret; updateShown ends by clamping it to at
     * most zero, so long text only ever scrolls left.
     */
    private int scrollOffset = intConstants[1];
    /**
     * Key of the multi-tap press still pending; set back to the sentinel at intConstants[13] so
     * the next press of the same key inserts a new character instead of cycling.
     */
    private int lastKey = intConstants[13];
    /**
     * Ticks left in the multi-tap window. While it is positive the caret is hidden and, in masked
     * mode, the pending character stays readable.
     */
    private int pressTimer = intConstants[1];
    /**
     * Position inside the current key's character set; reset to the set's first character whenever
     * the window closes or a different key is pressed.
     */
    private int charIndex = intConstants[1];
    /**
     * Ticks during which the caret is drawn solid instead of blinking, restarted on every cursor
     * move.
     */
    private int hintTimer = intConstants[14];
    /**
     * Chooses between multi-tap with letters, multi-tap with digits, masked text and raw
     * insertion, and also picks the TextBox constraints.
     */
    private int inputMode = intConstants[1];
    /**
     * Case state advanced by caseToggleKey: the zero state lowercases, the state at
     * intConstants[5] uppercases one character and then reverts, the state at intConstants[3]
     * uppercases until changed, and any other state takes the last character of the key's set.
     */
    private int caseMode = intConstants[1];
    private Command okCommand;
    public MenuItem cursor;
    public String initialText = "";

    /**
     * Every numeric threshold, key code and array index used here is read from this table, so
     * nothing else in the static block may run before initIntConstants fills it.
     */
    private static int[] intConstants;
    /**
     * Selects which repeatTable entry gives the length in ticks of the multi-tap window.
     */
    private static int repeatIndex;
    /**
     * Static, so the most recently constructed field sets the caret height for every instance.
     */
    private static int lineHeight;
    /**
     * Key that cycles caseMode instead of typing a character.
     */
    private static int caseToggleKey;
    /**
     * Candidate multi-tap window lengths in ticks; only the entry at repeatIndex is read.
     */
    private static final int[] repeatTable;
    /**
     * One string per keypad key, indexed by keyCode minus intConstants[6]. A first press yields
     * the string's first character and repeated presses step through the rest.
     */
    private static String[] charSets;
    /**
     * Parallel to charSets and indexed the same way, used in the input modes at intConstants[3]
     * and intConstants[2] in place of the letter sets.
     */
    private static String[] digitChars;

    private static String intTableData;
    private static String cancelLabel;
    private static String firstUseStoreKey;
    private static String symbolLabelKey0;
    private static String symbolLabelKey1;
    private static String symbolLabelKey2;
    private static String symbolLabelKey3;
    private static String symbolLabelKey4;
    private static String symbolLabelKey5;
    private static String symbolLabelKey6;
    private static String symbolLabelKey7;
    private static String symbolLabelKey8;
    private static String hintLabel;
    private static String digitLabelKey2;
    private static String digitLabelKey3;
    private static String digitLabelKey4;
    private static String digitLabelKey5;
    private static String digitLabelKey8;
    private static String digitLabelKey9;
    private static String caseLabelKey1;
    private static String caseLabelKey2;
    private static String caseLabelSet;

    static {
        // initStrings must run first, because it fills intTableData, which initIntConstants
        // unpacks; every later statement indexes the resulting table.
        initStrings();
        initIntConstants();
        repeatIndex = intConstants[3];
        repeatTable = new int[intConstants[34]];
        repeatTable[intConstants[1]] = intConstants[35];
        repeatTable[intConstants[5]] = intConstants[29];
        repeatTable[intConstants[3]] = intConstants[36];
        repeatTable[intConstants[2]] = intConstants[37];
        repeatTable[intConstants[0]] = intConstants[38];
        repeatTable[intConstants[32]] = intConstants[0];
        repeatTable[intConstants[38]] = intConstants[3];
        lineHeight = intConstants[1];
        // The entry at intConstants[1] cycles between a space and '0'; the '*' and '#' entries
        // hold one character each, so repeating those keys keeps producing the same symbol.
        charSets = new String[intConstants[18]];
        charSets[intConstants[1]] = " 0";
        charSets[intConstants[5]] = symbolLabelKey5;
        charSets[intConstants[3]] = symbolLabelKey3;
        charSets[intConstants[2]] = symbolLabelKey2;
        charSets[intConstants[0]] = symbolLabelKey1;
        charSets[intConstants[32]] = symbolLabelKey4;
        charSets[intConstants[38]] = symbolLabelKey8;
        charSets[intConstants[34]] = symbolLabelKey6;
        charSets[intConstants[19]] = hintLabel;
        charSets[intConstants[37]] = symbolLabelKey7;
        charSets[intConstants[14]] = "*";
        charSets[intConstants[36]] = "#";
        // Entries are reused label strings or single digits; a set of length one makes a repeat
        // press rewrite the same character.
        digitChars = new String[intConstants[18]];
        digitChars[intConstants[1]] = "0";
        digitChars[intConstants[5]] = "1";
        digitChars[intConstants[3]] = digitLabelKey3;
        digitChars[intConstants[2]] = digitLabelKey2;
        digitChars[intConstants[0]] = digitLabelKey4;
        digitChars[intConstants[32]] = symbolLabelKey4;
        digitChars[intConstants[38]] = digitLabelKey9;
        digitChars[intConstants[34]] = symbolLabelKey6;
        digitChars[intConstants[19]] = digitLabelKey5;
        digitChars[intConstants[37]] = digitLabelKey8;
        digitChars[intConstants[14]] = "0";
        digitChars[intConstants[36]] = "0";
        String[] caseLabels = new String[intConstants[0]];
        caseLabels[intConstants[1]] = caseLabelKey1;
        caseLabels[intConstants[5]] = caseLabelKey2;
        caseLabels[intConstants[3]] = symbolLabelKey0;
        caseLabels[intConstants[2]] = caseLabelSet;
        // Pressing this key in handleKey rotates caseMode instead of inserting anything.
        caseToggleKey = intConstants[36];
        int[][] caseMaps = new int[intConstants[39]][];
        int[] pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[24];
        pair[intConstants[5]] = intConstants[6];
        caseMaps[intConstants[1]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[40];
        pair[intConstants[5]] = intConstants[41];
        caseMaps[intConstants[5]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[42];
        pair[intConstants[5]] = intConstants[43];
        caseMaps[intConstants[3]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[44];
        pair[intConstants[5]] = intConstants[45];
        caseMaps[intConstants[2]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[46];
        pair[intConstants[5]] = intConstants[47];
        caseMaps[intConstants[0]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[48];
        pair[intConstants[5]] = intConstants[49];
        caseMaps[intConstants[32]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[50];
        pair[intConstants[5]] = intConstants[51];
        caseMaps[intConstants[38]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[52];
        pair[intConstants[5]] = intConstants[53];
        caseMaps[intConstants[34]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[54];
        pair[intConstants[5]] = intConstants[55];
        caseMaps[intConstants[19]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[7];
        pair[intConstants[5]] = intConstants[56];
        caseMaps[intConstants[37]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[25];
        pair[intConstants[5]] = intConstants[57];
        caseMaps[intConstants[14]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[27];
        pair[intConstants[5]] = intConstants[58];
        caseMaps[intConstants[36]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[59];
        pair[intConstants[5]] = intConstants[60];
        caseMaps[intConstants[18]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[61];
        pair[intConstants[5]] = intConstants[10];
        caseMaps[intConstants[16]] = pair;
        int[] triple = new int[intConstants[2]];
        triple[intConstants[1]] = intConstants[62];
        triple[intConstants[5]] = intConstants[63];
        triple[intConstants[3]] = intConstants[11];
        caseMaps[intConstants[29]] = triple;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[64];
        pair[intConstants[5]] = intConstants[65];
        caseMaps[intConstants[30]] = pair;
        pair = new int[intConstants[3]];
        pair[intConstants[1]] = intConstants[67];
        pair[intConstants[5]] = intConstants[68];
        caseMaps[intConstants[66]] = pair;
    }

    public TextEntryField() {
        text = "";
        // Needs FontMetrics.font to be loaded before any field is built; the added constant gives
        // the caret a little more height than a text line.
        lineHeight = FontMetrics.font.getLineHeight() + intConstants[5];
        cursor = new MenuItem(Strings.newLabel, this, intConstants[15], null);
        // Restores the persisted first-interaction flag so direct character insertion keeps
        // working across sessions.
        if (RMS.readInt(firstUseStoreKey) == intConstants[5]) {
            hasInteracted = intConstants[5] != 0;
        }
    }

    public final void setInputMode(int inputMode) {
        // Does not rebuild the mask; maskedText catches up on the next edit through updateMask.
        this.inputMode = inputMode;
    }

    /**
     * Opens the native text box prefilled with the current text and limited to maxLength, and
     * hands its commands to a MenuCommandListener bound to this field and the box.
     */
    public final void showTextBox() {
        okCommand = new Command(Strings.okLabel, intConstants[0], intConstants[1]);
        TextBox box;
        (box = new TextBox(this.initialText, "", this.maxLength, intConstants[1])).addCommand(this.okCommand);
        box.addCommand(new Command(cancelLabel, intConstants[2], intConstants[1]));
        box.setCommandListener(new MenuCommandListener(this, box));
        // Constraints depend on inputMode; any exception from setConstraints is swallowed so the
        // box is still shown with its default constraints.
        try {
            if (this.inputMode == intConstants[3]) {
                box.setConstraints(intConstants[4]);
            } else if (this.inputMode == intConstants[5]) {
                box.setConstraints(intConstants[3]);
            } else {
                box.setConstraints(intConstants[1]);
            }
        } catch (Exception e) {
        }

        // The content and size are applied after the constraints, so the box shows the current
        // text under whichever constraint was accepted.
        box.setString(this.text);
        box.setMaxSize(this.maxLength);
        Display.getDisplay(midlet).setCurrent(box);
    }

    // Cada constante inteira ocupa quatro caracteres da tabela decodificada.
    private static void initIntConstants() {
        String data = intTableData;
        // Integer division drops trailing characters that do not make up a full group of four; for
        // example, ten characters give two constants.
        int count = data.length() / 4;
        intConstants = new int[count];

        for (int i = 0; i < count; ++i) {
            // The four characters are combined big-endian, the first in the highest byte; for
            // example, the characters 0, 0, 1, 2 give 1<<8 | 2 = 258.
            intConstants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    public final void setMaxLength(int maxLength) {
        // Only future insertions are limited; text that is already longer is not truncated.
        this.maxLength = maxLength;
    }

    public final void drawField(ScaledGraphics paint) {
        // Uses the masked text in the masked mode and falls back to the placeholder when there is
        // nothing to show, then paints the title bar at an x shifted by scrollOffset.
        boolean highlighted = this.focused;
        if (this.inputMode == intConstants[3]) {
            this.shownText = this.maskedText;
        } else {
            this.shownText = this.text;
        }

        if (this.shownText.equals("")) {
            this.shownText = this.placeholder;
        }

        ScreenPainter.drawTitleBar(paint, highlighted, this.originX, this.originY, this.boxWidth, intConstants[0] + this.scrollOffset + this.originX, this.originY + (this.boxHeight - FontMetrics.font.getLineHeight()) / intConstants[3], this.shownText);
        paint.setColor(intConstants[1]);
        // The caret appears only while focused and with no pending multi-tap character, and then
        // either solid during hintTimer or during the tickCount phase where tickCount /
        // intConstants[32] is even under modulo intConstants[3].
        if (this.focused && this.pressTimer == 0 && (this.hintTimer > 0 || this.tickCount / intConstants[32] % intConstants[3] == 0)) {
            paint.setColor(intConstants[33]);
            // The caret x is the pixel width of the shown text up to cursorPos, plus the same
            // scroll shift used for the text, so caret and text move together.
            paint.fillRect(intConstants[32] + this.scrollOffset + this.originX + FontMetrics.font.measureWidth(this.shownText.substring(intConstants[1], this.cursorPos)) - intConstants[5], this.originY + (this.boxHeight - lineHeight) / intConstants[3] + intConstants[5], intConstants[5], lineHeight);
        }

    }

    /**
     * Fills every label string and the packed integer table through decodeString; it has to finish
     * before initIntConstants reads intTableData.
     */
    private static void initStrings() {
        cancelLabel = decodeString(new byte[]{});
        firstUseStoreKey = decodeString(new byte[]{});
        symbolLabelKey5 = decodeString(new byte[]{});
        symbolLabelKey3 = decodeString(new byte[]{});
        symbolLabelKey2 = decodeString(new byte[]{});
        symbolLabelKey1 = decodeString(new byte[]{});
        symbolLabelKey4 = decodeString(new byte[]{});
        symbolLabelKey8 = decodeString(new byte[]{});
        symbolLabelKey6 = decodeString(new byte[]{});
        hintLabel = decodeString(new byte[]{});
        symbolLabelKey7 = decodeString(new byte[]{});
        digitLabelKey3 = decodeString(new byte[]{});
        digitLabelKey2 = decodeString(new byte[]{});
        digitLabelKey4 = decodeString(new byte[]{});
        digitLabelKey9 = decodeString(new byte[]{});
        digitLabelKey5 = decodeString(new byte[]{});
        digitLabelKey8 = decodeString(new byte[]{});
        caseLabelKey1 = decodeString(new byte[]{});

        byte[] bytes = new byte[5];
        bytes[0] = 16;
        bytes[1] = 38;
        bytes[2] = -100;
        bytes[4] = 66;
        caseLabelKey2 = decodeString(bytes);
        symbolLabelKey0 = decodeString(new byte[]{});

        bytes = new byte[5];
        bytes[1] = -10;
        bytes[2] = -52;
        bytes[3] = -66;
        bytes[4] = 50;
        caseLabelSet = decodeString(bytes);

        bytes = new byte[293];
        bytes[0] = 81;
        bytes[1] = -64;
        bytes[2] = 59;
        bytes[3] = 94;
        bytes[4] = 28;
        bytes[5] = 111;
        bytes[6] = -25;
        bytes[7] = -108;
        bytes[8] = 47;
        bytes[9] = 47;
        bytes[10] = 52;
        bytes[11] = -31;
        bytes[12] = -110;
        bytes[13] = -21;
        bytes[14] = 115;
        bytes[15] = 36;
        bytes[16] = -127;
        bytes[17] = 23;
        bytes[18] = -53;
        bytes[19] = -126;
        bytes[20] = 44;
        bytes[21] = 63;
        bytes[22] = -73;
        bytes[23] = -25;
        bytes[24] = 127;
        bytes[25] = 31;
        bytes[26] = -28;
        bytes[27] = -20;
        bytes[28] = 98;
        bytes[29] = 59;
        bytes[30] = 67;
        bytes[31] = -125;
        bytes[32] = -15;
        bytes[33] = 96;
        bytes[34] = -101;
        bytes[35] = 113;
        bytes[36] = -4;
        bytes[37] = -49;
        bytes[38] = 71;
        bytes[39] = 110;
        bytes[40] = 79;
        bytes[41] = 79;
        bytes[42] = -108;
        bytes[43] = -29;
        bytes[44] = 50;
        bytes[45] = 11;
        bytes[46] = -109;
        bytes[47] = 12;
        bytes[48] = 33;
        bytes[49] = -80;
        bytes[50] = -86;
        bytes[51] = -81;
        bytes[52] = -64;
        bytes[53] = -38;
        bytes[54] = 86;
        bytes[55] = -63;
        bytes[56] = 64;
        bytes[57] = 124;
        bytes[58] = -4;
        bytes[59] = 92;
        bytes[60] = 2;
        bytes[61] = 91;
        bytes[62] = -29;
        bytes[63] = -52;
        bytes[64] = 17;
        bytes[65] = -128;
        bytes[66] = 124;
        bytes[67] = 95;
        bytes[68] = -28;
        bytes[69] = -81;
        bytes[70] = 39;
        bytes[71] = 84;
        bytes[72] = -30;
        bytes[73] = -17;
        bytes[74] = 116;
        bytes[75] = -84;
        bytes[76] = -22;
        bytes[77] = -85;
        bytes[78] = 51;
        bytes[79] = -22;
        bytes[80] = 117;
        bytes[81] = -48;
        bytes[82] = 11;
        bytes[83] = 66;
        bytes[84] = 116;
        bytes[85] = 58;
        bytes[86] = -74;
        bytes[87] = 97;
        bytes[88] = -32;
        bytes[89] = 28;
        bytes[90] = -25;
        bytes[91] = -79;
        bytes[92] = 106;
        bytes[93] = -5;
        bytes[94] = 3;
        bytes[95] = 58;
        bytes[96] = 114;
        bytes[97] = -68;
        bytes[98] = -37;
        bytes[99] = 114;
        bytes[100] = 60;
        bytes[101] = -36;
        bytes[102] = -121;
        bytes[103] = -12;
        bytes[104] = 15;
        bytes[105] = -80;
        bytes[106] = -44;
        bytes[107] = 12;
        bytes[108] = 114;
        bytes[109] = 43;
        bytes[110] = 83;
        bytes[111] = 74;
        bytes[112] = -31;
        bytes[113] = 78;
        bytes[114] = -21;
        bytes[115] = -94;
        bytes[116] = -52;
        bytes[117] = 17;
        bytes[118] = 87;
        bytes[119] = -60;
        bytes[120] = 95;
        bytes[121] = 28;
        bytes[122] = -124;
        bytes[123] = 92;
        bytes[124] = 66;
        bytes[125] = -48;
        bytes[126] = -93;
        bytes[127] = -102;
        bytes[128] = -47;
        bytes[129] = 82;
        bytes[130] = -69;
        bytes[131] = -46;
        bytes[132] = -100;
        bytes[133] = 30;
        bytes[134] = 103;
        bytes[135] = 20;
        bytes[136] = -81;
        bytes[137] = -36;
        bytes[138] = -76;
        bytes[139] = 108;
        bytes[140] = 18;
        bytes[141] = -106;
        bytes[142] = -13;
        bytes[143] = -28;
        bytes[144] = -85;
        bytes[145] = -42;
        bytes[146] = 53;
        bytes[147] = 64;
        bytes[148] = 26;
        bytes[149] = -65;
        bytes[150] = 55;
        bytes[151] = 100;
        bytes[152] = -8;
        bytes[153] = -97;
        bytes[154] = 100;
        bytes[155] = -68;
        bytes[156] = -52;
        bytes[157] = -69;
        bytes[158] = -61;
        bytes[159] = -6;
        bytes[160] = 122;
        bytes[161] = -32;
        bytes[162] = 27;
        bytes[163] = 50;
        bytes[164] = 101;
        bytes[165] = 79;
        bytes[166] = -57;
        bytes[167] = -76;
        bytes[168] = -55;
        bytes[169] = -49;
        bytes[170] = 20;
        bytes[171] = -52;
        bytes[172] = -99;
        bytes[173] = -117;
        bytes[174] = 19;
        bytes[175] = 10;
        bytes[176] = -16;
        bytes[177] = 48;
        bytes[178] = 43;
        bytes[179] = 98;
        bytes[180] = -47;
        bytes[181] = 31;
        bytes[182] = -105;
        bytes[183] = -124;
        bytes[184] = 77;
        bytes[185] = 63;
        bytes[186] = -60;
        bytes[187] = 28;
        bytes[188] = -18;
        bytes[189] = -37;
        bytes[190] = 99;
        bytes[191] = 90;
        bytes[192] = -62;
        bytes[194] = -5;
        bytes[195] = -110;
        bytes[196] = 49;
        bytes[197] = 47;
        bytes[198] = -89;
        bytes[199] = -44;
        bytes[200] = 59;
        bytes[201] = 111;
        bytes[202] = -12;
        bytes[203] = 44;
        bytes[204] = 14;
        bytes[205] = 43;
        bytes[206] = -77;
        bytes[207] = 106;
        bytes[208] = -100;
        bytes[209] = 80;
        bytes[210] = -117;
        bytes[211] = -62;
        bytes[212] = 55;
        bytes[213] = -1;
        bytes[214] = 119;
        bytes[215] = 36;
        bytes[216] = -23;
        bytes[217] = 95;
        bytes[218] = -92;
        bytes[219] = 124;
        bytes[220] = 116;
        bytes[221] = 123;
        bytes[222] = -125;
        bytes[223] = -70;
        bytes[224] = 110;
        bytes[225] = -96;
        bytes[226] = 91;
        bytes[227] = -14;
        bytes[228] = 99;
        bytes[229] = -113;
        bytes[230] = 7;
        bytes[231] = 116;
        bytes[232] = -41;
        bytes[233] = -113;
        bytes[234] = 84;
        bytes[235] = -116;
        bytes[236] = -84;
        bytes[237] = 75;
        bytes[238] = -45;
        bytes[239] = -54;
        bytes[240] = 20;
        bytes[241] = -16;
        bytes[242] = 107;
        bytes[243] = 34;
        bytes[244] = 18;
        bytes[245] = -33;
        bytes[246] = -41;
        bytes[247] = 68;
        bytes[248] = -33;
        bytes[249] = 61;
        bytes[250] = -115;
        bytes[251] = -36;
        bytes[252] = -62;
        bytes[253] = -101;
        bytes[254] = 66;
        bytes[255] = 26;
        bytes[256] = 81;
        bytes[257] = -64;
        bytes[258] = -118;
        bytes[259] = 82;
        bytes[260] = 28;
        bytes[261] = 111;
        bytes[262] = 38;
        bytes[263] = -108;
        bytes[264] = 47;
        bytes[265] = 47;
        bytes[266] = 116;
        bytes[267] = -20;
        bytes[268] = -110;
        bytes[269] = -21;
        bytes[270] = -6;
        bytes[271] = 42;
        bytes[272] = -127;
        bytes[273] = 16;
        bytes[274] = 57;
        bytes[275] = -126;
        bytes[276] = 44;
        bytes[277] = 63;
        bytes[278] = 38;
        bytes[279] = -28;
        bytes[280] = 127;
        bytes[281] = 31;
        bytes[282] = -12;
        bytes[283] = 60;
        bytes[284] = 98;
        bytes[285] = 59;
        bytes[286] = 23;
        bytes[287] = 122;
        bytes[288] = -15;
        bytes[289] = 96;
        bytes[290] = 39;
        bytes[291] = 74;
        bytes[292] = 102;
        intTableData = decodeString(bytes);
    }

    public final void drawFocused(ScaledGraphics paint) {
        // Resets the clip to the whole screen so the bordered frame is not cut by a clip left over
        // from earlier drawing.
        paint.setClip(intConstants[1], intConstants[1], Clock.screenWidth, Clock.screenHeight);
        boolean b = this.focused;
        if (this.inputMode == intConstants[3]) {
            this.shownText = this.maskedText;
        } else {
            this.shownText = this.text;
        }

        if (this.shownText.equals("")) {
            this.shownText = this.placeholder;
        }

        ScreenPainter.drawTitleBarBordered(paint, b, this.originX, this.originY, this.boxWidth, this.boxHeight, intConstants[0] + this.scrollOffset + this.originX, this.originY + (this.boxHeight - FontMetrics.font.getLineHeight()) / intConstants[3], this.shownText);
        // Narrows the clip to the box interior before the caret is painted; the clip stays
        // narrowed after return, so callers that draw afterwards must reset it.
        paint.setClip(this.originX + intConstants[2], this.originY + intConstants[5], this.boxWidth - intConstants[0], this.boxHeight - intConstants[0]);
        paint.setColor(intConstants[1]);
        if (this.focused && this.pressTimer == 0 && (this.hintTimer > 0 || this.tickCount / intConstants[32] % intConstants[3] == 0)) {
            paint.setColor(intConstants[33]);
            paint.fillRect(intConstants[32] + this.scrollOffset + this.originX + FontMetrics.font.measureWidth(this.shownText.substring(intConstants[1], this.cursorPos)) - intConstants[5], this.originY + (this.boxHeight - lineHeight) / intConstants[3] + intConstants[5], intConstants[5], lineHeight);
        }

    }

    /**
     * Feeds one key press into the editor and returns one of two table-derived booleans: deletion
     * keys and the final fall-through return one value, and direct insertions, case toggles,
     * cursor moves and the other early exits return the other.
     */
    public final boolean handleKey(int keyCode) {
        // Three key codes act as backspace before any other handling, whatever the input mode.
        if (keyCode == intConstants[19] || keyCode == intConstants[20] || keyCode == intConstants[21]) {
            this.deleteChar();
            return intConstants[5] != 0;
        }

        // The first key in this range marks the user as having interacted and stores that in RMS,
        // which switches on direct insertion for later presses.
        if (keyCode >= intConstants[8] && keyCode <= intConstants[11] && !hasInteracted) {
            hasInteracted = intConstants[5] != 0;
            RMS.writeInt(firstUseStoreKey, intConstants[5]);
        }

        String[] set;
        char c;
        String sym;
        if (hasInteracted) {
            if (keyCode == intConstants[22]) {
                // A second press of the key at intConstants[22] within the window replaces the
                // character before the cursor with the character value intConstants[23], then
                // resets lastKey so a third press starts a new cycle.
                if (keyCode == this.lastKey && this.pressTimer < repeatTable[repeatIndex]) {
                    this.text = this.text.substring(intConstants[1], this.cursorPos - intConstants[5]) + (char) intConstants[23] + this.text.substring(this.cursorPos, this.text.length());
                    this.shownText = this.text;
                    this.updateMask();
                    this.updateShown();
                    this.lastKey = intConstants[13];
                    return intConstants[1] != 0;
                }

                this.lastKey = intConstants[22];
            }

            // Key codes at or above this threshold are treated as characters and inserted as they
            // are, bypassing multi-tap.
            if (keyCode >= intConstants[24]) {
                this.insertChar(keyCode);
                return intConstants[1] != 0;
            }
        }

        // Advances caseMode and wraps it back to the start once it passes intConstants[2].
        if (keyCode == caseToggleKey) {
            ++this.caseMode;
            if (this.caseMode > intConstants[2]) {
                this.caseMode = intConstants[1];
            }

            // Sets lastKey to the toggle key so that, when this short timer expires, tick keeps a
            // one-shot uppercase state instead of clearing it.
            this.pressTimer = intConstants[5];
            this.lastKey = keyCode;
            return intConstants[1] != 0;
        }

        // Two key codes are remapped to other codes before the keypad range check, so they are
        // handled like those keys.
        if (keyCode == intConstants[25]) {
            keyCode = intConstants[26];
        }

        if (keyCode == intConstants[27]) {
            keyCode = intConstants[28];
        }

        // Keypad range; the index into a character set is keyCode minus intConstants[6].
        if (keyCode >= intConstants[6] && keyCode <= intConstants[28]) {
            // Modes other than zero, intConstants[3] and intConstants[2] skip multi-tap: mode
            // intConstants[5] inserts the raw key code and any remaining mode ignores keypad keys.
            if (this.inputMode != 0 && this.inputMode != intConstants[3] && this.inputMode != intConstants[2]) {
                if (this.inputMode == intConstants[5]) {
                    this.insertChar(keyCode);
                    this.pressTimer = intConstants[5];
                }
            } else {
                // The masked mode and the mode at intConstants[2] type from digitChars; mode zero
                // types from the letter sets.
                if (this.inputMode != intConstants[3] && this.inputMode != intConstants[2]) {
                    set = charSets;
                } else {
                    set = digitChars;
                }

                // Repeat press: charIndex moves forward modulo the set length and the character
                // before the cursor is overwritten, leaving the cursor in place. For a
                // three-character set the index goes 0, 1, 2, 0, so the character cycles and
                // wraps.
                if (keyCode == this.lastKey) {
                    this.charIndex = (this.charIndex + intConstants[5]) % set[keyCode - intConstants[6]].length();
                    c = set[keyCode - intConstants[6]].charAt(this.charIndex);
                    if (this.caseMode == 0) {
                        c = Character.toLowerCase(c);
                    } else if (this.caseMode == intConstants[5]) {
                        c = Character.toUpperCase(c);
                    } else if (this.caseMode == intConstants[3]) {
                        c = Character.toUpperCase(c);
                    } else {
                        c = set[keyCode - intConstants[6]].charAt(set[keyCode - intConstants[6]].length() - intConstants[5]);
                    }

                    // The rebuilt string replaces the character at cursorPos - 1 and then appends
                    // the unchanged tail when the cursor is not at the end.
                    sym = this.text.substring(intConstants[1], this.cursorPos - intConstants[5]) + c;
                    if (this.cursorPos < this.text.length()) {
                        sym = sym + this.text.substring(this.cursorPos, this.text.length());
                    }

                    this.text = sym;
                    // Restarting the window here lets the user keep cycling for as long as presses
                    // arrive before tick runs pressTimer down to zero.
                    this.pressTimer = repeatTable[repeatIndex];
                    this.updateMask();
                } else if (this.text.length() < this.maxLength) {
                    // A one-shot uppercase state survives only when lastKey is the sentinel, that
                    // is, after tick has closed the previous window; otherwise it falls back to
                    // the base state before this character.
                    if (this.caseMode == intConstants[5] && this.lastKey != intConstants[13]) {
                        this.caseMode = intConstants[1];
                    }

                    this.charIndex = intConstants[1];
                    c = set[keyCode - intConstants[6]].charAt(this.charIndex);
                    if (this.caseMode == 0) {
                        c = Character.toLowerCase(c);
                    } else if (this.caseMode == intConstants[5]) {
                        c = Character.toUpperCase(c);
                    } else if (this.caseMode == intConstants[3]) {
                        c = Character.toUpperCase(c);
                    } else {
                        c = set[keyCode - intConstants[6]].charAt(set[keyCode - intConstants[6]].length() - intConstants[5]);
                    }

                    // Inserts the set's first character, adjusted for case, at the cursor, then
                    // advances the cursor and records this key so the next identical press cycles
                    // it.
                    sym = this.text.substring(intConstants[1], this.cursorPos) + c;
                    if (this.cursorPos < this.text.length()) {
                        sym = sym + this.text.substring(this.cursorPos, this.text.length());
                    }

                    this.text = sym;
                    this.pressTimer = repeatTable[repeatIndex];
                    ++this.cursorPos;
                    this.updateMask();
                    this.updateShown();
                    this.lastKey = keyCode;
                }
            }
        } else {
            // Any key outside the keypad range ends the multi-tap cycle, so the next keypad press
            // starts a fresh character.
            this.charIndex = intConstants[1];
            this.lastKey = intConstants[13];
            // The cursor keys move one position and restart hintTimer so the caret stays visible
            // while moving; at either end they do nothing and fall through to the final return.
            if (keyCode == intConstants[29]) {
                if (this.cursorPos > 0) {
                    --this.cursorPos;
                    this.updateShown();
                    this.hintTimer = intConstants[14];
                    return intConstants[1] != 0;
                }
            } else if (keyCode == intConstants[30]) {
                if (this.cursorPos < this.text.length()) {
                    ++this.cursorPos;
                    this.updateShown();
                    this.hintTimer = intConstants[14];
                    return intConstants[1] != 0;
                }
            } else {
                // A further delete key code is handled here, after the multi-tap reset.
                if (keyCode == intConstants[31]) {
                    this.deleteChar();
                    return intConstants[1] != 0;
                }

                this.lastKey = keyCode;
            }
        }

        return intConstants[5] != 0;
    }

    @Override
    public final void onResult(int choice, Object result) {
        // Choice 1000 deletes the character before the cursor; every other choice and the result
        // object are ignored.
        switch (choice) {
            case 1000:
                this.deleteChar();
                break;
            default:
                break;
        }
    }

    public final void deleteChar() {
        // Does nothing at the start of the text or when it is empty; otherwise it removes the
        // character at cursorPos - 1 and moves the cursor back by one.
        if (this.cursorPos > 0 && this.text.length() > 0) {
            this.text = this.text.substring(intConstants[1], this.cursorPos - intConstants[5]) + this.text.substring(this.cursorPos, this.text.length());
            --this.cursorPos;
            this.updateShown();
            this.updateMask();
        }

    }

    public final String getText() {
        // Returns the raw text, not the masked form, even in the masked mode.
        return this.text;
    }

    public static boolean isInputChar(char c) {
        // True for a character inside any of three inclusive ranges from the table, the same
        // ranges insertChar accepts in the digit modes.
        return c >= intConstants[6] && c <= intConstants[7] || c >= intConstants[8] && c <= intConstants[9] || c >= intConstants[10] && c <= intConstants[11] ? intConstants[5] != 0 : intConstants[1] != 0;
    }

    private void updateShown() {
        // Keeps the caret inside the box by adjusting scrollOffset, using the same text (masked or
        // raw) that the draw methods show.
        if (this.inputMode == intConstants[3]) {
            this.shownText = this.maskedText;
        } else {
            this.shownText = this.text;
        }

        // When the text is scrolled left and its end no longer reaches the right margin, the text
        // is pulled back so its end sits near the right edge, removing empty space.
        if (this.scrollOffset < 0 && FontMetrics.font.measureWidth(this.shownText) + this.scrollOffset < this.boxWidth - intConstants[0] - intConstants[16]) {
            this.scrollOffset = this.boxWidth - intConstants[14] - FontMetrics.font.measureWidth(this.shownText);
        }

        // If the caret has scrolled off the left edge, the text is shifted so the caret lands a
        // fixed margin inside it. For example, an offset of -40 with a prefix width of 30 gives
        // -10, which is not positive, so the offset becomes -30 plus intConstants[17].
        if (this.scrollOffset + FontMetrics.font.measureWidth(this.shownText.substring(intConstants[1], this.cursorPos)) <= 0) {
            this.scrollOffset = -FontMetrics.font.measureWidth(this.shownText.substring(intConstants[1], this.cursorPos));
            this.scrollOffset += intConstants[17];
        } else if (this.scrollOffset + FontMetrics.font.measureWidth(this.shownText.substring(intConstants[1], this.cursorPos)) >= this.boxWidth - intConstants[18]) {
            // If the caret reaches the right margin, the offset is set so the caret sits a fixed
            // distance inside the right edge.
            this.scrollOffset = this.boxWidth - intConstants[14] - FontMetrics.font.measureWidth(this.shownText.substring(intConstants[1], this.cursorPos)) - intConstants[19];
        }

        // Clamps the offset so short text is never pushed right of the field's origin.
        if (this.scrollOffset > 0) {
            this.scrollOffset = intConstants[1];
        }

    }

    private void insertChar(int keyCode) {
        // Accepts the character when the mode is neither intConstants[3] nor intConstants[2], or
        // when it falls in one of the three allowed ranges, and only while the text is shorter
        // than maxLength.
        if ((this.inputMode != intConstants[3] && this.inputMode != intConstants[2] || keyCode >= intConstants[6] && keyCode <= intConstants[7] || keyCode >= intConstants[8] && keyCode <= intConstants[9] || keyCode >= intConstants[10] && keyCode <= intConstants[11]) && this.text.length() < this.maxLength) {
            // Splices the character in at the cursor, keeping any tail after it, then advances the
            // cursor and refreshes the mask and scroll.
            String s = this.text.substring(intConstants[1], this.cursorPos) + (char) keyCode;
            if (this.cursorPos < this.text.length()) {
                s = s + this.text.substring(this.cursorPos, this.text.length());
            }

            this.text = s;
            ++this.cursorPos;
            this.updateMask();
            this.updateShown();
        }

    }

    public final void setText(String text) {
        // Null is ignored. Otherwise multi-tap state is cleared, the text replaced and the cursor
        // placed at the end.
        if (text != null) {
            this.lastKey = intConstants[13];
            this.pressTimer = intConstants[1];
            this.charIndex = intConstants[1];
            this.text = text;
            this.shownText = text;
            // With pressTimer just set to zero, updateMask skips the reveal step, so calling it
            // before cursorPos is updated gives a fully masked string.
            this.updateMask();
            this.cursorPos = text.length();
            this.updateShown();
        }

    }

    private void updateMask() {
        // Only the masked mode rebuilds the mask; in other modes maskedText is left as it was and
        // is not displayed.
        if (this.inputMode == intConstants[3]) {
            this.maskedText = "";

            // One asterisk per character of text.
            for (int i = intConstants[1]; i < this.text.length(); ++i) {
                this.maskedText = this.maskedText + "*";
            }

            // While a multi-tap character is pending, the character before the cursor is shown in
            // clear text. For example, "abc" with cursorPos 3 becomes "**c".
            if (this.pressTimer > 0 && this.cursorPos > 0) {
                this.maskedText = this.maskedText.substring(intConstants[1], this.cursorPos - intConstants[5]) + this.text.charAt(this.cursorPos - intConstants[5]) + this.maskedText.substring(this.cursorPos, this.maskedText.length());
            }
        }

    }

    // Decodifica uma string ofuscada; devolve vazio se o checksum final nao confere.
    private static String decodeString(byte[] data) {
        // The last two bytes of the input are a checksum, so only the bytes before them are
        // decoded.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with the low byte of i*13 and with a key byte chosen by
            // (i*7+3)&15, then the key byte at i&15 is subtracted, all modulo 256.
            int value = (data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255;
            decoded[i] = (byte) value;
        }

        int hash = 0;

        int i;
        for (i = 0; i < length; ++i) {
            // Polynomial hash with multiplier 31, kept to 16 bits; for example, decoded bytes 1
            // and 2 give 1, then 31 + 2 = 33.
            hash = hash * 31 + (decoded[i] & 255) & '\uffff';
        }

        // The stored checksum is read big-endian from the two trailing bytes and must equal the
        // hash exactly.
        int checksum = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (hash != checksum) {
            return "";
        } else {
            try {
                // A failure while building the UTF-8 string is also reported as the empty string,
                // so callers cannot tell it apart from a checksum mismatch.
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    public final void tick() {
        // Advances the blink counter used by both draw methods.
        ++this.tickCount;
        if (this.pressTimer > 0) {
            --this.pressTimer;
            // The window just closed: the pending character is committed by resetting charIndex
            // and lastKey, so the next press of the same key appends instead of cycling.
            if (this.pressTimer == 0) {
                this.charIndex = intConstants[1];
                // One-shot uppercase is dropped once a character has been committed, but kept when
                // the window that closed was opened by the case toggle itself.
                if (this.caseMode == intConstants[5] && this.lastKey != caseToggleKey) {
                    this.caseMode = intConstants[1];
                }

                this.lastKey = intConstants[13];
                // Re-masking here hides the character that was being revealed while pressTimer was
                // positive.
                this.updateMask();
            }
        }

        if (this.hintTimer > 0) {
            --this.hintTimer;
        }

        // Touch handling runs only while Clock.ready is true; each tick where Clock.isClear
        // returns true for the field's rectangle calls showTextBox.
        if (Clock.ready) {
            // On the main menu the field's y is shifted by the menu's scroll offset, so the check
            // uses where the field appears on screen.
            if (Clock.screen == MainMenu.instance) {
                if (MainMenu.instance == null) {
                    MainMenu.instance = new MainMenu();
                }

                int scrollY = MainMenu.instance.menu.scrollY;
                // When Clock.isClear returns false, focus is dropped and the method returns
                // without opening the box.
                if (!Clock.isClear(this.originX, this.originY - scrollY, this.boxWidth, this.boxHeight)) {
                    this.focused = intConstants[1] != 0;
                    return;
                }

                this.showTextBox();
            } else if (!Clock.isClear(this.originX, this.originY, this.boxWidth, this.boxHeight)) {
                this.focused = intConstants[1] != 0;
            } else {
                this.showTextBox();
            }
        }

    }
}
