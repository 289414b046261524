package game12;

public final class SessionManager {

    private static String constantSource;

    private static volatile int status;

    private static volatile long checkTime;

    private static String emptyKey;
    private static String defaultKey;

    private static String knownKey1;
    private static String knownKey2;
    private static String knownKey3;
    private static String knownKey4;
    private static String knownKey5;
    private static String knownKey6;
    private static String knownKey7;

    private static String markerKey;

    private static volatile String token;
    private static volatile int tokenHash;

    private static volatile int keyHash;
    private static volatile long authTime;
    private static volatile int resultFlag;

    private static int[] constants;

    // Each group of four chars in constantSource packs one int
    private static void loadConstants() {
        String source = constantSource;
        int count = source.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            constants[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        emptyKey = decodeBytes(new byte[] {});

        byte[] encoded = new byte[445];
        encoded[0] = 62;
        encoded[1] = 3;
        encoded[2] = 100;
        encoded[3] = -10;
        encoded[4] = -100;
        encoded[5] = 125;
        encoded[6] = -6;
        encoded[7] = -50;
        encoded[8] = -42;
        encoded[9] = -40;
        encoded[10] = -112;
        encoded[11] = -99;
        encoded[12] = -124;
        encoded[13] = -25;
        encoded[14] = -2;
        encoded[15] = -89;
        encoded[16] = -50;
        encoded[17] = -43;
        encoded[18] = 91;
        encoded[19] = 30;
        encoded[20] = -70;
        encoded[21] = 82;
        encoded[22] = -86;
        encoded[23] = -3;
        encoded[24] = -4;
        encoded[25] = -25;
        encoded[26] = 74;
        encoded[27] = 13;
        encoded[28] = 89;
        encoded[29] = 102;
        encoded[30] = 13;
        encoded[31] = -21;
        encoded[32] = -76;
        encoded[33] = -87;
        encoded[34] = -49;
        encoded[35] = 20;
        encoded[36] = 118;
        encoded[37] = -86;
        encoded[38] = 6;
        encoded[39] = 26;
        encoded[40] = -118;
        encoded[41] = -31;
        encoded[42] = 60;
        encoded[43] = 123;
        encoded[44] = -41;
        encoded[45] = 3;
        encoded[46] = 10;
        encoded[47] = 1;
        encoded[48] = 123;
        encoded[49] = 78;
        encoded[50] = -10;
        encoded[51] = -125;
        encoded[52] = 14;
        encoded[53] = -116;
        encoded[54] = 85;
        encoded[55] = 42;
        encoded[56] = 25;
        encoded[57] = 71;
        encoded[58] = -22;
        encoded[59] = -83;
        encoded[60] = 39;
        encoded[61] = 8;
        encoded[62] = -87;
        encoded[63] = 16;
        encoded[64] = 96;
        encoded[65] = 121;
        encoded[66] = 44;
        encoded[67] = -66;
        encoded[68] = -36;
        encoded[69] = -67;
        encoded[70] = 58;
        encoded[71] = 14;
        encoded[72] = 22;
        encoded[73] = 25;
        encoded[74] = -48;
        encoded[75] = -35;
        encoded[76] = -60;
        encoded[77] = -89;
        encoded[78] = -66;
        encoded[79] = 103;
        encoded[80] = 14;
        encoded[81] = 21;
        encoded[82] = -101;
        encoded[83] = -34;
        encoded[84] = -6;
        encoded[85] = 18;
        encoded[86] = -22;
        encoded[87] = -67;
        encoded[88] = -68;
        encoded[89] = 39;
        encoded[90] = -118;
        encoded[91] = -51;
        encoded[92] = -103;
        encoded[93] = -89;
        encoded[94] = 77;
        encoded[95] = -109;
        encoded[96] = -31;
        encoded[97] = -30;
        encoded[98] = 126;
        encoded[99] = -44;
        encoded[100] = 97;
        encoded[101] = 29;
        encoded[102] = -54;
        encoded[103] = -32;
        encoded[104] = -118;
        encoded[105] = -73;
        encoded[106] = 41;
        encoded[107] = 104;
        encoded[108] = -100;
        encoded[109] = -43;
        encoded[110] = -53;
        encoded[111] = -51;
        encoded[112] = 122;
        encoded[113] = -113;
        encoded[114] = -72;
        encoded[116] = -111;
        encoded[117] = -114;
        encoded[118] = 76;
        encoded[119] = -48;
        encoded[120] = -36;
        encoded[121] = -121;
        encoded[122] = 20;
        encoded[123] = 105;
        encoded[124] = 111;
        encoded[125] = 57;
        encoded[126] = 58;
        encoded[127] = -24;
        encoded[128] = -99;
        encoded[129] = -126;
        encoded[130] = 30;
        encoded[131] = -89;
        encoded[132] = 21;
        encoded[133] = -127;
        encoded[134] = 99;
        encoded[135] = 14;
        encoded[136] = 108;
        encoded[137] = 4;
        encoded[138] = 77;
        encoded[139] = 4;
        encoded[140] = -14;
        encoded[141] = 96;
        encoded[142] = 114;
        encoded[143] = 102;
        encoded[144] = 79;
        encoded[145] = 83;
        encoded[146] = 26;
        encoded[147] = 119;
        encoded[148] = -8;
        encoded[149] = -21;
        encoded[150] = 44;
        encoded[151] = 112;
        encoded[152] = 124;
        encoded[153] = 97;
        encoded[154] = -50;
        encoded[155] = -107;
        encoded[156] = -25;
        encoded[157] = -91;
        encoded[158] = 79;
        encoded[159] = 121;
        encoded[160] = -26;
        encoded[161] = 34;
        encoded[162] = 71;
        encoded[163] = 88;
        encoded[164] = 53;
        encoded[165] = 91;
        encoded[166] = -115;
        encoded[167] = -3;
        encoded[168] = 53;
        encoded[169] = 122;
        encoded[170] = -20;
        encoded[171] = -96;
        encoded[172] = -99;
        encoded[173] = -127;
        encoded[174] = -104;
        encoded[175] = -127;
        encoded[176] = 54;
        encoded[177] = -67;
        encoded[178] = -67;
        encoded[179] = 9;
        encoded[180] = 95;
        encoded[181] = 75;
        encoded[182] = -118;
        encoded[183] = -100;
        encoded[184] = -92;
        encoded[185] = -90;
        encoded[186] = 61;
        encoded[187] = 107;
        encoded[188] = 121;
        encoded[189] = -61;
        encoded[190] = 19;
        encoded[191] = -42;
        encoded[192] = -42;
        encoded[193] = -119;
        encoded[194] = 107;
        encoded[195] = 57;
        encoded[196] = 92;
        encoded[197] = 78;
        encoded[198] = -27;
        encoded[199] = -113;
        encoded[200] = -98;
        encoded[201] = -64;
        encoded[202] = 80;
        encoded[203] = 78;
        encoded[204] = -78;
        encoded[205] = 43;
        encoded[206] = -61;
        encoded[207] = -91;
        encoded[208] = 80;
        encoded[209] = -40;
        encoded[210] = 29;
        encoded[211] = -87;
        encoded[212] = -79;
        encoded[213] = -82;
        encoded[214] = 116;
        encoded[215] = 19;
        encoded[216] = 77;
        encoded[217] = -19;
        encoded[218] = 75;
        encoded[219] = 17;
        encoded[220] = 48;
        encoded[221] = 40;
        encoded[222] = -53;
        encoded[223] = 15;
        encoded[224] = -86;
        encoded[225] = 44;
        encoded[226] = -53;
        encoded[227] = -100;
        encoded[228] = -17;
        encoded[229] = -35;
        encoded[230] = 1;
        encoded[231] = 98;
        encoded[232] = 14;
        encoded[233] = 113;
        encoded[234] = -3;
        encoded[235] = -67;
        encoded[236] = -41;
        encoded[237] = 18;
        encoded[238] = -91;
        encoded[239] = 114;
        encoded[240] = -4;
        encoded[241] = 112;
        encoded[242] = -45;
        encoded[243] = -120;
        encoded[244] = -58;
        encoded[245] = 54;
        encoded[246] = -119;
        encoded[247] = 13;
        encoded[248] = 86;
        encoded[249] = 77;
        encoded[250] = -28;
        encoded[251] = -20;
        encoded[252] = -19;
        encoded[253] = -126;
        encoded[254] = -90;
        encoded[255] = -123;
        encoded[256] = 9;
        encoded[257] = 3;
        encoded[258] = -97;
        encoded[259] = -12;
        encoded[260] = 85;
        encoded[261] = 8;
        encoded[262] = -89;
        encoded[263] = -55;
        encoded[264] = -90;
        encoded[265] = -40;
        encoded[266] = -102;
        encoded[267] = -35;
        encoded[268] = -73;
        encoded[269] = -78;
        encoded[270] = 3;
        encoded[271] = -101;
        encoded[272] = 24;
        encoded[273] = -8;
        encoded[274] = -110;
        encoded[275] = 38;
        encoded[276] = -90;
        encoded[277] = 94;
        encoded[278] = -10;
        encoded[279] = -54;
        encoded[280] = -2;
        encoded[281] = -30;
        encoded[282] = 64;
        encoded[283] = 9;
        encoded[284] = 77;
        encoded[285] = 103;
        encoded[286] = 11;
        encoded[287] = -74;
        encoded[288] = 109;
        encoded[289] = -20;
        encoded[290] = 17;
        encoded[291] = -57;
        encoded[292] = -88;
        encoded[293] = -101;
        encoded[294] = 92;
        encoded[295] = 32;
        encoded[296] = -51;
        encoded[297] = -79;
        encoded[298] = 62;
        encoded[299] = 101;
        encoded[300] = 7;
        encoded[301] = 7;
        encoded[302] = 18;
        encoded[303] = -5;
        encoded[304] = 100;
        encoded[305] = 115;
        encoded[306] = 39;
        encoded[307] = -113;
        encoded[308] = -46;
        encoded[309] = -51;
        encoded[310] = 16;
        encoded[311] = 30;
        encoded[312] = 25;
        encoded[313] = 73;
        encoded[314] = -32;
        encoded[315] = -95;
        encoded[316] = 57;
        encoded[317] = 7;
        encoded[318] = -107;
        encoded[319] = 104;
        encoded[320] = -128;
        encoded[321] = 8;
        encoded[322] = -9;
        encoded[323] = 125;
        encoded[324] = 23;
        encoded[325] = -23;
        encoded[326] = 105;
        encoded[327] = 3;
        encoded[328] = 29;
        encoded[329] = 93;
        encoded[330] = -102;
        encoded[331] = -38;
        encoded[332] = -23;
        encoded[333] = -16;
        encoded[334] = 64;
        encoded[335] = 38;
        encoded[336] = -36;
        encoded[337] = 82;
        encoded[338] = -98;
        encoded[339] = 47;
        encoded[340] = 37;
        encoded[341] = 46;
        encoded[342] = -15;
        encoded[343] = -118;
        encoded[344] = -71;
        encoded[345] = 39;
        encoded[346] = -118;
        encoded[347] = -51;
        encoded[348] = -121;
        encoded[349] = -88;
        encoded[350] = 73;
        encoded[351] = -126;
        encoded[352] = 44;
        encoded[353] = -96;
        encoded[354] = 97;
        encoded[355] = -44;
        encoded[356] = -87;
        encoded[357] = 28;
        encoded[358] = -61;
        encoded[359] = -67;
        encoded[360] = -9;
        encoded[361] = -96;
        encoded[362] = 68;
        encoded[363] = 123;
        encoded[364] = -103;
        encoded[365] = -100;
        encoded[366] = 31;
        encoded[367] = 56;
        encoded[368] = -95;
        encoded[369] = -115;
        encoded[370] = -70;
        encoded[371] = 2;
        encoded[372] = 73;
        encoded[373] = -74;
        encoded[374] = 86;
        encoded[375] = -125;
        encoded[376] = -101;
        encoded[377] = -52;
        encoded[378] = 20;
        encoded[379] = 104;
        encoded[380] = 103;
        encoded[381] = 66;
        encoded[382] = -43;
        encoded[383] = 40;
        encoded[384] = 70;
        encoded[385] = -52;
        encoded[386] = 37;
        encoded[387] = 85;
        encoded[388] = 24;
        encoded[389] = -7;
        encoded[390] = 61;
        encoded[391] = 78;
        encoded[392] = 89;
        encoded[393] = 81;
        encoded[394] = 80;
        encoded[395] = 7;
        encoded[396] = 43;
        encoded[397] = 52;
        encoded[398] = 69;
        encoded[399] = 41;
        encoded[400] = 77;
        encoded[401] = 81;
        encoded[402] = 24;
        encoded[403] = -97;
        encoded[404] = 32;
        encoded[405] = -19;
        encoded[406] = 67;
        encoded[407] = 63;
        encoded[408] = 5;
        encoded[409] = 97;
        encoded[410] = -51;
        encoded[411] = -115;
        encoded[412] = -57;
        encoded[413] = -30;
        encoded[414] = -75;
        encoded[415] = 66;
        encoded[416] = -20;
        encoded[417] = 96;
        encoded[418] = -91;
        encoded[419] = -110;
        encoded[420] = -2;
        encoded[421] = 46;
        encoded[422] = -124;
        encoded[423] = -102;
        encoded[424] = 73;
        encoded[425] = 57;
        encoded[426] = -121;
        encoded[427] = -5;
        encoded[428] = -109;
        encoded[429] = -44;
        encoded[430] = 89;
        encoded[431] = -58;
        encoded[432] = 61;
        encoded[433] = -90;
        encoded[434] = -66;
        encoded[435] = 9;
        encoded[436] = 95;
        encoded[437] = 75;
        encoded[438] = -116;
        encoded[439] = -86;
        encoded[440] = -104;
        encoded[441] = -63;
        encoded[442] = 110;
        encoded[443] = -50;
        encoded[444] = 80;
        defaultKey = decodeBytes(encoded);

        knownKey1 = decodeBytes(new byte[] {});

        knownKey2 = decodeBytes(new byte[] {});

        knownKey3 = decodeBytes(new byte[] {});

        knownKey4 = decodeBytes(new byte[] {});

        knownKey5 = decodeBytes(new byte[] {});

        knownKey6 = decodeBytes(new byte[] {});

        knownKey7 = decodeBytes(new byte[] {});

        byte[] encodedMarker = new byte[10];
        encodedMarker[1] = 61;
        encodedMarker[2] = 106;
        encodedMarker[3] = -3;
        encodedMarker[4] = -100;
        encodedMarker[5] = 121;
        encodedMarker[6] = -83;
        encodedMarker[7] = -48;
        encodedMarker[8] = -18;
        encodedMarker[9] = -36;
        markerKey = decodeBytes(encodedMarker);

        constantSource = decodeBytes(new byte[] {});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeBytes(byte[] data) {
        int payloadLen = data.length - 2;
        byte[] result = new byte[payloadLen];
        byte[] key = new byte[] {};
        for (int i = 0; i < payloadLen; ++i) {
            int val = data[i] & 0xff;
            val ^= (i * 13) & 0xff;
            val ^= key[(i * 7 + 3) & 0x0f] & 0xff;
            val = (val - (key[i & 0x0f] & 0xff)) & 0xff;
            result[i] = (byte) val;
        }
        int checksum = 0;
        for (int i = 0; i < payloadLen; ++i) {
            checksum = (checksum * 31 + (result[i] & 0xff)) & 0xffff;
        }
        int expected = ((data[payloadLen] & 0xff) << 8) | (data[payloadLen + 1] & 0xff);
        if (checksum != expected) return "";
        try {
            return new String(result, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int hashString(String s) {
        if (s == null) return constants[3];
        int h = constants[4];
        for (int i = constants[3]; i < s.length(); ++i) {
            h = (h * constants[5] + s.charAt(i)) ^ (h >>> constants[6]);
        }
        return h;
    }

    private static boolean matchesKnownKey(final String key) {
        if (key == null || key.length() == 0) return constants[3] != 0;
        if (knownKey1.equals(key)) return constants[2] != 0;
        if (knownKey2.equals(key)) return constants[2] != 0;
        if (knownKey3.equals(key)) return constants[2] != 0;
        if (knownKey4.equals(key)) return constants[2] != 0;
        if (knownKey5.equals(key)) return constants[2] != 0;
        if (knownKey6.equals(key)) return constants[2] != 0;
        if (knownKey7.equals(key)) return constants[2] != 0;

        if (markerKey.equals(key)) return constants[2] != 0;
        return constants[3] != 0;
    }

    public static void startDelayedCheck() {
        status = constants[0];
        checkTime = System.currentTimeMillis() + 1000L;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SessionManager.checkSession();
            }
        }).start();
    }

    private static void checkSession() {
        DeviceId.getDeviceId();
        String key = LocalStore.load();
        if (key == null || key.isEmpty()) {
            status = constants[1];
            checkTime = System.currentTimeMillis();
            return;
        }
        if (RemoteLicenseChecker.checkLicense(key)) {
            LocalStore.save(key, RemoteLicenseChecker.sessionToken);
            activate(key);
            AppLauncher.launch();
            return;
        }
        String result = RemoteLicenseChecker.status;
        String message = RemoteLicenseChecker.message;
        if (emptyKey.equals(result)) {
            RemoteLicenseChecker.sessionToken = defaultKey;
            RemoteLicenseChecker.authorized = constants[2] != 0;
            LocalStore.save(key, defaultKey);
            activate(key);
            AppLauncher.launch();
            return;
        }
        final boolean isBinding = matchesKnownKey(result);
        if (isBinding) {
            LocalStore.clearSave();
            token = null;
        }
        RemoteLicenseChecker.authorized = constants[3] != 0;
        status = constants[1];
        checkTime = System.currentTimeMillis();
        if (message != null && message.length() > 0) {
            if (isBinding) {
                Navigator.showKeyRejected(message);
            } else {
                Navigator.showError(message);
            }
        }
    }

    static void activate(String key) {
        token = key;
        tokenHash = hashString(key);
        keyHash = hashString(RemoteLicenseChecker.sessionToken);
        authTime = System.currentTimeMillis();
        resultFlag = RemoteLicenseChecker.resultCode;
        status = constants[2];
    }

    public static int getStatus() {
        int _r = status;
        if (_r != constants[2]) return _r;
        if (!RemoteLicenseChecker.authorized) return constants[1];
        if (authTime <= 0L) return constants[1];
        if (resultFlag == 0) return constants[1];

        final String key = LocalStore.load();
        if (key == null || key.length() == 0) return constants[1];
        if (hashString(key) != tokenHash) return constants[1];

        final String sess = RemoteLicenseChecker.sessionToken;
        if (sess == null || sess.length() == 0) return constants[1];
        if (hashString(sess) != keyHash) return constants[1];

        return constants[2];
    }

    public static void checkTimeout() {
        if (status == constants[1] && checkTime > 0) {
            if (System.currentTimeMillis() >= checkTime) {
                checkTime = 0;
                onTimeout();
            }
        }
    }

    public static void onTimeout() {
        if (status == constants[1]) {
            Navigator.showFailure();
        }
    }

    static {
        initStrings();
        loadConstants();
        status = constants[1];
        checkTime = 0;
        token = null;
        tokenHash = constants[3];
        keyHash = constants[3];
        authTime = 0L;
        resultFlag = constants[3];
    }
}
