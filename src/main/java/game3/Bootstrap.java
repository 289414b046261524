/*
 * Runs the activation-code dialog: open() shows it, submit() checks the typed text and queues it,
 * update() starts verification once a short delay has passed, and a background thread asks
 * CodeVerifier for the result. The queue lives in the shared fields pendingCode and pendingAt, and
 * busy blocks new submissions while a check runs. On success the code and VerifyResult.token go to
 * CodeStore, the account is activated and Navigator shows the home screen; on failure a warning
 * box shows the verifier's message or a stored fallback text. The static initializer has to unpack
 * the constant table before any field or method that indexes into it is used.
 */
package game3;

/**
 * 输入码激活。
 */
public final class Bootstrap {
    public static final int errorCode;
    private static final byte[] emptyInputText;
    private static String packedConstants;
    private static final int KEY_SEED;
    private static String charsetName;
    private static final byte[] waitingText;
    private static int guard;
    private static volatile boolean busy;
    /**
     * Each byte[] text field holds encoded bytes that decode() turns into a String only when the
     * text is shown.
     */
    private static final byte[] dialogTitle;
    private static final byte[] failureText;
    private static final byte[] errorPrefix;
    /**
     * Wall-clock time in milliseconds at or after which update() may start verifying pendingCode.
     */
    private static volatile long pendingAt;
    /**
     * Trimmed code waiting for update() to start its check, or null when nothing is queued. It is
     * volatile because the UI path writes it and update() reads and clears it.
     */
    private static volatile String pendingCode;
    /**
     * Integer table unpacked from packedConstants; every text array, KEY_SEED and the busy flag
     * take their values from it by index.
     */
    private static int[] constants;
    public static final int fatalCode;
    public static final int warnCode;
    private static final byte[] dialogLabel;
    public static final int infoCode;

    static {
        // Order matters: initStrings fills packedConstants, and unpackConstants reads it to build
        // the constants table that every later line here indexes.
        initStrings();
        unpackConstants();
        // KEY_SEED mixes the hash of the fully qualified class name with table entries. Renaming
        // or moving the class changes this value and so all four public codes.
        infoCode = KEY_SEED = (Bootstrap.class.getName().hashCode() ^ constants[5]) & constants[6] | constants[7];
        // warnCode, errorCode and fatalCode sit at fixed offsets below KEY_SEED, so the four codes
        // shift together when KEY_SEED changes.
        warnCode = KEY_SEED - constants[1];
        errorCode = KEY_SEED - constants[8];
        fatalCode = KEY_SEED - constants[9];
        // The flag is true only when constants[0] is non-zero; open() and the worker thread reset
        // it the same way.
        busy = constants[0] != 0;
        pendingCode = null;
        pendingAt = 0L;
        // Each text array takes its length, its positions and its byte values from the table. The
        // (byte) cast keeps the low 8 bits of each entry, and decode() reverses the per-position
        // key when the text is needed.
        byte[] bs = new byte[constants[10]];
        bs[constants[0]] = (byte) constants[11];
        bs[constants[1]] = (byte) constants[12];
        bs[constants[8]] = (byte) constants[13];
        bs[constants[14]] = (byte) constants[15];
        bs[constants[16]] = (byte) constants[17];
        bs[constants[9]] = (byte) constants[18];
        bs[constants[19]] = (byte) constants[20];
        bs[constants[3]] = (byte) constants[21];
        bs[constants[22]] = (byte) constants[23];
        bs[constants[12]] = (byte) constants[21];
        bs[constants[24]] = (byte) constants[25];
        dialogTitle = bs;
        byte[] bs1 = new byte[constants[26]];
        bs1[constants[0]] = (byte) constants[27];
        bs1[constants[1]] = (byte) constants[28];
        bs1[constants[8]] = (byte) constants[12];
        bs1[constants[14]] = (byte) constants[1];
        bs1[constants[16]] = (byte) constants[29];
        bs1[constants[9]] = (byte) constants[30];
        bs1[constants[19]] = (byte) constants[31];
        bs1[constants[3]] = (byte) constants[32];
        bs1[constants[22]] = (byte) constants[33];
        bs1[constants[12]] = (byte) constants[34];
        bs1[constants[24]] = (byte) constants[35];
        bs1[constants[10]] = (byte) constants[36];
        bs1[constants[37]] = (byte) constants[38];
        bs1[constants[18]] = (byte) constants[39];
        bs1[constants[40]] = (byte) constants[41];
        bs1[constants[42]] = (byte) constants[43];
        bs1[constants[44]] = (byte) constants[45];
        bs1[constants[29]] = (byte) constants[46];
        bs1[constants[47]] = (byte) constants[48];
        bs1[constants[49]] = (byte) constants[50];
        bs1[constants[11]] = (byte) constants[51];
        bs1[constants[52]] = (byte) constants[53];
        bs1[constants[54]] = (byte) constants[55];
        waitingText = bs1;
        byte[] bs2 = new byte[constants[52]];
        bs2[constants[0]] = (byte) constants[37];
        bs2[constants[1]] = (byte) constants[11];
        bs2[constants[8]] = (byte) constants[1];
        bs2[constants[14]] = (byte) constants[56];
        bs2[constants[16]] = (byte) constants[57];
        bs2[constants[9]] = (byte) constants[58];
        bs2[constants[19]] = (byte) constants[59];
        bs2[constants[3]] = (byte) constants[60];
        bs2[constants[22]] = (byte) constants[61];
        bs2[constants[12]] = (byte) constants[62];
        bs2[constants[24]] = (byte) constants[41];
        bs2[constants[10]] = (byte) constants[63];
        bs2[constants[37]] = (byte) constants[56];
        bs2[constants[18]] = (byte) constants[42];
        bs2[constants[40]] = (byte) constants[29];
        bs2[constants[42]] = (byte) constants[64];
        bs2[constants[44]] = (byte) constants[45];
        bs2[constants[29]] = (byte) constants[46];
        bs2[constants[47]] = (byte) constants[48];
        bs2[constants[49]] = (byte) constants[50];
        bs2[constants[11]] = (byte) constants[65];
        emptyInputText = bs2;
        byte[] bs3 = new byte[constants[54]];
        bs3[constants[0]] = (byte) constants[29];
        bs3[constants[1]] = (byte) constants[16];
        bs3[constants[8]] = (byte) constants[29];
        bs3[constants[14]] = (byte) constants[56];
        bs3[constants[16]] = (byte) constants[66];
        bs3[constants[9]] = (byte) constants[52];
        bs3[constants[19]] = (byte) constants[67];
        bs3[constants[3]] = (byte) constants[68];
        bs3[constants[22]] = (byte) constants[69];
        bs3[constants[12]] = (byte) constants[70];
        bs3[constants[24]] = (byte) constants[71];
        bs3[constants[10]] = (byte) constants[63];
        bs3[constants[37]] = (byte) constants[56];
        bs3[constants[18]] = (byte) constants[40];
        bs3[constants[40]] = (byte) constants[72];
        bs3[constants[42]] = (byte) constants[64];
        bs3[constants[44]] = (byte) constants[45];
        bs3[constants[29]] = (byte) constants[48];
        bs3[constants[47]] = (byte) constants[73];
        bs3[constants[49]] = (byte) constants[74];
        bs3[constants[11]] = (byte) constants[75];
        bs3[constants[52]] = (byte) constants[53];
        failureText = bs3;
        byte[] bs4 = new byte[constants[37]];
        bs4[constants[0]] = (byte) constants[29];
        bs4[constants[1]] = (byte) constants[43];
        bs4[constants[8]] = (byte) constants[76];
        bs4[constants[14]] = (byte) constants[37];
        bs4[constants[16]] = (byte) constants[77];
        bs4[constants[9]] = (byte) constants[30];
        bs4[constants[19]] = (byte) constants[78];
        bs4[constants[3]] = (byte) constants[79];
        bs4[constants[22]] = (byte) constants[33];
        bs4[constants[12]] = (byte) constants[35];
        bs4[constants[24]] = (byte) constants[1];
        bs4[constants[10]] = (byte) constants[80];
        dialogLabel = bs4;
        byte[] bs5 = new byte[constants[3]];
        bs5[constants[0]] = (byte) constants[54];
        bs5[constants[1]] = (byte) constants[71];
        bs5[constants[8]] = (byte) constants[80];
        bs5[constants[14]] = (byte) constants[81];
        bs5[constants[16]] = (byte) constants[72];
        bs5[constants[9]] = (byte) constants[67];
        bs5[constants[19]] = (byte) constants[20];
        errorPrefix = bs5;
    }

    private Bootstrap() {}

    /**
     * Dismisses the overlay and calls Account.reset(). Unlike reopen(), it does not bring the
     * dialog back.
     */
    public static void close() {
        if (guard != guard) {
            int i = guard;
        }
        Screen.overlay = null;
        Account.reset();
    }

    /** Unpacks the constant table, four chars per int. */
    private static void unpackConstants() {
        if (guard != guard) {
            int i = guard;
        }
        String s = packedConstants;
        // Four chars make one int, so a string whose length is not a multiple of four loses its
        // last one to three chars. Example: chars with codes 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        // Each char is expected to hold one byte, because a larger value would spill into the next
        // field's bits.
        int i = s.length() / 4;
        constants = new int[i];
        for (int i1 = 0; i1 < i; i1++) {
            constants[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8
                    | s.charAt(i1 * 4 + 3);
        }
    }

    /**
     * The overlay is cleared first so that open() starts from an empty overlay, with busy and
     * pendingCode reset.
     */
    public static void reopen() {
        if (guard != guard) {
            int i = guard;
        }
        Screen.overlay = null;
        open();
    }

    /**
     * Shows s with a message box tagged warnCode. The worker thread routes both failure messages
     * and exception descriptions through here.
     */
    public static void showWarning(String s) {
        if (guard != guard) {
            int i = guard;
        }
        Screen.show(s, new MessageBox("", Screen.defaultStyle, warnCode, null));
    }

    /** Starts the verification once the delay after submitting has passed. */
    public static void update() {
        if (guard != guard) {
            int i = guard;
        }
        // Nothing happens until the deadline set by submit() passes, so each call before then is a
        // no-op.
        if (Bootstrap.pendingCode != null && System.currentTimeMillis() >= pendingAt) {
            // The code is copied to a local and the field is cleared before the check starts, so a
            // later update() call does not start the same code a second time.
            String pendingCode = Bootstrap.pendingCode;
            Bootstrap.pendingCode = null;
            startVerification(pendingCode);
        }
    }

    /**
     * Reverses the per-position XOR on the stored text bytes. For index i the key byte is
     * (constants[2] + i * constants[3]) & constants[4]; the & is applied before the ^ because of
     * operator precedence. The result is read with charsetName, and any exception from the String
     * constructor yields "" instead of propagating.
     */
    private static String decode(byte[] bs) {
        if (guard != guard) {
            int i = guard;
        }
        byte[] bs1 = new byte[bs.length];
        for (int i = constants[0]; i < bs.length; i++) {
            bs1[i] = (byte) (bs[i] ^ constants[2] + i * constants[3] & constants[4]);
        }
        try {
            return new String(bs1, charsetName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same as showWarning except that the message box is tagged with errorCode.
     */
    public static void showError(String s) {
        if (guard != guard) {
            int i = guard;
        }
        Screen.show(s, new MessageBox("", Screen.defaultStyle, errorCode, null));
    }

    /**
     * Fills charsetName and packedConstants through decodePacked. It must run before
     * unpackConstants, and so before anything that reads the constants table.
     */
    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        charsetName = decodePacked(new byte[]{});
        // Indexes that are never assigned keep Java's default value of zero. decodePacked treats
        // the last two bytes as the checksum, not as payload.
        byte[] bs = new byte[485];
        bs[0] = 125;
        bs[1] = 5;
        bs[2] = -33;
        bs[3] = -64;
        bs[4] = -102;
        bs[5] = -3;
        bs[6] = 30;
        bs[7] = 26;
        bs[8] = 108;
        bs[9] = 22;
        bs[10] = 44;
        bs[11] = -69;
        bs[12] = 105;
        bs[13] = 51;
        bs[14] = -64;
        bs[15] = -45;
        bs[16] = -83;
        bs[17] = -43;
        bs[18] = 47;
        bs[19] = -19;
        bs[20] = -21;
        bs[21] = 3;
        bs[22] = 40;
        bs[23] = 3;
        bs[24] = -106;
        bs[25] = 38;
        bs[26] = -4;
        bs[27] = 6;
        bs[28] = -38;
        bs[29] = -96;
        bs[30] = -16;
        bs[31] = -118;
        bs[32] = -102;
        bs[33] = 37;
        bs[34] = 127;
        bs[35] = 32;
        bs[36] = 122;
        bs[37] = 93;
        bs[38] = -80;
        bs[39] = -71;
        bs[40] = 12;
        bs[41] = 118;
        bs[42] = 115;
        bs[43] = -79;
        bs[44] = -55;
        bs[45] = -45;
        bs[46] = 59;
        bs[47] = 122;
        bs[48] = 13;
        bs[49] = 117;
        bs[50] = 59;
        bs[51] = 112;
        bs[52] = 10;
        bs[53] = 13;
        bs[54] = -25;
        bs[55] = 116;
        bs[56] = -109;
        bs[57] = -61;
        bs[58] = 29;
        bs[59] = 34;
        bs[60] = -74;
        bs[61] = -51;
        bs[62] = -55;
        bs[63] = 42;
        bs[64] = 61;
        bs[65] = 69;
        bs[66] = -100;
        bs[67] = 125;
        bs[68] = -101;
        bs[69] = -6;
        bs[70] = 29;
        bs[71] = 36;
        bs[72] = -29;
        bs[73] = -109;
        bs[74] = 3;
        bs[75] = 81;
        bs[76] = 41;
        bs[77] = 115;
        bs[78] = -100;
        bs[79] = 95;
        bs[80] = 46;
        bs[81] = 88;
        bs[82] = 48;
        bs[83] = 45;
        bs[84] = -85;
        bs[85] = 42;
        bs[86] = -87;
        bs[87] = 41;
        bs[88] = 124;
        bs[89] = -26;
        bs[90] = -53;
        bs[91] = 1;
        bs[92] = 89;
        bs[93] = 35;
        bs[94] = -82;
        bs[95] = -113;
        bs[96] = -34;
        bs[97] = -88;
        bs[98] = -32;
        bs[99] = 29;
        bs[100] = -5;
        bs[101] = 91;
        bs[102] = -46;
        bs[103] = -124;
        bs[104] = 3;
        bs[105] = 115;
        bs[106] = -115;
        bs[107] = -78;
        bs[108] = -58;
        bs[109] = 92;
        bs[110] = 64;
        bs[111] = -70;
        bs[112] = -51;
        bs[113] = -75;
        bs[114] = 7;
        bs[115] = -51;
        bs[116] = 11;
        bs[117] = -118;
        bs[118] = 109;
        bs[119] = -76;
        bs[120] = 83;
        bs[121] = 3;
        bs[122] = -43;
        bs[123] = -95;
        bs[124] = -71;
        bs[125] = -61;
        bs[126] = 10;
        bs[127] = 47;
        bs[128] = -66;
        bs[129] = -56;
        bs[130] = -128;
        bs[131] = -67;
        bs[132] = 91;
        bs[133] = -69;
        bs[134] = 56;
        bs[135] = -103;
        bs[136] = -20;
        bs[137] = -106;
        bs[138] = 69;
        bs[139] = -46;
        bs[140] = -90;
        bs[141] = -4;
        bs[142] = 7;
        bs[143] = 31;
        bs[144] = 110;
        bs[145] = 23;
        bs[146] = 81;
        bs[147] = 109;
        bs[148] = 107;
        bs[149] = -22;
        bs[150] = 13;
        bs[151] = 20;
        bs[152] = -13;
        bs[153] = -29;
        bs[154] = 47;
        bs[155] = 65;
        bs[156] = 25;
        bs[157] = 99;
        bs[158] = 97;
        bs[159] = 10;
        bs[160] = 93;
        bs[161] = 37;
        bs[162] = 66;
        bs[163] = 93;
        bs[164] = -69;
        bs[165] = 26;
        bs[166] = -3;
        bs[167] = -60;
        bs[168] = -61;
        bs[169] = -77;
        bs[170] = 93;
        bs[171] = 114;
        bs[172] = 6;
        bs[173] = 28;
        bs[174] = -25;
        bs[175] = -65;
        bs[176] = -50;
        bs[177] = -72;
        bs[178] = 45;
        bs[179] = -16;
        bs[180] = -118;
        bs[181] = -115;
        bs[182] = 17;
        bs[183] = 9;
        bs[184] = 92;
        bs[185] = 6;
        bs[186] = 62;
        bs[187] = -31;
        bs[188] = 121;
        bs[189] = 3;
        bs[190] = -13;
        bs[191] = -17;
        bs[192] = -2;
        bs[193] = -120;
        bs[194] = -64;
        bs[195] = -3;
        bs[196] = 27;
        bs[197] = 122;
        bs[198] = -56;
        bs[199] = 89;
        bs[200] = 44;
        bs[201] = 86;
        bs[202] = 24;
        bs[203] = -110;
        bs[204] = -26;
        bs[205] = -68;
        bs[206] = 71;
        bs[207] = -33;
        bs[208] = -82;
        bs[209] = -41;
        bs[210] = -31;
        bs[211] = -83;
        bs[212] = 43;
        bs[213] = -86;
        bs[214] = 77;
        bs[215] = 84;
        bs[216] = -77;
        bs[217] = 35;
        bs[218] = 63;
        bs[219] = -127;
        bs[220] = -39;
        bs[221] = -93;
        bs[222] = 38;
        bs[223] = 15;
        bs[224] = 94;
        bs[225] = 40;
        bs[226] = 96;
        bs[227] = -99;
        bs[228] = 123;
        bs[229] = -38;
        bs[230] = 108;
        bs[231] = -7;
        bs[232] = -52;
        bs[233] = -74;
        bs[234] = -67;
        bs[235] = 50;
        bs[236] = 70;
        bs[237] = -36;
        bs[238] = 39;
        bs[239] = 127;
        bs[240] = 14;
        bs[241] = 119;
        bs[242] = 109;
        bs[243] = -80;
        bs[244] = -54;
        bs[245] = -51;
        bs[246] = 62;
        bs[247] = 52;
        bs[248] = -45;
        bs[249] = -125;
        bs[250] = 93;
        bs[251] = 98;
        bs[252] = 118;
        bs[253] = 12;
        bs[254] = 42;
        bs[255] = -81;
        bs[256] = 62;
        bs[257] = 72;
        bs[259] = 61;
        bs[260] = -37;
        bs[261] = 59;
        bs[262] = -40;
        bs[263] = 25;
        bs[264] = 108;
        bs[265] = 22;
        bs[266] = -34;
        bs[267] = 82;
        bs[268] = 38;
        bs[269] = 124;
        bs[270] = -121;
        bs[271] = -97;
        bs[272] = -18;
        bs[273] = -105;
        bs[274] = -14;
        bs[275] = 16;
        bs[276] = -86;
        bs[277] = -83;
        bs[278] = 81;
        bs[279] = -108;
        bs[280] = 115;
        bs[281] = 99;
        bs[282] = -67;
        bs[283] = -126;
        bs[284] = -42;
        bs[285] = -83;
        bs[286] = 78;
        bs[287] = -49;
        bs[288] = -98;
        bs[289] = -24;
        bs[290] = -96;
        bs[291] = -35;
        bs[292] = 59;
        bs[293] = -102;
        bs[294] = 54;
        bs[295] = -71;
        bs[296] = 12;
        bs[297] = 118;
        bs[298] = 99;
        bs[299] = -14;
        bs[300] = -122;
        bs[301] = -100;
        bs[302] = 103;
        bs[303] = 63;
        bs[304] = 78;
        bs[305] = 56;
        bs[306] = -52;
        bs[307] = 112;
        bs[308] = 10;
        bs[309] = 13;
        bs[310] = -12;
        bs[311] = 116;
        bs[312] = -109;
        bs[313] = -61;
        bs[314] = 29;
        bs[315] = 34;
        bs[316] = -74;
        bs[317] = -52;
        bs[318] = -6;
        bs[319] = 42;
        bs[320] = 61;
        bs[321] = 69;
        bs[322] = -48;
        bs[323] = -128;
        bs[324] = -38;
        bs[325] = 61;
        bs[326] = -8;
        bs[327] = 36;
        bs[328] = -29;
        bs[329] = -109;
        bs[330] = 45;
        bs[331] = 18;
        bs[332] = 102;
        bs[333] = 61;
        bs[334] = -58;
        bs[335] = 26;
        bs[336] = 109;
        bs[337] = 21;
        bs[338] = -71;
        bs[339] = 45;
        bs[340] = -85;
        bs[341] = 42;
        bs[342] = -51;
        bs[343] = -44;
        bs[344] = 51;
        bs[345] = -93;
        bs[346] = 99;
        bs[347] = 66;
        bs[348] = 22;
        bs[349] = 108;
        bs[350] = -9;
        bs[351] = -113;
        bs[352] = -34;
        bs[353] = -88;
        bs[354] = -22;
        bs[355] = 29;
        bs[356] = -5;
        bs[357] = 90;
        bs[358] = -67;
        bs[359] = -124;
        bs[360] = 3;
        bs[361] = 112;
        bs[362] = -121;
        bs[363] = -78;
        bs[364] = -58;
        bs[365] = 92;
        bs[366] = -89;
        bs[367] = -1;
        bs[368] = -114;
        bs[369] = -8;
        bs[370] = -128;
        bs[371] = -51;
        bs[372] = 11;
        bs[373] = -118;
        bs[374] = 109;
        bs[375] = -76;
        bs[376] = 83;
        bs[378] = -47;
        bs[379] = -30;
        bs[380] = -10;
        bs[381] = -116;
        bs[382] = 87;
        bs[383] = 47;
        bs[384] = -66;
        bs[385] = -56;
        bs[386] = -40;
        bs[387] = 64;
        bs[388] = 26;
        bs[389] = 125;
        bs[390] = -69;
        bs[391] = -103;
        bs[392] = -20;
        bs[393] = -106;
        bs[394] = 21;
        bs[395] = -111;
        bs[396] = -23;
        bs[397] = -77;
        bs[398] = -121;
        bs[399] = 31;
        bs[400] = 110;
        bs[401] = 24;
        bs[402] = 112;
        bs[403] = 109;
        bs[404] = 107;
        bs[405] = -22;
        bs[406] = 10;
        bs[407] = 20;
        bs[408] = -13;
        bs[409] = -29;
        bs[410] = 61;
        bs[411] = 2;
        bs[412] = 86;
        bs[413] = 44;
        bs[414] = 54;
        bs[415] = 79;
        bs[416] = 30;
        bs[417] = 104;
        bs[418] = 32;
        bs[419] = 93;
        bs[420] = -69;
        bs[421] = 27;
        bs[422] = -66;
        bs[423] = 57;
        bs[424] = -116;
        bs[425] = -10;
        bs[426] = -19;
        bs[427] = 49;
        bs[428] = 73;
        bs[429] = 83;
        bs[430] = 105;
        bs[431] = -6;
        bs[432] = -115;
        bs[433] = -11;
        bs[434] = 107;
        bs[435] = -16;
        bs[436] = -118;
        bs[437] = -115;
        bs[438] = 15;
        bs[439] = -12;
        bs[440] = 19;
        bs[441] = 67;
        bs[442] = -99;
        bs[443] = -94;
        bs[444] = 54;
        bs[445] = 76;
        bs[446] = 77;
        bs[447] = -86;
        bs[448] = -67;
        bs[449] = -59;
        bs[450] = 97;
        bs[451] = -3;
        bs[452] = 27;
        bs[453] = 122;
        bs[454] = -99;
        bs[455] = -92;
        bs[456] = 99;
        bs[457] = 19;
        bs[458] = -72;
        bs[459] = -110;
        bs[460] = -26;
        bs[461] = -68;
        bs[462] = 71;
        bs[463] = -33;
        bs[464] = -82;
        bs[465] = -40;
        bs[466] = -117;
        bs[467] = -83;
        bs[468] = 43;
        bs[469] = -86;
        bs[470] = 77;
        bs[471] = 84;
        bs[472] = -77;
        bs[473] = 35;
        bs[474] = -47;
        bs[475] = -62;
        bs[476] = -106;
        bs[477] = -20;
        bs[478] = 119;
        bs[479] = 15;
        bs[480] = 94;
        bs[481] = 40;
        bs[482] = 103;
        bs[483] = 50;
        bs[484] = 106;
        packedConstants = decodePacked(bs);
    }

    /**
     * Resets busy and drops any queued code, so a code submitted before reopening is never
     * checked. Then it shows the dialog with the decoded title and a label box tagged infoCode.
     */
    public static void open() {
        if (guard != guard) {
            int i = guard;
        }
        busy = constants[0] != 0;
        pendingCode = null;
        Screen.dialogs.open(decode(dialogTitle), new MessageBox(decode(dialogLabel), Screen.defaultStyle, infoCode, null), constants[0]);
    }

    /** Decodes a packed string; the last two bytes hold a checksum of the result. */
    private static String decodePacked(byte[] bs) {
        if (guard != guard) {
            int i = guard;
        }
        // The payload length leaves out the two trailing checksum bytes.
        int i = bs.length - 2;
        byte[] bs1 = new byte[i];
        byte[] bs2 = {};
        for (int i1 = 0; i1 < i; i1++) {
            // Each payload byte is XORed with (index * 13) & 0xff and with one entry of the
            // 16-slot table bs2 chosen by (index * 7 + 3) & 0xf. Another entry chosen by index &
            // 0xf is then subtracted, and the result is masked back to one byte.
            bs1[i1] = (byte) ((bs[i1] & 0xff ^ i1 * 13 & 0xff ^ bs2[i1 * 7 + 3 & 0xf] & 0xff) - (bs2[i1 & 0xf] & 0xff)
                    & 0xff);
        }
        int i1 = 0;
        for (int i2 = 0; i2 < i; i2++) {
            // The checksum is a 16-bit rolling hash. Example: payload bytes 1, 2 give 1, then 1 *
            // 31 + 2 = 33, so the stored pair must be 0x00, 0x21.
            i1 = i1 * 31 + (bs1[i2] & 0xff) & 0xffff;
        }
        // A checksum mismatch returns "" rather than corrupt text, so callers get an empty string
        // and never see an exception.
        if (i1 != ((bs[i] & 0xff) << 8 | bs[i + 1] & 0xff)) {
            return "";
        }
        try {
            // The payload is read as UTF-8. Unlike decode(), it does not use charsetName, because
            // charsetName is itself produced here.
            return new String(bs1, 0, i, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Takes the dialog's text and schedules its verification without blocking: the actual check
     * starts only when update() runs after the delay.
     */
    public static void submit() {
        if (guard != guard) {
            int i = guard;
        }
        // While a verification thread is running, busy is set and further submissions are silently
        // ignored.
        if (busy) {
            return;
        }
        String s;
        // A null text field is treated as empty, so it reaches the empty-input warning instead of
        // throwing on trim().
        if ((s = Screen.dialogs.input.getText()) == null) {
            s = "";
        }
        String s1;
        // Surrounding whitespace is stripped, so input of only spaces counts as empty and shows
        // the empty-input warning without queuing anything.
        if ((s1 = s.trim()).length() == 0) {
            showWarning(decode(emptyInputText));
            return;
        }
        // A second submit before the deadline replaces the queued code and restarts the delay;
        // busy is not set until the check actually starts.
        pendingCode = s1;
        // Example: a submit at t = 10,000 ms queues the code for the first update() call at or
        // after t = 10,800 ms.
        pendingAt = System.currentTimeMillis() + 800L;
        // The dialog overlay is removed and the waiting text is shown as status while the delay
        // runs.
        Screen.overlay = null;
        Screen.setStatus(decode(waitingText));
    }

    /**
     * Marks the dialog busy and runs CodeVerifier on a new thread so the calling thread is not
     * held up by the check. The thread clears busy when it finishes.
     */
    private static void startVerification(String code) {
        if (guard != guard) {
            int i = guard;
        }
        // busy is set before the thread starts, so any submit() arriving during the check returns
        // early.
        busy = constants[1] != 0;
        new Thread(new Runnable() {
            // The anonymous Runnable keeps its own constant table, built the same way as the outer
            // one and only used inside run().
            private static int runGuard;
            private static int[] runConstants;
            private static String runPackedConstants;

            static {
                // Same ordering rule as the outer class: the packed string has to exist before it
                // is unpacked into runConstants.
                initRunStrings();
                unpackRunConstants();
            }

            // Same four-chars-per-int layout as unpackConstants, applied to runPackedConstants.
            private static void unpackRunConstants() {
                if (runGuard != runGuard) {
                    int i = runGuard;
                }
                String s = runPackedConstants;
                int i = s.length() / 4;
                runConstants = new int[i];
                for (int i1 = 0; i1 < i; i1++) {
                    runConstants[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8
                            | s.charAt(i1 * 4 + 3);
                }
            }

            // Same scheme as decodePacked: a keyed byte transform followed by a check of the
            // 16-bit checksum in the last two bytes, returning "" on mismatch or charset failure.
            private static String decodeRunPacked(byte[] bs) {
                if (runGuard != runGuard) {
                    int i = runGuard;
                }
                int i = bs.length - 2;
                byte[] bs1 = new byte[i];
                byte[] bs2 = {};
                for (int i1 = 0; i1 < i; i1++) {
                    bs1[i1] = (byte) ((bs[i1] & 0xff ^ i1 * 13 & 0xff ^ bs2[i1 * 7 + 3 & 0xf] & 0xff)
                            - (bs2[i1 & 0xf] & 0xff) & 0xff);
                }
                int i1 = 0;
                for (int i2 = 0; i2 < i; i2++) {
                    i1 = i1 * 31 + (bs1[i2] & 0xff) & 0xffff;
                }
                if (i1 != ((bs[i] & 0xff) << 8 | bs[i + 1] & 0xff)) {
                    return "";
                }
                try {
                    return new String(bs1, 0, i, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }

            // Fills runPackedConstants, which unpackRunConstants reads next.
            private static void initRunStrings() {
                if (runGuard != runGuard) {
                    int i = runGuard;
                }
                runPackedConstants = decodeRunPacked(new byte[]{});
            }

            // Verifies the code and then either completes activation or shows a warning. Any
            // Throwable from the verifier is caught and turned into a warning message, so the
            // thread never ends with an uncaught exception.
            @Override
            public void run() {
                if (runGuard != runGuard) {
                    int i1 = runGuard;
                }
                int verified;
                String message;
                try {
                    // The boolean result becomes 1 or 0. On success or failure the message comes
                    // from VerifyResult, which CodeVerifier is expected to fill.
                    verified = CodeVerifier.verify(code) ? 1 : 0;
                    message = VerifyResult.message;
                } catch (Throwable e) {
                    // The exception path takes its flag from runConstants[0] instead of a literal.
                    verified = runConstants[0];
                    String name;
                    int lastIndexOf;
                    // Keep only the simple class name of the exception.
                    if ((lastIndexOf = (name = e.getClass().getName()).lastIndexOf(runConstants[1])) >= 0) {
                        name = name.substring(lastIndexOf + runConstants[2]);
                    }
                    // The message is the decoded error prefix plus the simple exception name, then
                    // ": " and the exception message only when that message is non-null. Example:
                    // a failure whose message is "x" produces prefix + name + ": x".
                    message = decode(errorPrefix) + name
                            + (e.getMessage() != null ? new StringBuilder(": ").append(e.getMessage()).toString() : "");
                }
                // busy is cleared before either outcome is handled, so the dialog accepts a new
                // submission while the warning is shown.
                busy = runConstants[0] != 0;
                if (verified != 0) {
                    // The code and token are stored first, and only then is the account activated
                    // and the screen changed. The return skips the warning path.
                    CodeStore.save(code, VerifyResult.token);
                    Account.activate(code);
                    Screen.overlay = null;
                    Navigator.showHome();
                    return;
                }
                // A null or empty message from the verifier or the exception path is replaced by
                // the stored failure text, so the user always gets a non-empty warning.
                if (message == null || message.length() == 0) {
                    message = decode(failureText);
                }
                showWarning(message);
            }
        }).start();
    }
}
