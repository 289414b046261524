/*
 * Implements a single-line text field for a keypad game. It supports multi-tap letter entry,
 * direct character entry, case cycling, password masking and a horizontally scrolling caret, and a
 * pointer tap opens a full-screen TextBox instead. keyPressed edits text and caretPos, and
 * update(), called once per frame, runs the multi-tap, caret and pointer timers and commits a
 * pending multi-tap character when its timeout runs out. drawText or drawClipped then renders the
 * field. Every key table, delay and numeric threshold comes from static tables built in the static
 * initializer, so the class must finish loading before any instance is built. firstKeyPressed and
 * cursorHeight are shared by all fields.
 */
package game4;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * Implements CommandListener2 so that commandAction can receive command ids; the constructor
 * passes this instance to the Widget it creates.
 */
public final class TextInputField implements CommandListener2
{
    // ── Shared state ──────────────────────────────────────────────────────────

    /** Set once a key in the direct-input range has been pressed; persisted under {@link #firstRunKey}. */
    public static boolean firstKeyPressed;

    /**
     * Static reference to the game canvas; no method shown here reads it.
     */
    public static GameCanvas menu;
    /**
     * MIDlet whose Display shows the TextBox in showEditor(); it must be set before any field
     * opens its editor.
     */
    public static GameMidlet midlet;

    /** Key code that cycles the case mode. */
    private static int cycleKey;

    /**
     * Index into repeatDelays that selects the multi-tap timeout; the static initializer sets it
     * to constants[3].
     */
    private static int delayIndex;
    /**
     * Caret height in pixels. It is static, so every constructor overwrites it with the current
     * font height plus constants[5], and all fields share the latest value.
     */
    private static int cursorHeight;

    private static int guard;

    /** Decoded integer table; filled from {@link #constantData}. */
    private static int[] constants;
    /**
     * Text returned by decrypt for the 293-byte table in initStrings; initConstants unpacks it
     * into constants.
     */
    private static String constantData;

    /**
     * Record name under which firstKeyPressed is stored in RMS; the constructor reads it and
     * keyPressed writes it.
     */
    private static String firstRunKey;
    /**
     * Label of the second command added to the TextBox in showEditor.
     */
    private static String secondCommandLabel;

    // ── Multi-tap key tables ──────────────────────────────────────────────────

    private static String[] letterChars;
    /**
     * Per-key character sets used in the numeric and password modes, laid out at the same slots as
     * letterChars; both tables are indexed by keyCode - constants[6].
     */
    private static String[] numberChars;

    /**
     * Character sets for the letter table, produced by decrypt in initStrings and placed into
     * letterChars by the static initializer.
     */
    private static String symbolsKey2;
    private static String symbolsKey3;
    private static String symbolsKey4;
    private static String symbolsKey0;
    private static String symbolsKey8;
    private static String symbolsKey9;
    private static String symbolsKey7;
    private static String symbolsKey1;
    private static String symbolsKey6;

    /**
     * Character sets for the numeric table, placed into numberChars; two of that table's slots
     * reuse symbolsKey8 and symbolsKey7 instead.
     */
    private static String numericKey3;
    private static String numericKey2;
    private static String numericKey0;
    private static String numericKey9;
    private static String numericKey8;
    private static String numericKey6;

    /**
     * Decrypted labels that the static initializer stores in a local array indexed like the case
     * modes.
     */
    private static String caseLabelA;
    private static String caseLabelB;
    private static String caseLabelC;
    private static String caseLabelD;

    /** Multi-tap timeout values, indexed by {@link #delayIndex}. */
    private static final int[] repeatDelays;

    // =========================================================================
    //  State
    // =========================================================================

    public String title;

    /** Label shown when no text has been entered. */
    public String fallbackText;

    /** Prompt passed to the native TextBox. */
    public String initialText;

    /** Text entered in this field. */
    private String text;

    /** Text with every character masked, shown when inputMode == 2 (password). */
    private String maskedText;

    /** Text currently drawn: either {@link #text} or {@link #maskedText}. */
    private String displayText;

    /** Caret index within {@link #text}. */
    private int caretPos;

    /** Frame counter used for the caret blink cycle. */
    private int frameCounter;

    /**
     * Upper bound on text.length(); multi-tap and direct insertion both stop at it, and showEditor
     * passes it to the TextBox as its maximum size.
     */
    private int maxLength;

    /** Horizontal scroll offset when the text overflows the field. */
    private int scrollX;

    /** Last key handled by the multi-tap input. */
    private int lastKey;

    /** Frames left before a multi-tap character is committed. */
    private int repeatTimer;

    /** Index in the multi-tap character set of {@link #lastKey}. */
    private int charIndex;

    /** Frames during which the caret stays visible after moving it. */
    private int caretHoldTimer;

    /**
     * Selects the editing behaviour. The mode equal to constants[3] masks the text, and the modes
     * equal to constants[3] or constants[2] use numberChars and accept only allowed characters.
     * The mode equal to constants[5] inserts key codes directly, and mode 0 uses multi-tap
     * letters.
     */
    private int inputMode;

    /**
     * Case applied to multi-tap characters. 0 gives lower case, and constants[5] or constants[3]
     * give upper case. Any other value takes the last character of the key's set, and the key
     * equal to cycleKey steps the mode and wraps it after constants[2].
     */
    private int caseMode;

    /**
     * OK command of the most recent TextBox; showEditor replaces it each time the editor opens.
     */
    private Command okCommand;

    /**
     * Instance initializer that reads the static constants table, so it relies on the static
     * initializer having already run.
     */
    private boolean active = constants[1] != 0;

    /**
     * Widget created in the constructor with StringTable.editorLabel and this field as its second
     * argument.
     */
    public Widget editor;

    public boolean dirty;

    /** True while this field holds focus. */
    public boolean focused;

    /**
     * Field bounds in canvas pixels; both draw methods use them for layout and update() uses them
     * for pointer hit tests.
     */
    public int x;

    public int y;

    public int width;

    public int height;

    // =========================================================================
    //  Static initialiser
    // =========================================================================

    private static void initStrings()
    {
        // Assigns every decrypted string the tables below need; the static initializer calls this
        // before initConstants because constantData is set at the end.
        if (guard != guard)
        {
            int unused = guard;
        }
        secondCommandLabel = decrypt(new byte[]{});
        firstRunKey = decrypt(new byte[]{});
        symbolsKey2 = decrypt(new byte[]{});
        symbolsKey3 = decrypt(new byte[]{});
        symbolsKey4 = decrypt(new byte[]{});
        symbolsKey0 = decrypt(new byte[]{});
        symbolsKey8 = decrypt(new byte[]{});
        symbolsKey9 = decrypt(new byte[]{});
        symbolsKey7 = decrypt(new byte[]{});
        symbolsKey1 = decrypt(new byte[]{});
        symbolsKey6 = decrypt(new byte[]{});
        numericKey3 = decrypt(new byte[]{});
        numericKey2 = decrypt(new byte[]{});
        numericKey0 = decrypt(new byte[]{});
        numericKey9 = decrypt(new byte[]{});
        numericKey8 = decrypt(new byte[]{});
        numericKey6 = decrypt(new byte[]{});
        caseLabelA = decrypt(new byte[]{});
        byte[] labelBBytes = new byte[5];
        labelBBytes[0] = 16;
        labelBBytes[1] = 38;
        labelBBytes[2] = -100;
        labelBBytes[4] = 66;
        caseLabelB = decrypt(labelBBytes);
        caseLabelC = decrypt(new byte[]{});
        byte[] labelDBytes = new byte[5];
        labelDBytes[1] = -10;
        labelDBytes[2] = -52;
        labelDBytes[3] = -66;
        labelDBytes[4] = 50;
        caseLabelD = decrypt(labelDBytes);
        byte[] constantBytes = new byte[293];
        constantBytes[0] = 81;
        constantBytes[1] = -64;
        constantBytes[2] = 59;
        constantBytes[3] = 94;
        constantBytes[4] = 28;
        constantBytes[5] = 111;
        constantBytes[6] = -25;
        constantBytes[7] = -108;
        constantBytes[8] = 47;
        constantBytes[9] = 47;
        constantBytes[10] = 52;
        constantBytes[11] = -31;
        constantBytes[12] = -110;
        constantBytes[13] = -21;
        constantBytes[14] = 115;
        constantBytes[15] = 36;
        constantBytes[16] = -127;
        constantBytes[17] = 23;
        constantBytes[18] = -53;
        constantBytes[19] = -126;
        constantBytes[20] = 44;
        constantBytes[21] = 63;
        constantBytes[22] = -73;
        constantBytes[23] = -25;
        constantBytes[24] = 127;
        constantBytes[25] = 31;
        constantBytes[26] = -28;
        constantBytes[27] = -20;
        constantBytes[28] = 98;
        constantBytes[29] = 59;
        constantBytes[30] = 67;
        constantBytes[31] = -125;
        constantBytes[32] = -15;
        constantBytes[33] = 96;
        constantBytes[34] = -101;
        constantBytes[35] = 113;
        constantBytes[36] = -4;
        constantBytes[37] = -49;
        constantBytes[38] = 71;
        constantBytes[39] = 110;
        constantBytes[40] = 79;
        constantBytes[41] = 79;
        constantBytes[42] = -108;
        constantBytes[43] = -29;
        constantBytes[44] = 50;
        constantBytes[45] = 11;
        constantBytes[46] = -109;
        constantBytes[47] = 12;
        constantBytes[48] = 33;
        constantBytes[49] = -80;
        constantBytes[50] = -86;
        constantBytes[51] = -81;
        constantBytes[52] = -64;
        constantBytes[53] = -38;
        constantBytes[54] = 86;
        constantBytes[55] = -63;
        constantBytes[56] = 64;
        constantBytes[57] = 124;
        constantBytes[58] = -4;
        constantBytes[59] = 92;
        constantBytes[60] = 2;
        constantBytes[61] = 91;
        constantBytes[62] = -29;
        constantBytes[63] = -52;
        constantBytes[64] = 17;
        constantBytes[65] = -128;
        constantBytes[66] = 124;
        constantBytes[67] = 95;
        constantBytes[68] = -28;
        constantBytes[69] = -81;
        constantBytes[70] = 39;
        constantBytes[71] = 84;
        constantBytes[72] = -30;
        constantBytes[73] = -17;
        constantBytes[74] = 116;
        constantBytes[75] = -84;
        constantBytes[76] = -22;
        constantBytes[77] = -85;
        constantBytes[78] = 51;
        constantBytes[79] = -22;
        constantBytes[80] = 117;
        constantBytes[81] = -48;
        constantBytes[82] = 11;
        constantBytes[83] = 66;
        constantBytes[84] = 116;
        constantBytes[85] = 58;
        constantBytes[86] = -74;
        constantBytes[87] = 97;
        constantBytes[88] = -32;
        constantBytes[89] = 28;
        constantBytes[90] = -25;
        constantBytes[91] = -79;
        constantBytes[92] = 106;
        constantBytes[93] = -5;
        constantBytes[94] = 3;
        constantBytes[95] = 58;
        constantBytes[96] = 114;
        constantBytes[97] = -68;
        constantBytes[98] = -37;
        constantBytes[99] = 114;
        constantBytes[100] = 60;
        constantBytes[101] = -36;
        constantBytes[102] = -121;
        constantBytes[103] = -12;
        constantBytes[104] = 15;
        constantBytes[105] = -80;
        constantBytes[106] = -44;
        constantBytes[107] = 12;
        constantBytes[108] = 114;
        constantBytes[109] = 43;
        constantBytes[110] = 83;
        constantBytes[111] = 74;
        constantBytes[112] = -31;
        constantBytes[113] = 78;
        constantBytes[114] = -21;
        constantBytes[115] = -94;
        constantBytes[116] = -52;
        constantBytes[117] = 17;
        constantBytes[118] = 87;
        constantBytes[119] = -60;
        constantBytes[120] = 95;
        constantBytes[121] = 28;
        constantBytes[122] = -124;
        constantBytes[123] = 92;
        constantBytes[124] = 66;
        constantBytes[125] = -48;
        constantBytes[126] = -93;
        constantBytes[127] = -102;
        constantBytes[128] = -47;
        constantBytes[129] = 82;
        constantBytes[130] = -69;
        constantBytes[131] = -46;
        constantBytes[132] = -100;
        constantBytes[133] = 30;
        constantBytes[134] = 103;
        constantBytes[135] = 20;
        constantBytes[136] = -81;
        constantBytes[137] = -36;
        constantBytes[138] = -76;
        constantBytes[139] = 108;
        constantBytes[140] = 18;
        constantBytes[141] = -106;
        constantBytes[142] = -13;
        constantBytes[143] = -28;
        constantBytes[144] = -85;
        constantBytes[145] = -42;
        constantBytes[146] = 53;
        constantBytes[147] = 64;
        constantBytes[148] = 26;
        constantBytes[149] = -65;
        constantBytes[150] = 55;
        constantBytes[151] = 100;
        constantBytes[152] = -8;
        constantBytes[153] = -97;
        constantBytes[154] = 100;
        constantBytes[155] = -68;
        constantBytes[156] = -52;
        constantBytes[157] = -69;
        constantBytes[158] = -61;
        constantBytes[159] = -6;
        constantBytes[160] = 122;
        constantBytes[161] = -32;
        constantBytes[162] = 27;
        constantBytes[163] = 50;
        constantBytes[164] = 101;
        constantBytes[165] = 79;
        constantBytes[166] = -57;
        constantBytes[167] = -76;
        constantBytes[168] = -55;
        constantBytes[169] = -49;
        constantBytes[170] = 20;
        constantBytes[171] = -52;
        constantBytes[172] = -99;
        constantBytes[173] = -117;
        constantBytes[174] = 19;
        constantBytes[175] = 10;
        constantBytes[176] = -16;
        constantBytes[177] = 48;
        constantBytes[178] = 43;
        constantBytes[179] = 98;
        constantBytes[180] = -47;
        constantBytes[181] = 31;
        constantBytes[182] = -105;
        constantBytes[183] = -124;
        constantBytes[184] = 77;
        constantBytes[185] = 63;
        constantBytes[186] = -60;
        constantBytes[187] = 28;
        constantBytes[188] = -18;
        constantBytes[189] = -37;
        constantBytes[190] = 99;
        constantBytes[191] = 90;
        constantBytes[192] = -62;
        constantBytes[194] = -5;
        constantBytes[195] = -110;
        constantBytes[196] = 49;
        constantBytes[197] = 47;
        constantBytes[198] = -89;
        constantBytes[199] = -44;
        constantBytes[200] = 59;
        constantBytes[201] = 111;
        constantBytes[202] = -12;
        constantBytes[203] = 44;
        constantBytes[204] = 14;
        constantBytes[205] = 43;
        constantBytes[206] = -77;
        constantBytes[207] = 106;
        constantBytes[208] = -100;
        constantBytes[209] = 80;
        constantBytes[210] = -117;
        constantBytes[211] = -62;
        constantBytes[212] = 55;
        constantBytes[213] = -1;
        constantBytes[214] = 119;
        constantBytes[215] = 36;
        constantBytes[216] = -23;
        constantBytes[217] = 95;
        constantBytes[218] = -92;
        constantBytes[219] = 124;
        constantBytes[220] = 116;
        constantBytes[221] = 123;
        constantBytes[222] = -125;
        constantBytes[223] = -70;
        constantBytes[224] = 110;
        constantBytes[225] = -96;
        constantBytes[226] = 91;
        constantBytes[227] = -14;
        constantBytes[228] = 99;
        constantBytes[229] = -113;
        constantBytes[230] = 7;
        constantBytes[231] = 116;
        constantBytes[232] = -41;
        constantBytes[233] = -113;
        constantBytes[234] = 84;
        constantBytes[235] = -116;
        constantBytes[236] = -84;
        constantBytes[237] = 75;
        constantBytes[238] = -45;
        constantBytes[239] = -54;
        constantBytes[240] = 20;
        constantBytes[241] = -16;
        constantBytes[242] = 107;
        constantBytes[243] = 34;
        constantBytes[244] = 18;
        constantBytes[245] = -33;
        constantBytes[246] = -41;
        constantBytes[247] = 68;
        constantBytes[248] = -33;
        constantBytes[249] = 61;
        constantBytes[250] = -115;
        constantBytes[251] = -36;
        constantBytes[252] = -62;
        constantBytes[253] = -101;
        constantBytes[254] = 66;
        constantBytes[255] = 26;
        constantBytes[256] = 81;
        constantBytes[257] = -64;
        constantBytes[258] = -118;
        constantBytes[259] = 82;
        constantBytes[260] = 28;
        constantBytes[261] = 111;
        constantBytes[262] = 38;
        constantBytes[263] = -108;
        constantBytes[264] = 47;
        constantBytes[265] = 47;
        constantBytes[266] = 116;
        constantBytes[267] = -20;
        constantBytes[268] = -110;
        constantBytes[269] = -21;
        constantBytes[270] = -6;
        constantBytes[271] = 42;
        constantBytes[272] = -127;
        constantBytes[273] = 16;
        constantBytes[274] = 57;
        constantBytes[275] = -126;
        constantBytes[276] = 44;
        constantBytes[277] = 63;
        constantBytes[278] = 38;
        constantBytes[279] = -28;
        constantBytes[280] = 127;
        constantBytes[281] = 31;
        constantBytes[282] = -12;
        constantBytes[283] = 60;
        constantBytes[284] = 98;
        constantBytes[285] = 59;
        constantBytes[286] = 23;
        constantBytes[287] = 122;
        constantBytes[288] = -15;
        constantBytes[289] = 96;
        constantBytes[290] = 39;
        constantBytes[291] = 74;
        constantBytes[292] = 102;
        // Must be the last step: initConstants reads constantData straight after this method
        // returns.
        constantData = decrypt(constantBytes);
    }

    /** Decodes {@link #constantData} into {@link #constants}, four chars per big-endian int. */
    private static void initConstants()
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        // Each group of four chars forms one int, the first char in the top byte. Chars left over
        // past a multiple of four are dropped, and since each char is shifted by only 8 bits, each
        // must be at most 0xFF to keep the four parts from overlapping.
        String s = constantData;
        int    n = s.length() / 4;
        int[]  decoded = new int[n];
        for (int i = 0; i < n; i++)
            decoded[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                         (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        // The table is published only after it is fully filled.
        constants = decoded;
    }

    static
    {
        // The static initializer runs in a fixed order: strings, then the constant table, then the
        // tables built from both, because every index below is itself read from constants.
        initStrings();   // the constant table is decoded from a decrypted string
        initConstants();
        // Fixes which entry of repeatDelays sets the multi-tap timeout for all fields.
        delayIndex = constants[3];
        // Builds the timeout table. Its length and slots come from constants, so keyPressed and
        // update only see the entry at delayIndex.
        int[] warr = new int[constants[34]];
        warr[constants[1]] = constants[35];
        warr[constants[5]] = constants[29];
        warr[constants[3]] = constants[36];
        warr[constants[2]] = constants[37];
        warr[constants[0]] = constants[38];
        warr[constants[32]] = constants[0];
        warr[constants[38]] = constants[3];
        repeatDelays = warr;
        // Provisional caret height; each constructor replaces it once the font metrics are
        // available.
        cursorHeight = constants[1];
        // Builds the multi-tap letter table. Slots are keyed by keyCode - constants[6], and the
        // slots not given a decrypted set get literal strings.
        String[] strs = new String[constants[18]];
        strs[constants[1]] = " 0";
        strs[constants[5]] = symbolsKey2;
        strs[constants[3]] = symbolsKey3;
        strs[constants[2]] = symbolsKey4;
        strs[constants[0]] = symbolsKey0;
        strs[constants[32]] = symbolsKey8;
        strs[constants[38]] = symbolsKey9;
        strs[constants[34]] = symbolsKey7;
        strs[constants[19]] = symbolsKey1;
        strs[constants[37]] = symbolsKey6;
        strs[constants[14]] = "*";
        strs[constants[36]] = "#";
        letterChars = strs;
        // Builds the numeric table with the same slot layout as letterChars, so one index
        // expression serves both tables.
        String[] numarr = new String[constants[18]];
        numarr[constants[1]] = "0";
        numarr[constants[5]] = "1";
        numarr[constants[3]] = numericKey3;
        numarr[constants[2]] = numericKey2;
        numarr[constants[0]] = numericKey0;
        numarr[constants[32]] = symbolsKey8;
        numarr[constants[38]] = numericKey9;
        numarr[constants[34]] = symbolsKey7;
        numarr[constants[19]] = numericKey8;
        numarr[constants[37]] = numericKey6;
        numarr[constants[14]] = "0";
        numarr[constants[36]] = "0";
        numberChars = numarr;
        // Collects the case labels in the order of the caseMode values they are assigned under.
        String[] larr = new String[constants[0]];
        larr[constants[1]] = caseLabelA;
        larr[constants[5]] = caseLabelB;
        larr[constants[3]] = caseLabelC;
        larr[constants[2]] = caseLabelD;
        // The cycle key is the same constant that indexes the "#" slot of letterChars; keyPressed
        // checks it before the multi-tap range, so that slot is never typed.
        cycleKey = constants[36];
        // Fills a local two-level table of value pairs (one entry holds three) from later entries
        // of constants.
        int[][] data = new int[constants[39]][];
        data[constants[1]] = new int[constants[3]];
        data[constants[1]][constants[1]] = constants[24];
        data[constants[1]][constants[5]] = constants[6];
        data[constants[5]] = new int[constants[3]];
        data[constants[5]][constants[1]] = constants[40];
        data[constants[5]][constants[5]] = constants[41];
        data[constants[3]] = new int[constants[3]];
        data[constants[3]][constants[1]] = constants[42];
        data[constants[3]][constants[5]] = constants[43];
        data[constants[2]] = new int[constants[3]];
        data[constants[2]][constants[1]] = constants[44];
        data[constants[2]][constants[5]] = constants[45];
        data[constants[0]] = new int[constants[3]];
        data[constants[0]][constants[1]] = constants[46];
        data[constants[0]][constants[5]] = constants[47];
        data[constants[32]] = new int[constants[3]];
        data[constants[32]][constants[1]] = constants[48];
        data[constants[32]][constants[5]] = constants[49];
        data[constants[38]] = new int[constants[3]];
        data[constants[38]][constants[1]] = constants[50];
        data[constants[38]][constants[5]] = constants[51];
        data[constants[34]] = new int[constants[3]];
        data[constants[34]][constants[1]] = constants[52];
        data[constants[34]][constants[5]] = constants[53];
        data[constants[19]] = new int[constants[3]];
        data[constants[19]][constants[1]] = constants[54];
        data[constants[19]][constants[5]] = constants[55];
        data[constants[37]] = new int[constants[3]];
        data[constants[37]][constants[1]] = constants[7];
        data[constants[37]][constants[5]] = constants[56];
        data[constants[14]] = new int[constants[3]];
        data[constants[14]][constants[1]] = constants[25];
        data[constants[14]][constants[5]] = constants[57];
        data[constants[36]] = new int[constants[3]];
        data[constants[36]][constants[1]] = constants[27];
        data[constants[36]][constants[5]] = constants[58];
        data[constants[18]] = new int[constants[3]];
        data[constants[18]][constants[1]] = constants[59];
        data[constants[18]][constants[5]] = constants[60];
        data[constants[16]] = new int[constants[3]];
        data[constants[16]][constants[1]] = constants[61];
        data[constants[16]][constants[5]] = constants[10];
        data[constants[29]] = new int[constants[2]];
        data[constants[29]][constants[1]] = constants[62];
        data[constants[29]][constants[5]] = constants[63];
        data[constants[29]][constants[3]] = constants[11];
        data[constants[30]] = new int[constants[3]];
        data[constants[30]][constants[1]] = constants[64];
        data[constants[30]][constants[5]] = constants[65];
        data[constants[66]] = new int[constants[3]];
        data[constants[66]][constants[1]] = constants[67];
        data[constants[66]][constants[5]] = constants[68];
    }

    // =========================================================================
    //  Constructor
    // =========================================================================

    public TextInputField()
    {
        // Every counter starts from a table entry rather than a literal, so a new field has no
        // text, no pending multi-tap character and a caret hold of constants[14] frames.
        this.title          = "";
        this.fallbackText   = "";
        this.text           = "";
        this.maskedText     = "";
        this.displayText    = "";
        this.caretPos       = constants[1];
        this.frameCounter   = constants[1];
        this.maxLength      = constants[12];
        this.scrollX        = constants[1];
        // constants[13] serves as the "no previous key" marker that keyPressed, update and setText
        // all compare against.
        this.lastKey        = constants[13];
        this.repeatTimer    = constants[1];
        this.charIndex      = constants[1];
        this.caretHoldTimer = constants[14];
        this.inputMode      = constants[1];
        this.caseMode       = constants[1];

        this.initialText = "";
        this.text           = "";

        // Refreshes the shared caret height from the current font; the value adds constants[5] to
        // the font height.
        TextInputField.cursorHeight = BitmapFont.FontMetrics.getHeight() + constants[5];
        // Creates the editor Widget with this field as its listener argument.
        this.editor = new Widget(StringTable.editorLabel, this, constants[15], null);

        // Restores the first-key flag saved by keyPressed, so direct input stays enabled across
        // sessions once any field has seen a key in that range.
        if (RMS.readInt(firstRunKey) == constants[5])
            firstKeyPressed = constants[5] != 0;
    }

    // =========================================================================
    //  State management
    // =========================================================================

    public final void setInputMode(int mode)
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        this.inputMode = mode;
    }

    /** Opens the native TextBox for text entry. */
    public final void showEditor()
    {
        if (guard != guard)
        {
            int unused = guard;
        }

        // Builds a new TextBox on each call. initialText is its title, its starting text is empty
        // and its size limit is maxLength, and the listener receives both the field and the box.
        this.okCommand      = new Command(StringTable.okLabel, constants[0], constants[1]);
        TextBox textBox = new TextBox(this.initialText, "", this.maxLength,
                                      constants[1]);
        textBox.addCommand(this.okCommand);
        textBox.addCommand(new Command(secondCommandLabel, constants[2], constants[1]));
        textBox.setCommandListener(new TextBoxListener(this, textBox));

        // Constraints follow inputMode. If setConstraints throws, the exception is discarded and
        // the box keeps the constraints it was constructed with.
        try
        {
            if (this.inputMode == constants[3])
                textBox.setConstraints(constants[4]);
            else if (this.inputMode == constants[5])
                textBox.setConstraints(constants[3]);
            else
                textBox.setConstraints(constants[1]);
        }
        catch (Exception ignored)
        {
        }

        // The current text goes in only after the constraints are applied.
        textBox.setString(this.text);
        textBox.setMaxSize(this.maxLength);
        // Hands the screen to the TextBox, which requires the static midlet to be set.
        Display.getDisplay(TextInputField.midlet).setCurrent(textBox);
    }

    /**
     * Does not trim existing text; the new limit applies only to later insertions and to the next
     * TextBox.
     */
    public final void setMaxLength(int length)
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        this.maxLength = length;
    }

    // =========================================================================
    //  Rendering
    // =========================================================================

    /** Draws the field and, while focused, the blinking caret. */
    public final void drawText(ScaledGraphics graphics)
    {
        if (guard != guard)
        {
            int unused = guard;
        }

        // Picks the masked text in the masking mode and the plain text otherwise. An empty result
        // falls back to fallbackText, so that label shows whenever nothing is typed.
        boolean focus = this.focused;
        if (this.inputMode == constants[3])
            this.displayText = this.maskedText;
        else
            this.displayText = this.text;

        if (this.displayText.equals(""))
            this.displayText = this.fallbackText;

        // Text x is offset by constants[0] plus scrollX, which is never positive after
        // updateScroll, so long text moves left. Text y centres the font height within the field
        // height.
        MenuRenderer.drawTitledPanel(graphics, focus, this.x, this.y,
                                     this.width, constants[0] + this.scrollX +
                                     this.x, this.y + (this.height - BitmapFont.FontMetrics.getHeight()) / constants[3],
                                     this.displayText);

        graphics.setColor(constants[1]);

        // The caret is hidden while a multi-tap character is pending. Otherwise it is solid during
        // caretHoldTimer and blinks on the phase of frameCounter / constants[32] modulo
        // constants[3].
        if (this.focused && this.repeatTimer == 0 &&
            (this.caretHoldTimer > 0 ||
             this.frameCounter / constants[32] % constants[3] == 0))
        {
            graphics.setColor(constants[33]);
            // Caret x is the text origin plus the width of displayText up to caretPos. caretPos
            // never exceeds text.length(), and maskedText has the same length, so the substring
            // stays in range whenever displayText is not fallbackText.
            graphics.fillRect(constants[32] + this.scrollX + this.x + BitmapFont.FontMetrics.stringWidth(this.displayText.substring(constants[1], this.caretPos)) - constants[5], this.y + (this.height - TextInputField.cursorHeight) / constants[3] + constants[5], constants[5], TextInputField.cursorHeight);
        }
    }

    /** Draws the field clipped to its inner area, then the blinking caret. */
    public final void drawClipped(ScaledGraphics graphics)
    {
        if (guard != guard)
        {
            int unused = guard;
        }

        // Resets the clip to the whole screen so that a clip left by earlier drawing cannot cut
        // off the panel.
        graphics.setClip(constants[1], constants[1], GameScreen.width, GameScreen.height);
        boolean focus = this.focused;
        if (this.inputMode == constants[3])
            this.displayText = this.maskedText;
        else
            this.displayText = this.text;

        if (this.displayText.equals(""))
            this.displayText = this.fallbackText;

        // Same layout as drawText, except the panel is drawn at the field's full height.
        MenuRenderer.drawTitledPanelSized(graphics, focus, this.x, this.y,
                                          this.width, this.height, constants[0] + this.scrollX +
                                          this.x, this.y + (this.height - BitmapFont.FontMetrics.getHeight()) / constants[3],
                                          this.displayText);
        // Restricts the caret to the panel's inner area. The clip stays set when the method
        // returns, so later drawing by the caller is clipped too.
        graphics.setClip(this.x + constants[2], this.y + constants[5], this.width - constants[0], this.height - constants[0]);

        graphics.setColor(constants[1]);

        if (this.focused && this.repeatTimer == 0 &&
            (this.caretHoldTimer > 0 ||
             this.frameCounter / constants[32] % constants[3] == 0))
        {
            graphics.setColor(constants[33]);
            graphics.fillRect(constants[32] + this.scrollX + this.x + BitmapFont.FontMetrics.stringWidth(this.displayText.substring(constants[1], this.caretPos)) - constants[5], this.y + (this.height - TextInputField.cursorHeight) / constants[3] + constants[5], constants[5], TextInputField.cursorHeight);
        }
    }

    // =========================================================================
    //  Input
    // =========================================================================

    /** Handles a key press; returns false when the key was consumed without further effect. */
    public final boolean keyPressed(int keyCode)
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        // Any of the three keys constants[19], constants[20] or constants[21] skips all other
        // handling and deletes the character before the caret. This path and the unmatched paths
        // return constants[5] != 0, while edits and caret moves return constants[1] != 0.
        if (keyCode != constants[19] && keyCode != constants[20] && keyCode != constants[21])
        {
            // The first key in the range constants[8]..constants[11] turns on direct input for
            // every field and stores the flag, which the constructor reads back.
            if (keyCode >= constants[8] && keyCode <= constants[11] && !firstKeyPressed)
            {
                firstKeyPressed = constants[5] != 0;
                RMS.writeInt(firstRunKey, constants[5]);
            }
            if (firstKeyPressed)
            {
                // A second press of key constants[22] replaces the character before the caret with
                // (char) constants[23]. The check is repeatTimer below the current delay, and
                // nothing here starts repeatTimer; update() clears lastKey when a pending timer
                // expires.
                if (keyCode == constants[22])
                {
                    if (keyCode == this.lastKey && this.repeatTimer < repeatDelays[delayIndex])
                    {
                        this.text = this.text.substring(constants[1], this.caretPos - constants[5]) + (char) constants[23] + this.text.substring(this.caretPos, this.text.length());
                        this.displayText = this.text;
                        updateMask();
                        updateScroll();
                        // Clearing lastKey makes a third press count as a first press again.
                        this.lastKey = constants[13];
                        return constants[1] != 0;
                    }
                    this.lastKey = constants[22];
                }
                // Once direct input is on, key codes at or above constants[24] are typed as
                // characters; insertChar still applies the mode and length rules.
                if (keyCode >= constants[24])
                {
                    insertChar(keyCode);
                    return constants[1] != 0;
                }
            }
            // Steps caseMode and wraps it after constants[2]. The one-frame repeatTimer hides the
            // caret briefly, and since lastKey is cycleKey, update() keeps the one-shot mode
            // constants[5] when that frame ends.
            if (keyCode == cycleKey)
            {
                this.caseMode += constants[5];
                if (this.caseMode > constants[2])
                    this.caseMode = constants[1];
                this.repeatTimer = constants[5];
                this.lastKey = keyCode;
                return constants[1] != 0;
            }
            // Folds two key codes onto others before the range check, so both reach the multi-tap
            // branch as constants[26] and constants[28].
            if (keyCode == constants[25])
                keyCode = constants[26];
            if (keyCode == constants[27])
                keyCode = constants[28];
            // Keys in the range constants[6]..constants[28] are character keys; every other key
            // goes to caret movement and deletion below.
            if (keyCode >= constants[6] && keyCode <= constants[28])
            {
                // Outside the multi-tap modes only the mode equal to constants[5] types anything,
                // inserting the key code itself; other modes ignore character keys.
                if (this.inputMode != 0 && this.inputMode != constants[3] && this.inputMode != constants[2])
                {
                    if (this.inputMode == constants[5])
                    {
                        insertChar(keyCode);
                        this.repeatTimer = constants[5];
                    }
                }
                else
                {
                    String[] table;
                    if (this.inputMode != constants[3] && this.inputMode != constants[2])
                        table = letterChars;
                    else
                        table = numberChars;
                    // Repeat detection compares only lastKey. The timeout is enforced by update(),
                    // which clears lastKey once repeatTimer reaches zero, so a later press of the
                    // same key starts a new character.
                    if (keyCode == this.lastKey)
                    {
                        // same key again: replace the character before the caret with the next one in the set
                        this.charIndex = (this.charIndex + constants[5]) % table[keyCode - constants[6]].length();
                        char ch = table[keyCode - constants[6]].charAt(this.charIndex);
                        char typed;
                        if (this.caseMode == 0)
                            typed = Character.toLowerCase(ch);
                        else if (this.caseMode == constants[5])
                            typed = Character.toUpperCase(ch);
                        else if (this.caseMode == constants[3])
                            typed = Character.toUpperCase(ch);
                        else
                            typed = table[keyCode - constants[6]].charAt(table[keyCode - constants[6]].length() - constants[5]);
                        String s = this.text.substring(constants[1], this.caretPos - constants[5]) + typed;
                        if (this.caretPos < this.text.length())
                            s = s + this.text.substring(this.caretPos, this.text.length());
                        this.text = s;
                        // Restarting the timer gives the user a full delay to press the same key
                        // again.
                        this.repeatTimer = repeatDelays[delayIndex];
                        updateMask();
                    }
                    else if (this.text.length() < this.maxLength)
                    {
                        // The one-shot case mode survives only the first character after cycleKey;
                        // the check here and the one in update() both end it once that character
                        // is committed.
                        if (this.caseMode == constants[5] && this.lastKey != constants[13])
                            this.caseMode = constants[1];
                        this.charIndex = constants[1];
                        char ch = table[keyCode - constants[6]].charAt(this.charIndex);
                        char typed;
                        if (this.caseMode == 0)
                            typed = Character.toLowerCase(ch);
                        else if (this.caseMode == constants[5])
                            typed = Character.toUpperCase(ch);
                        else if (this.caseMode == constants[3])
                            typed = Character.toUpperCase(ch);
                        else
                            typed = table[keyCode - constants[6]].charAt(table[keyCode - constants[6]].length() - constants[5]);
                        // Inserts at the caret and advances it. The mask is rebuilt before the
                        // scroll update, so updateScroll measures the new text.
                        String s = this.text.substring(constants[1], this.caretPos) + typed;
                        if (this.caretPos < this.text.length())
                            s = s + this.text.substring(this.caretPos, this.text.length());
                        this.text = s;
                        this.repeatTimer = repeatDelays[delayIndex];
                        this.caretPos += constants[5];
                        updateMask();
                        updateScroll();
                        this.lastKey = keyCode;
                    }
                }
            }
            else
            {
                // Any non-character key ends a pending multi-tap character at once, so the next
                // press of the same key starts a new one.
                this.charIndex = constants[1];
                this.lastKey = constants[13];
                // Left and right caret moves report a change only when the caret actually moves;
                // at either end they fall through to the final return. Each move sets
                // caretHoldTimer so the caret stays solid while the user moves it.
                if (keyCode == constants[29])
                {
                    if (this.caretPos > 0)
                    {
                        this.caretPos -= constants[5];
                        updateScroll();
                        this.caretHoldTimer = constants[14];
                        return constants[1] != 0;
                    }
                }
                else if (keyCode == constants[30])
                {
                    if (this.caretPos < this.text.length())
                    {
                        this.caretPos += constants[5];
                        updateScroll();
                        this.caretHoldTimer = constants[14];
                        return constants[1] != 0;
                    }
                }
                else
                {
                    // Key constants[31] deletes the character before the caret.
                    if (keyCode == constants[31])
                    {
                        deleteChar();
                        return constants[1] != 0;
                    }
                    // Other keys are remembered as lastKey, so a following character key never
                    // counts as a repeat of them.
                    this.lastKey = keyCode;
                }
            }
            return constants[5] != 0;
        }
        deleteChar();
        return constants[5] != 0;
    }

    // =========================================================================
    //  CommandListener2
    // =========================================================================

    @Override
    public final void commandAction(int commandId, Object source)
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        // Only command id 1000 has an effect, deleting the character before the caret; every other
        // id is ignored.
        switch (commandId)
        {
            case 1000:
                deleteChar();
                break;
            default:
                break;
        }
    }

    /** Removes the character before the caret. */
    public final void deleteChar()
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        // Does nothing at the start of the text or when the text is empty, so repeated deletes are
        // harmless.
        if (this.caretPos > 0 && this.text.length() > 0)
        {
            // Removes the single character before the caret and moves the caret back onto the join
            // point.
            this.text = this.text.substring(constants[1], this.caretPos - constants[5]) + this.text.substring(this.caretPos, this.text.length());
            this.caretPos -= constants[5];
            updateScroll();
            updateMask();
        }
    }

    public final String getText()
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        return this.text;
    }

    /**
     * Tests three inclusive ranges: constants[6]..constants[7], constants[8]..constants[9] and
     * constants[10]..constants[11]. insertChar applies the same ranges in the restricted modes,
     * and keyPressed uses the range constants[8]..constants[11] to detect the first direct key.
     */
    public static boolean isAllowedChar(char c)
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        if (c >= constants[6] && c <= constants[7] || c >= constants[8] && c <= constants[9]
                || c >= constants[10] && c <= constants[11])
        {
            return constants[5] != 0;
        }
        return constants[1] != 0;
    }

    /** Adjusts {@link #scrollX} so the caret stays inside the field. */
    private void updateScroll()
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        // Measures the same string the draw methods show, so in the masking mode the widths are
        // those of maskedText.
        if (this.inputMode == constants[3])
            this.displayText = this.maskedText;
        else
            this.displayText = this.text;
        // When the text has been scrolled left and now ends short of the inner right edge (width -
        // constants[0] - constants[16]), the text is pulled right so its end sits at width -
        // constants[14].
        if (this.scrollX < 0 && BitmapFont.FontMetrics.stringWidth(this.displayText) + this.scrollX < this.width - constants[0] - constants[16])
            this.scrollX = this.width - constants[14] - BitmapFont.FontMetrics.stringWidth(this.displayText);
        // If the caret is at or left of the left edge, the text is scrolled until the caret sits
        // at constants[17]. For example, a 40-pixel prefix at scrollX -50 gives -10, so scrollX
        // becomes -40 + constants[17].
        if (this.scrollX + BitmapFont.FontMetrics.stringWidth(this.displayText.substring(constants[1], this.caretPos)) <= 0)
        {
            this.scrollX = -BitmapFont.FontMetrics.stringWidth(this.displayText.substring(constants[1], this.caretPos));
            this.scrollX += constants[17];
        }
        else if (this.scrollX + BitmapFont.FontMetrics.stringWidth(this.displayText.substring(constants[1], this.caretPos)) >= this.width - constants[18])
        {
            this.scrollX = this.width - constants[14] - BitmapFont.FontMetrics.stringWidth(this.displayText.substring(constants[1], this.caretPos)) - constants[19];
        }
        // Keeps scrollX at or below zero, so short text is never pushed right of its normal start.
        if (this.scrollX > 0)
            this.scrollX = constants[1];
    }

    /** Inserts a character at the caret if the mode and length allow it. */
    private void insertChar(int ch)
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        // The mode and length check is the only gate. The multi-tap-free modes accept any
        // character, the restricted modes accept only isAllowedChar's ranges, and text.length()
        // must be below maxLength.
        if ((this.inputMode != constants[3] && this.inputMode != constants[2] || ch >= constants[6] && ch <= constants[7]
                || ch >= constants[8] && ch <= constants[9] || ch >= constants[10] && ch <= constants[11])
                && this.text.length() < this.maxLength)
        {
            // Inserts at the caret and advances it. The mask is rebuilt before scrolling, so the
            // scroll width includes the new character.
            String s = this.text.substring(constants[1], this.caretPos) + (char) ch;
            if (this.caretPos < this.text.length())
                s = s + this.text.substring(this.caretPos, this.text.length());
            this.text = s;
            this.caretPos += constants[5];
            updateMask();
            updateScroll();
        }
    }

    public final void setText(String value)
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        // A null value is ignored and leaves the field unchanged.
        if (value != null)
        {
            // Clears every pending multi-tap state, so the next key press cannot replace a
            // character of the new text.
            this.lastKey = constants[13];
            this.repeatTimer = constants[1];
            this.charIndex = constants[1];
            this.text = value;
            this.displayText = value;
            // The mask is rebuilt before caretPos moves, and updateScroll runs after it, so
            // scrolling measures with the caret at the end of the new text.
            updateMask();
            this.caretPos = value.length();
            updateScroll();
        }
    }

    /** Rebuilds {@link #maskedText}, leaving the last typed character visible while it can still change. */
    private void updateMask()
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        // Acts only in the masking mode; in other modes maskedText keeps its last value and is not
        // drawn.
        if (this.inputMode == constants[3])
        {
            this.maskedText = "";
            for (int i = constants[1]; i < this.text.length(); i++)
                this.maskedText = this.maskedText + "*";
            // While a multi-tap character is pending, the one before the caret is shown in clear.
            // For example, text "abc" with the caret at 3 and the timer running gives "**c", and
            // update() restores "***" when the timer ends.
            if (this.repeatTimer > 0 && this.caretPos > 0)
                this.maskedText = this.maskedText.substring(constants[1], this.caretPos - constants[5]) + this.text.charAt(this.caretPos - constants[5])
                        + this.maskedText.substring(this.caretPos, this.maskedText.length());
        }
    }

    /** Decrypts a string; the last two bytes hold a checksum of the plain text. */
    private static String decrypt(byte[] data)
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        // The last two bytes of the input are the checksum, so the plain text is two bytes shorter
        // than the input.
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        // Each plain byte is the input byte XORed with a position term (i * 13) and one key byte,
        // minus a second key byte, reduced to 8 bits.
        for (int i = 0; i < length; i++)
        {
            plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        // A rolling 16-bit checksum (times 31 plus each byte) must equal the trailing two bytes
        // read big-endian; on a mismatch the empty string is returned.
        int checksum = 0;
        for (int i = 0; i < length; i++)
            checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff))
            return "";
        // The checked bytes are decoded as UTF-8, and a decoding failure also yields the empty
        // string.
        try
        {
            return new String(plain, 0, length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /** Per-frame update: multi-tap timeout, caret timers and pointer taps. */
    public final void update()
    {
        if (guard != guard)
        {
            int unused = guard;
        }
        // frameCounter only grows; the draw methods divide it to set the caret blink phase.
        this.frameCounter += constants[5];
        if (this.repeatTimer > 0)
        {
            this.repeatTimer -= constants[5];
            // Timer expiry commits the pending multi-tap character. It resets charIndex and ends
            // the one-shot case mode unless the last key was cycleKey, and clearing lastKey stops
            // the next press from replacing the character. The mask is then rebuilt so the
            // revealed character is hidden.
            if (this.repeatTimer == 0)
            {
                this.charIndex = constants[1];
                if (this.caseMode == constants[5] && this.lastKey != cycleKey)
                    this.caseMode = constants[1];
                this.lastKey = constants[13];
                updateMask();
            }
        }
        if (this.caretHoldTimer > 0)
            this.caretHoldTimer -= constants[5];
        // A pointer press never gives focus; it either opens the TextBox when it lands inside the
        // field or clears focus when it lands outside.
        if (GameScreen.pointerPressed)
        {
            // On the form screen the field is hit-tested at its y minus the panel's vertical
            // scroll, so taps follow the scrolled layout. A missing FormScreen instance is created
            // before its scroll is read.
            if (GameScreen.activeScreen == FormScreen.instance)
            {
                if (FormScreen.instance == null)
                    FormScreen.instance = new FormScreen();
                int scrollY = FormScreen.instance.panel.scrollY;
                if (!GameScreen.isPointerIn(this.x, this.y - scrollY, this.width, this.height))
                {
                    this.focused = constants[1] != 0;
                    return;
                }
                showEditor();
                return;
            }
            // On other screens the field's stored bounds are used without a scroll offset.
            if (GameScreen.isPointerIn(this.x, this.y, this.width, this.height))
            {
                showEditor();
                return;
            }
            this.focused = constants[1] != 0;
        }
    }
}
