/*
 * Runs a text-entry check flow whose outcome either starts a session or shows an error message.
 * The static initializer decodes a number table and builds the level codes and encoded message
 * texts. startUpdate opens the input screen, scheduleCheck queues the trimmed entry with an 800 ms
 * deadline, and flushPending hands it to runInBackground once that deadline passes. A worker
 * thread then checks the entry and either saves it, starts a session and loads the game list, or
 * reports an error. The busy, pendingMessage and pendingUntil fields are shared between the
 * caller's thread and that worker.
 */
package game7;

public final class ErrorReporter {

    /**
     * Level passed as the MenuItem code by reportWarning; like the other level constants it is
     * fixed once in the static initializer relative to baseLevel.
     */
    public static final int levelWarning;
    /**
     * Encoded text shown by scheduleCheck when the trimmed entry is empty; decoded on each use by
     * decodeText.
     */
    private static final byte[] emptyMessageBytes;
    /**
     * Text produced by initTableSource; buildIntTable packs every four of its chars into one int,
     * so only whole groups of four count.
     */
    private static String tableSource;
    /**
     * Masked class-name hash from which the four public level codes are taken.
     */
    private static final int baseLevel;
    /**
     * Character encoding name that decodeText hands to the String constructor; set in
     * initTableSource before any decodeText call.
     */
    private static String charset;
    /**
     * Encoded text shown through showPrompt once scheduleCheck has queued a non-empty entry.
     */
    private static final byte[] promptBytes;
    private static int opaqueGuard;
    /**
     * Read by scheduleCheck to refuse new entries; written both here and by the worker thread,
     * hence volatile so each thread sees the latest value.
     */
    private static volatile boolean busy;
    /**
     * Encoded text decoded in startUpdate and passed as the first argument of inputScreen.open.
     */
    private static final byte[] tagBytes;
    /**
     * Encoded error text used by the worker when the check fails and no status message is
     * available.
     */
    private static final byte[] fallbackBytes;
    /**
     * Encoded text placed before the exception class name when the check throws.
     */
    private static final byte[] prefixBytes;
    /**
     * Time in epoch milliseconds at or after which flushPending may send pendingMessage; only
     * meaningful while pendingMessage is non-null.
     */
    private static volatile long pendingUntil;
    /**
     * Trimmed entry waiting to be sent; null means nothing is queued, and flushPending clears it
     * before starting the worker so one entry starts at most one thread.
     */
    private static volatile String pendingMessage;
    /**
     * Table of ints that every index, length, mask and byte value in this class is read from;
     * filled by buildIntTable.
     */
    private static int[] intTable;
    /**
     * Level code kept alongside the others; computed as baseLevel minus intTable[9].
     */
    public static final int levelError;
    /**
     * Level passed as the MenuItem code by reportError.
     */
    public static final int levelInfo;
    /**
     * Encoded label decoded in startUpdate for the MenuItem handed to the input screen.
     */
    private static final byte[] nameBytes;
    /**
     * Level passed as the MenuItem code in startUpdate; equal to baseLevel itself.
     */
    public static final int levelCrash;

    static {
        // buildIntTable reads tableSource, and every line after it reads intTable, so these two
        // calls must come first and in this order.
        initTableSource();
        buildIntTable();
        // level codes are derived from the hash of the class name
        levelCrash = baseLevel = (ErrorReporter.class.getName().hashCode() ^ intTable[5]) & intTable[6] | intTable[7];
        // The other levels are fixed offsets below baseLevel, so with a base of B they are B minus
        // intTable[1], B minus intTable[8] and B minus intTable[9].
        levelInfo = baseLevel - intTable[1];
        levelWarning = baseLevel - intTable[8];
        levelError = baseLevel - intTable[9];
        // Starts out not busy and with nothing queued, the same reset that startUpdate performs.
        busy = intTable[0] != 0;
        pendingMessage = null;
        pendingUntil = 0L;
        // Each encoded text is built the same way: the array length and every index and byte value
        // are looked up in intTable, and the bytes are decoded only when used.
        byte[] tagArray = new byte[intTable[10]];
        tagArray[intTable[0]] = (byte) intTable[11];
        tagArray[intTable[1]] = (byte) intTable[12];
        tagArray[intTable[8]] = (byte) intTable[13];
        tagArray[intTable[14]] = (byte) intTable[15];
        tagArray[intTable[16]] = (byte) intTable[17];
        tagArray[intTable[9]] = (byte) intTable[18];
        tagArray[intTable[19]] = (byte) intTable[20];
        tagArray[intTable[3]] = (byte) intTable[21];
        tagArray[intTable[22]] = (byte) intTable[23];
        tagArray[intTable[12]] = (byte) intTable[21];
        tagArray[intTable[24]] = (byte) intTable[25];
        tagBytes = tagArray;
        byte[] promptArray = new byte[intTable[26]];
        promptArray[intTable[0]] = (byte) intTable[27];
        promptArray[intTable[1]] = (byte) intTable[28];
        promptArray[intTable[8]] = (byte) intTable[12];
        promptArray[intTable[14]] = (byte) intTable[1];
        promptArray[intTable[16]] = (byte) intTable[29];
        promptArray[intTable[9]] = (byte) intTable[30];
        promptArray[intTable[19]] = (byte) intTable[31];
        promptArray[intTable[3]] = (byte) intTable[32];
        promptArray[intTable[22]] = (byte) intTable[33];
        promptArray[intTable[12]] = (byte) intTable[34];
        promptArray[intTable[24]] = (byte) intTable[35];
        promptArray[intTable[10]] = (byte) intTable[36];
        promptArray[intTable[37]] = (byte) intTable[38];
        promptArray[intTable[18]] = (byte) intTable[39];
        promptArray[intTable[40]] = (byte) intTable[41];
        promptArray[intTable[42]] = (byte) intTable[43];
        promptArray[intTable[44]] = (byte) intTable[45];
        promptArray[intTable[29]] = (byte) intTable[46];
        promptArray[intTable[47]] = (byte) intTable[48];
        promptArray[intTable[49]] = (byte) intTable[50];
        promptArray[intTable[11]] = (byte) intTable[51];
        promptArray[intTable[52]] = (byte) intTable[53];
        promptArray[intTable[54]] = (byte) intTable[55];
        promptBytes = promptArray;
        byte[] emptyArray = new byte[intTable[52]];
        emptyArray[intTable[0]] = (byte) intTable[37];
        emptyArray[intTable[1]] = (byte) intTable[11];
        emptyArray[intTable[8]] = (byte) intTable[1];
        emptyArray[intTable[14]] = (byte) intTable[56];
        emptyArray[intTable[16]] = (byte) intTable[57];
        emptyArray[intTable[9]] = (byte) intTable[58];
        emptyArray[intTable[19]] = (byte) intTable[59];
        emptyArray[intTable[3]] = (byte) intTable[60];
        emptyArray[intTable[22]] = (byte) intTable[61];
        emptyArray[intTable[12]] = (byte) intTable[62];
        emptyArray[intTable[24]] = (byte) intTable[41];
        emptyArray[intTable[10]] = (byte) intTable[63];
        emptyArray[intTable[37]] = (byte) intTable[56];
        emptyArray[intTable[18]] = (byte) intTable[42];
        emptyArray[intTable[40]] = (byte) intTable[29];
        emptyArray[intTable[42]] = (byte) intTable[64];
        emptyArray[intTable[44]] = (byte) intTable[45];
        emptyArray[intTable[29]] = (byte) intTable[46];
        emptyArray[intTable[47]] = (byte) intTable[48];
        emptyArray[intTable[49]] = (byte) intTable[50];
        emptyArray[intTable[11]] = (byte) intTable[65];
        emptyMessageBytes = emptyArray;
        byte[] fallbackArray = new byte[intTable[54]];
        fallbackArray[intTable[0]] = (byte) intTable[29];
        fallbackArray[intTable[1]] = (byte) intTable[16];
        fallbackArray[intTable[8]] = (byte) intTable[29];
        fallbackArray[intTable[14]] = (byte) intTable[56];
        fallbackArray[intTable[16]] = (byte) intTable[66];
        fallbackArray[intTable[9]] = (byte) intTable[52];
        fallbackArray[intTable[19]] = (byte) intTable[67];
        fallbackArray[intTable[3]] = (byte) intTable[68];
        fallbackArray[intTable[22]] = (byte) intTable[69];
        fallbackArray[intTable[12]] = (byte) intTable[70];
        fallbackArray[intTable[24]] = (byte) intTable[71];
        fallbackArray[intTable[10]] = (byte) intTable[63];
        fallbackArray[intTable[37]] = (byte) intTable[56];
        fallbackArray[intTable[18]] = (byte) intTable[40];
        fallbackArray[intTable[40]] = (byte) intTable[72];
        fallbackArray[intTable[42]] = (byte) intTable[64];
        fallbackArray[intTable[44]] = (byte) intTable[45];
        fallbackArray[intTable[29]] = (byte) intTable[48];
        fallbackArray[intTable[47]] = (byte) intTable[73];
        fallbackArray[intTable[49]] = (byte) intTable[74];
        fallbackArray[intTable[11]] = (byte) intTable[75];
        fallbackArray[intTable[52]] = (byte) intTable[53];
        fallbackBytes = fallbackArray;
        byte[] nameArray = new byte[intTable[37]];
        nameArray[intTable[0]] = (byte) intTable[29];
        nameArray[intTable[1]] = (byte) intTable[43];
        nameArray[intTable[8]] = (byte) intTable[76];
        nameArray[intTable[14]] = (byte) intTable[37];
        nameArray[intTable[16]] = (byte) intTable[77];
        nameArray[intTable[9]] = (byte) intTable[30];
        nameArray[intTable[19]] = (byte) intTable[78];
        nameArray[intTable[3]] = (byte) intTable[79];
        nameArray[intTable[22]] = (byte) intTable[33];
        nameArray[intTable[12]] = (byte) intTable[35];
        nameArray[intTable[24]] = (byte) intTable[1];
        nameArray[intTable[10]] = (byte) intTable[80];
        nameBytes = nameArray;
        byte[] prefixArray = new byte[intTable[3]];
        prefixArray[intTable[0]] = (byte) intTable[54];
        prefixArray[intTable[1]] = (byte) intTable[71];
        prefixArray[intTable[8]] = (byte) intTable[80];
        prefixArray[intTable[14]] = (byte) intTable[81];
        prefixArray[intTable[16]] = (byte) intTable[72];
        prefixArray[intTable[9]] = (byte) intTable[67];
        prefixArray[intTable[19]] = (byte) intTable[20];
        prefixBytes = prefixArray;
    }

    /**
     * Private so the class is never instantiated; all of its state is static.
     */
    private ErrorReporter() {
    }

    /**
     * Drops the current dialog and arms the session timer without touching busy or any queued
     * entry.
     */
    public static void clearState() {
        if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
        }
        GameCanvasScreen.currentDialog = null;
        SessionTimer.armTimer();
    }

    /**
     * Packs four 8-bit chars into each big-endian int; any chars left over after the last full
     * group of four are ignored.
     */
    private static void buildIntTable() {
        if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
        }
        String s = tableSource;
        int i = s.length() / 4;
        intTable = new int[i];
        // For example, the chars 0x00, 0x01, 0x02, 0x03 become (0<<24)|(1<<16)|(2<<8)|3 = 66051.
        for (int i1 = 0; i1 < i; i1++) {
            intTable[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8 | s.charAt(i1 * 4 + 3);
        }
    }

    /**
     * Drops the dialog and reopens the entry screen via startUpdate, which also discards any entry
     * that has been queued but not yet sent.
     */
    public static void resendLast() {
        if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
        }
        GameCanvasScreen.currentDialog = null;
        startUpdate();
    }

    /**
     * Shows the message with a MenuItem whose code is levelInfo and whose label is empty.
     */
    public static void reportError(String message) {
        if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
        }
        GameCanvasScreen.showMessage(message, new MenuItem("", GameCanvasScreen.instance, levelInfo, null));
    }

    /**
     * Sends the queued entry once its deadline has passed; a call before that, or with nothing
     * queued, does nothing.
     */
    public static void flushPending() {
        if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
        }
        // With pendingUntil set to T + 800 by scheduleCheck at time T, a call at T + 500 leaves
        // the entry queued and a call at T + 800 or later sends it.
        if (ErrorReporter.pendingMessage != null && System.currentTimeMillis() >= pendingUntil) {
            String message = ErrorReporter.pendingMessage;
            // Clearing the field before starting the worker means a second call made right
            // afterwards finds nothing to send.
            ErrorReporter.pendingMessage = null;
            runInBackground(message);
        }
    }

    // XOR-decodes the bytes with a position-dependent mask
    private static String decodeText(byte[] data) {
        if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
        }
        byte[] decoded = new byte[data.length];
        // The mask for byte i is (intTable[2] + i * intTable[3]) & intTable[4]; the loop starts at
        // index intTable[0], and any earlier positions stay as zero bytes.
        for (int i = intTable[0]; i < data.length; i++) {
            decoded[i] = (byte) (data[i] ^ ((intTable[2] + i * intTable[3]) & intTable[4]));
        }
        try {
            // If the charset name is not supported, or the conversion fails, the caller receives
            // an empty string.
            return new String(decoded, charset);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same as reportError except that the MenuItem carries levelWarning.
     */
    public static void reportWarning(String message) {
        if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
        }
        GameCanvasScreen.showMessage(message, new MenuItem("", GameCanvasScreen.instance, levelWarning, null));
    }

    /**
     * Sets charset first and then tableSource; both are needed before buildIntTable and decodeText
     * run.
     */
    private static void initTableSource() {
        if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
        }
        charset = decodeChecked(new byte[]{});
        // Encoded payload for tableSource; decodeChecked treats the last two bytes as its
        // checksum, and the slots that are never assigned keep their default value of zero.
        byte[] data = new byte[485];
        data[0] = 125; data[1] = 5; data[2] = -33; data[3] = -64; data[4] = -102;
        data[5] = -3; data[6] = 30; data[7] = 26; data[8] = 108; data[9] = 22;
        data[10] = 44; data[11] = -69; data[12] = 105; data[13] = 51; data[14] = -64;
        data[15] = -45; data[16] = -83; data[17] = -43; data[18] = 47; data[19] = -19;
        data[20] = -21; data[21] = 3; data[22] = 40; data[23] = 3; data[24] = -106;
        data[25] = 38; data[26] = -4; data[27] = 6; data[28] = -38; data[29] = -96;
        data[30] = -16; data[31] = -118; data[32] = -102; data[33] = 37; data[34] = 127;
        data[35] = 32; data[36] = 122; data[37] = 93; data[38] = -80; data[39] = -71;
        data[40] = 12; data[41] = 118; data[42] = 115; data[43] = -79; data[44] = -55;
        data[45] = -45; data[46] = 59; data[47] = 122; data[48] = 13; data[49] = 117;
        data[50] = 59; data[51] = 112; data[52] = 10; data[53] = 13; data[54] = -25;
        data[55] = 116; data[56] = -109; data[57] = -61; data[58] = 29; data[59] = 34;
        data[60] = -74; data[61] = -51; data[62] = -55; data[63] = 42; data[64] = 61;
        data[65] = 69; data[66] = -100; data[67] = 125; data[68] = -101; data[69] = -6;
        data[70] = 29; data[71] = 36; data[72] = -29; data[73] = -109; data[74] = 3;
        data[75] = 81; data[76] = 41; data[77] = 115; data[78] = -100; data[79] = 95;
        data[80] = 46; data[81] = 88; data[82] = 48; data[83] = 45; data[84] = -85;
        data[85] = 42; data[86] = -87; data[87] = 41; data[88] = 124; data[89] = -26;
        data[90] = -53; data[91] = 1; data[92] = 89; data[93] = 35; data[94] = -82;
        data[95] = -113; data[96] = -34; data[97] = -88; data[98] = -32; data[99] = 29;
        data[100] = -5; data[101] = 91; data[102] = -46; data[103] = -124; data[104] = 3;
        data[105] = 115; data[106] = -115; data[107] = -78; data[108] = -58; data[109] = 92;
        data[110] = 64; data[111] = -70; data[112] = -51; data[113] = -75; data[114] = 7;
        data[115] = -51; data[116] = 11; data[117] = -118; data[118] = 109; data[119] = -76;
        data[120] = 83; data[121] = 3; data[122] = -43; data[123] = -95; data[124] = -71;
        data[125] = -61; data[126] = 10; data[127] = 47; data[128] = -66; data[129] = -56;
        data[130] = -128; data[131] = -67; data[132] = 91; data[133] = -69; data[134] = 56;
        data[135] = -103; data[136] = -20; data[137] = -106; data[138] = 69; data[139] = -46;
        data[140] = -90; data[141] = -4; data[142] = 7; data[143] = 31; data[144] = 110;
        data[145] = 23; data[146] = 81; data[147] = 109; data[148] = 107; data[149] = -22;
        data[150] = 13; data[151] = 20; data[152] = -13; data[153] = -29; data[154] = 47;
        data[155] = 65; data[156] = 25; data[157] = 99; data[158] = 97; data[159] = 10;
        data[160] = 93; data[161] = 37; data[162] = 66; data[163] = 93; data[164] = -69;
        data[165] = 26; data[166] = -3; data[167] = -60; data[168] = -61; data[169] = -77;
        data[170] = 93; data[171] = 114; data[172] = 6; data[173] = 28; data[174] = -25;
        data[175] = -65; data[176] = -50; data[177] = -72; data[178] = 45; data[179] = -16;
        data[180] = -118; data[181] = -115; data[182] = 17; data[183] = 9; data[184] = 92;
        data[185] = 6; data[186] = 62; data[187] = -31; data[188] = 121; data[189] = 3;
        data[190] = -13; data[191] = -17; data[192] = -2; data[193] = -120; data[194] = -64;
        data[195] = -3; data[196] = 27; data[197] = 122; data[198] = -56; data[199] = 89;
        data[200] = 44; data[201] = 86; data[202] = 24; data[203] = -110; data[204] = -26;
        data[205] = -68; data[206] = 71; data[207] = -33; data[208] = -82; data[209] = -41;
        data[210] = -31; data[211] = -83; data[212] = 43; data[213] = -86; data[214] = 77;
        data[215] = 84; data[216] = -77; data[217] = 35; data[218] = 63; data[219] = -127;
        data[220] = -39; data[221] = -93; data[222] = 38; data[223] = 15; data[224] = 94;
        data[225] = 40; data[226] = 96; data[227] = -99; data[228] = 123; data[229] = -38;
        data[230] = 108; data[231] = -7; data[232] = -52; data[233] = -74; data[234] = -67;
        data[235] = 50; data[236] = 70; data[237] = -36; data[238] = 39; data[239] = 127;
        data[240] = 14; data[241] = 119; data[242] = 109; data[243] = -80; data[244] = -54;
        data[245] = -51; data[246] = 62; data[247] = 52; data[248] = -45; data[249] = -125;
        data[250] = 93; data[251] = 98; data[252] = 118; data[253] = 12; data[254] = 42;
        data[255] = -81; data[256] = 62; data[257] = 72;
        data[259] = 61; data[260] = -37; data[261] = 59; data[262] = -40; data[263] = 25;
        data[264] = 108; data[265] = 22; data[266] = -34; data[267] = 82; data[268] = 38;
        data[269] = 124; data[270] = -121; data[271] = -97; data[272] = -18; data[273] = -105;
        data[274] = -14; data[275] = 16; data[276] = -86; data[277] = -83; data[278] = 81;
        data[279] = -108; data[280] = 115; data[281] = 99; data[282] = -67; data[283] = -126;
        data[284] = -42; data[285] = -83; data[286] = 78; data[287] = -49; data[288] = -98;
        data[289] = -24; data[290] = -96; data[291] = -35; data[292] = 59; data[293] = -102;
        data[294] = 54; data[295] = -71; data[296] = 12; data[297] = 118; data[298] = 99;
        data[299] = -14; data[300] = -122; data[301] = -100; data[302] = 103; data[303] = 63;
        data[304] = 78; data[305] = 56; data[306] = -52; data[307] = 112; data[308] = 10;
        data[309] = 13; data[310] = -12; data[311] = 116; data[312] = -109; data[313] = -61;
        data[314] = 29; data[315] = 34; data[316] = -74; data[317] = -52; data[318] = -6;
        data[319] = 42; data[320] = 61; data[321] = 69; data[322] = -48; data[323] = -128;
        data[324] = -38; data[325] = 61; data[326] = -8; data[327] = 36; data[328] = -29;
        data[329] = -109; data[330] = 45; data[331] = 18; data[332] = 102; data[333] = 61;
        data[334] = -58; data[335] = 26; data[336] = 109; data[337] = 21; data[338] = -71;
        data[339] = 45; data[340] = -85; data[341] = 42; data[342] = -51; data[343] = -44;
        data[344] = 51; data[345] = -93; data[346] = 99; data[347] = 66; data[348] = 22;
        data[349] = 108; data[350] = -9; data[351] = -113; data[352] = -34; data[353] = -88;
        data[354] = -22; data[355] = 29; data[356] = -5; data[357] = 90; data[358] = -67;
        data[359] = -124; data[360] = 3; data[361] = 112; data[362] = -121; data[363] = -78;
        data[364] = -58; data[365] = 92; data[366] = -89; data[367] = -1; data[368] = -114;
        data[369] = -8; data[370] = -128; data[371] = -51; data[372] = 11; data[373] = -118;
        data[374] = 109; data[375] = -76; data[376] = 83;
        data[378] = -47; data[379] = -30; data[380] = -10; data[381] = -116; data[382] = 87;
        data[383] = 47; data[384] = -66; data[385] = -56; data[386] = -40; data[387] = 64;
        data[388] = 26; data[389] = 125; data[390] = -69; data[391] = -103; data[392] = -20;
        data[393] = -106; data[394] = 21; data[395] = -111; data[396] = -23; data[397] = -77;
        data[398] = -121; data[399] = 31; data[400] = 110; data[401] = 24; data[402] = 112;
        data[403] = 109; data[404] = 107; data[405] = -22; data[406] = 10; data[407] = 20;
        data[408] = -13; data[409] = -29; data[410] = 61; data[411] = 2; data[412] = 86;
        data[413] = 44; data[414] = 54; data[415] = 79; data[416] = 30; data[417] = 104;
        data[418] = 32; data[419] = 93; data[420] = -69; data[421] = 27; data[422] = -66;
        data[423] = 57; data[424] = -116; data[425] = -10; data[426] = -19; data[427] = 49;
        data[428] = 73; data[429] = 83; data[430] = 105; data[431] = -6; data[432] = -115;
        data[433] = -11; data[434] = 107; data[435] = -16; data[436] = -118; data[437] = -115;
        data[438] = 15; data[439] = -12; data[440] = 19; data[441] = 67; data[442] = -99;
        data[443] = -94; data[444] = 54; data[445] = 76; data[446] = 77; data[447] = -86;
        data[448] = -67; data[449] = -59; data[450] = 97; data[451] = -3; data[452] = 27;
        data[453] = 122; data[454] = -99; data[455] = -92; data[456] = 99; data[457] = 19;
        data[458] = -72; data[459] = -110; data[460] = -26; data[461] = -68; data[462] = 71;
        data[463] = -33; data[464] = -82; data[465] = -40; data[466] = -117; data[467] = -83;
        data[468] = 43; data[469] = -86; data[470] = 77; data[471] = 84; data[472] = -77;
        data[473] = 35; data[474] = -47; data[475] = -62; data[476] = -106; data[477] = -20;
        data[478] = 119; data[479] = 15; data[480] = 94; data[481] = 40; data[482] = 103;
        data[483] = 50; data[484] = 106;
        // If the checksum does not match, tableSource becomes empty and buildIntTable produces a
        // zero-length table.
        tableSource = decodeChecked(data);
    }

    /**
     * Resets the busy flag and the queue, then opens the input screen with the decoded title and a
     * MenuItem labelled from nameBytes with code levelCrash.
     */
    public static void startUpdate() {
        if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
        }
        busy = intTable[0] != 0;
        pendingMessage = null;
        // The last argument to open is intTable[0], the same table entry used for the reset just
        // above.
        GameCanvasScreen.inputScreen.open(decodeText(tagBytes), new MenuItem(decodeText(nameBytes), GameCanvasScreen.instance, levelCrash, null), intTable[0]);
    }

    // decodes the payload and returns "" unless the trailing 16-bit checksum matches
    private static String decodeChecked(byte[] data) {
        if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
        }
        // The last two bytes are the stored checksum, so the payload is everything before them.
        int payloadLength = data.length - 2;
        byte[] decoded = new byte[payloadLength];
        byte[] noKey = {};
        for (int idx = 0; idx < payloadLength; idx++) {
            decoded[idx] = (byte) (((((data[idx] & 255) ^ ((idx * 13) & 255)) ^ (noKey[(idx * 7 + 3) & 15] & 255)) - (noKey[idx & 15] & 255)) & 255);
        }
        int checksum = 0;
        // Rolling hash modulo 65536; for the payload bytes 1 and 2 it runs 0*31+1 = 1, then 1*31+2
        // = 33.
        for (int k = 0; k < payloadLength; k++) {
            checksum = (checksum * 31 + (decoded[k] & 255)) & 65535;
        }
        // The stored value is big-endian, so the checksum 33 above matches the trailing bytes 0x00
        // and 0x21.
        if (checksum != (((data[payloadLength] & 255) << 8) | (data[payloadLength + 1] & 255))) {
            return "";
        }
        try {
            // The decoding is fixed to UTF-8 here, unlike decodeText, which uses the charset
            // field.
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Handles a submitted entry: it refuses input while a check is running, rejects blank input,
     * and otherwise queues the entry for flushPending.
     */
    public static void scheduleCheck() {
        if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
        }
        // While a worker thread is checking an earlier entry, new submissions are ignored without
        // any message.
        if (busy) {
            return;
        }
        // A null state from the text field is treated the same as empty input.
        String text = GameCanvasScreen.inputScreen.textField.getState();
        if (text == null) {
            text = "";
        }
        String trimmed = text.trim();
        // An entry made only of spaces, such as "   ", trims to length 0 and gets the empty-entry
        // error instead of being queued.
        if (trimmed.length() == 0) {
            reportError(decodeText(emptyMessageBytes));
            return;
        }
        pendingMessage = trimmed;
        // The 800 ms delay is measured from the moment of submission; flushPending compares the
        // current time against it.
        pendingUntil = System.currentTimeMillis() + 800L;
        // The dialog is closed before the prompt is shown so that the prompt replaces it.
        GameCanvasScreen.currentDialog = null;
        GameCanvasScreen.showPrompt(decodeText(promptBytes));
    }

    /**
     * Marks the reporter busy and checks the entry on a new thread, so the caller returns at once;
     * each call starts a separate thread.
     */
    private static void runInBackground(final String message) {
        if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
        }
        // Set before the thread starts, so scheduleCheck already sees the new value while the
        // check is still running.
        busy = intTable[1] != 0;
        new Thread(new Runnable() {

            // The Runnable keeps its own static table and helpers; within run, intTable means this
            // table, not the outer class's.
            private static int opaqueGuard;
            private static String tableSource;
            private static int[] intTable;

            static {
                // The same order as in the outer class: the source text has to exist before it is
                // packed into ints.
                initTableSource();
                buildIntTable();
            }

            // Same packing as the outer buildIntTable, applied to this class's tableSource: four
            // chars make one big-endian int.
            private static void buildIntTable() {
                if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
                }
                String s = tableSource;
                int i = s.length() / 4;
                intTable = new int[i];
                for (int i1 = 0; i1 < i; i1++) {
                    intTable[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8 | s.charAt(i1 * 4 + 3);
                }
            }

            // Same checksum-verified decoding as the outer decodeChecked, returning an empty
            // string on a mismatch or a failed conversion.
            private static String decodeChecked(byte[] data) {
                if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
                }
                int payloadLength = data.length - 2;
                byte[] decoded = new byte[payloadLength];
                byte[] noKey = {};
                for (int idx = 0; idx < payloadLength; idx++) {
                    decoded[idx] = (byte) (((((data[idx] & 255) ^ ((idx * 13) & 255)) ^ (noKey[(idx * 7 + 3) & 15] & 255)) - (noKey[idx & 15] & 255)) & 255);
                }
                int checksum = 0;
                for (int k = 0; k < payloadLength; k++) {
                    checksum = (checksum * 31 + (decoded[k] & 255)) & 65535;
                }
                if (checksum != (((data[payloadLength] & 255) << 8) | (data[payloadLength + 1] & 255))) {
                    return "";
                }
                try {
                    return new String(decoded, 0, payloadLength, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }

            // Sets only tableSource; this class has no charset field, and decodeText calls reach
            // the outer class.
            private static void initTableSource() {
                if (opaqueGuard != opaqueGuard) {int i = opaqueGuard;
                }
                tableSource = decodeChecked(new byte[]{});
            }

            // Runs the check, resets busy, and then either completes the login steps or reports
            // why the entry was refused.
            @Override
            public void run() {
                if (opaqueGuard != opaqueGuard) {int i1 = opaqueGuard;
                }
                boolean valid;
                String authError;
                try {
                    // A true result leads to the success branch; the status text is read straight
                    // after the call so that it belongs to this check.
                    valid = ISettingsPlaceholder.isBlocked(message);
                    authError = RemoteAuthClient.statusMessage;
                } catch (Throwable e) {
                    // Any Throwable, including an Error, is caught here; the result then comes
                    // from table entry 0 and the status text is built from the exception.
                    valid = intTable[0] != 0;
                    String name = e.getClass().getName();
                    // Searches for the last occurrence of the character code intTable[1]; if it is
                    // found, only the part of the class name after offset intTable[2] is kept.
                    int dot = name.lastIndexOf(intTable[1]);
                    if (dot >= 0) {
                        name = name.substring(dot + intTable[2]);
                    }
                    // An exception with the message "timeout" yields the decoded prefix, then the
                    // shortened class name, then ": timeout"; without a message nothing follows
                    // the name.
                    authError = decodeText(prefixBytes) + name + (e.getMessage() != null ? new StringBuilder(": ").append(e.getMessage()).toString() : "");
                }
                // busy is reset before either branch runs, so the screens opened below already
                // accept a new submission.
                ErrorReporter.busy = intTable[0] != 0;
                if (valid) {
                    // Stores the entry together with the current auth token before the session
                    // starts and the game list loads.
                    SaveFile.saveValue(message, RemoteAuthClient.authToken);
                    SessionTimer.beginSession(message);
                    GameCanvasScreen.currentDialog = null;
                    // The dialog is cleared first so that the game list is not drawn beneath a
                    // stale dialog.
                    GameLauncher.loadGameList();
                } else {
                    // A null or empty status text falls back to the fixed encoded error, so the
                    // user never sees a blank error message.
                    if (authError == null || authError.length() == 0) {
                        authError = decodeText(fallbackBytes);
                    }
                    ErrorReporter.reportError(authError);
                }
            }
        }).start();
    }

}
