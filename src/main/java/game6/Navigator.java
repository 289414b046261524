package game6;

public final class Navigator {
  // Unmasks the payload and returns it only if the trailing 16-bit checksum matches.
  private static String decodeChecked(byte[] value) {
    // The last two bytes of the input hold a big-endian checksum, so only the bytes before them
    // are unmasked; the loops below and the checksum read rely on this split.
    int payloadLength = value.length - 2;
    byte[] decoded = new byte[payloadLength];
    byte[] mask = new byte[]{};

    // Each payload byte is unmasked in three steps: XOR with the low byte of index*13, XOR with a
    // mask byte chosen by (index*7+3)&15, then subtract a second mask byte chosen by index&15. For
    // index 2 that gives position 26 and maskIndex (14+3)&15 = 1.
    for(int index = 0; index < payloadLength; ++index) {
      int maskedValue = value[index] & 255;
      // Multiplication binds tighter than &, so this is (index*13)&255; index 20 gives 260&255 =
      // 4.
      int position = index * 13 & 255;
      int maskIndex = index * 7 + 3 & 15;
      maskedValue ^= position;
      maskedValue ^= mask[maskIndex] & 255;
      int shift = mask[index & 15] & 255;
      // The subtraction can go negative, and &255 wraps it back into a byte: 5 - 10 = -5, and -5 &
      // 255 = 251.
      decoded[index] = (byte)(maskedValue - shift & 255);
    }

    int checksum = 0;

    for(int index = 0; index < payloadLength; ++index) {
      // Rolling hash over the unmasked bytes, cut to 16 bits after each step so it never overflows
      // an int. For the bytes 1 then 2 it goes 0 to 1, then 1*31+2 = 33.
      checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
    }

    // The two trailing bytes are read high byte first: 0x12 followed by 0x34 gives 0x1234 = 4660.
    int expectedChecksum = (value[payloadLength] & 255) << 8 | value[payloadLength + 1] & 255;
    // A mismatch returns an empty string instead of throwing, so callers see corrupt input only as
    // "" and must cope with that.
    if (checksum != expectedChecksum) {
      return "";
    } else {
      try {
        // The bytes are read as UTF-8; a failure while decoding also becomes "", the same as a
        // checksum mismatch.
        return new String(decoded, 0, payloadLength, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }

  /**
   * Closes whatever dialog GameView shows, then starts the AutoLock timer; no other Navigator
   * state is touched.
   */
  public static void clearState() {
    GameView.activeDialog = null;
    AutoLock.startLockTimer();
  }

  // Packs every four chars of the decoded table string into one int.
  private static void initIntTable() {
    // encodedTable must already be set by initTables, or this reads null.
    String packed = encodedTable;
    // Integer division drops a tail of one to three chars: a 10-char string yields 2 ints and its
    // last 2 chars are ignored.
    int count = packed.length() / 4;
    intTable = new int[count];

    for(int i = 0; i < count; ++i) {
      // The four chars go into the four bytes of the int, highest first; each char must fit in 8
      // bits, because a larger char value would OR into the slot of the char before it.
      intTable[i] = packed.charAt(i * 4) << 24
              | packed.charAt(i * 4 + 1) << 16
              | packed.charAt(i * 4 + 2) << 8
              | packed.charAt(i * 4 + 3);
    }
  }

  /**
   * Needs intTable and charsetName to be set, so it may only run after the static initializer has
   * finished.
   */
  private static String xorDecode(byte[] value) {
    byte[] decoded = new byte[value.length];
    // Decoding starts at index intTable[0]; any bytes before that stay zero in the output. The key
    // byte is (intTable[2] + index*intTable[3]) & intTable[4], because + and * bind tighter than
    // &, and & binds tighter than ^.
    for(int index = intTable[0]; index < value.length; ++index) {
      decoded[index] = (byte)(value[index] ^ intTable[2] + index * intTable[3] & intTable[4]);
    }

    try {
      // The byte-to-text conversion uses the charset name set in initTables; an unknown name or a
      // decoding error gives "".
      return new String(decoded, charsetName);
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Fills charsetName and encodedTable. It must run before initIntTable, which reads encodedTable.
   */
  private static void initTables() {
    charsetName = decodeChecked(new byte[0]);

    // 485 bytes, which is 483 payload bytes plus the 2 checksum bytes that decodeChecked reads
    // from the end. Slots 258 and 377 are never assigned, so they keep Java's default of zero.
    byte[] idTable = new byte[485];
    idTable[0] = (byte)125;
    idTable[1] = (byte)5;
    idTable[2] = (byte)-33;
    idTable[3] = (byte)-64;
    idTable[4] = (byte)-102;
    idTable[5] = (byte)-3;
    idTable[6] = (byte)30;
    idTable[7] = (byte)26;
    idTable[8] = (byte)108;
    idTable[9] = (byte)22;
    idTable[10] = (byte)44;
    idTable[11] = (byte)-69;
    idTable[12] = (byte)105;
    idTable[13] = (byte)51;
    idTable[14] = (byte)-64;
    idTable[15] = (byte)-45;
    idTable[16] = (byte)-83;
    idTable[17] = (byte)-43;
    idTable[18] = (byte)47;
    idTable[19] = (byte)-19;
    idTable[20] = (byte)-21;
    idTable[21] = (byte)3;
    idTable[22] = (byte)40;
    idTable[23] = (byte)3;
    idTable[24] = (byte)-106;
    idTable[25] = (byte)38;
    idTable[26] = (byte)-4;
    idTable[27] = (byte)6;
    idTable[28] = (byte)-38;
    idTable[29] = (byte)-96;
    idTable[30] = (byte)-16;
    idTable[31] = (byte)-118;
    idTable[32] = (byte)-102;
    idTable[33] = (byte)37;
    idTable[34] = (byte)127;
    idTable[35] = (byte)32;
    idTable[36] = (byte)122;
    idTable[37] = (byte)93;
    idTable[38] = (byte)-80;
    idTable[39] = (byte)-71;
    idTable[40] = (byte)12;
    idTable[41] = (byte)118;
    idTable[42] = (byte)115;
    idTable[43] = (byte)-79;
    idTable[44] = (byte)-55;
    idTable[45] = (byte)-45;
    idTable[46] = (byte)59;
    idTable[47] = (byte)122;
    idTable[48] = (byte)13;
    idTable[49] = (byte)117;
    idTable[50] = (byte)59;
    idTable[51] = (byte)112;
    idTable[52] = (byte)10;
    idTable[53] = (byte)13;
    idTable[54] = (byte)-25;
    idTable[55] = (byte)116;
    idTable[56] = (byte)-109;
    idTable[57] = (byte)-61;
    idTable[58] = (byte)29;
    idTable[59] = (byte)34;
    idTable[60] = (byte)-74;
    idTable[61] = (byte)-51;
    idTable[62] = (byte)-55;
    idTable[63] = (byte)42;
    idTable[64] = (byte)61;
    idTable[65] = (byte)69;
    idTable[66] = (byte)-100;
    idTable[67] = (byte)125;
    idTable[68] = (byte)-101;
    idTable[69] = (byte)-6;
    idTable[70] = (byte)29;
    idTable[71] = (byte)36;
    idTable[72] = (byte)-29;
    idTable[73] = (byte)-109;
    idTable[74] = (byte)3;
    idTable[75] = (byte)81;
    idTable[76] = (byte)41;
    idTable[77] = (byte)115;
    idTable[78] = (byte)-100;
    idTable[79] = (byte)95;
    idTable[80] = (byte)46;
    idTable[81] = (byte)88;
    idTable[82] = (byte)48;
    idTable[83] = (byte)45;
    idTable[84] = (byte)-85;
    idTable[85] = (byte)42;
    idTable[86] = (byte)-87;
    idTable[87] = (byte)41;
    idTable[88] = (byte)124;
    idTable[89] = (byte)-26;
    idTable[90] = (byte)-53;
    idTable[91] = (byte)1;
    idTable[92] = (byte)89;
    idTable[93] = (byte)35;
    idTable[94] = (byte)-82;
    idTable[95] = (byte)-113;
    idTable[96] = (byte)-34;
    idTable[97] = (byte)-88;
    idTable[98] = (byte)-32;
    idTable[99] = (byte)29;
    idTable[100] = (byte)-5;
    idTable[101] = (byte)91;
    idTable[102] = (byte)-46;
    idTable[103] = (byte)-124;
    idTable[104] = (byte)3;
    idTable[105] = (byte)115;
    idTable[106] = (byte)-115;
    idTable[107] = (byte)-78;
    idTable[108] = (byte)-58;
    idTable[109] = (byte)92;
    idTable[110] = (byte)64;
    idTable[111] = (byte)-70;
    idTable[112] = (byte)-51;
    idTable[113] = (byte)-75;
    idTable[114] = (byte)7;
    idTable[115] = (byte)-51;
    idTable[116] = (byte)11;
    idTable[117] = (byte)-118;
    idTable[118] = (byte)109;
    idTable[119] = (byte)-76;
    idTable[120] = (byte)83;
    idTable[121] = (byte)3;
    idTable[122] = (byte)-43;
    idTable[123] = (byte)-95;
    idTable[124] = (byte)-71;
    idTable[125] = (byte)-61;
    idTable[126] = (byte)10;
    idTable[127] = (byte)47;
    idTable[128] = (byte)-66;
    idTable[129] = (byte)-56;
    idTable[130] = (byte)-128;
    idTable[131] = (byte)-67;
    idTable[132] = (byte)91;
    idTable[133] = (byte)-69;
    idTable[134] = (byte)56;
    idTable[135] = (byte)-103;
    idTable[136] = (byte)-20;
    idTable[137] = (byte)-106;
    idTable[138] = (byte)69;
    idTable[139] = (byte)-46;
    idTable[140] = (byte)-90;
    idTable[141] = (byte)-4;
    idTable[142] = (byte)7;
    idTable[143] = (byte)31;
    idTable[144] = (byte)110;
    idTable[145] = (byte)23;
    idTable[146] = (byte)81;
    idTable[147] = (byte)109;
    idTable[148] = (byte)107;
    idTable[149] = (byte)-22;
    idTable[150] = (byte)13;
    idTable[151] = (byte)20;
    idTable[152] = (byte)-13;
    idTable[153] = (byte)-29;
    idTable[154] = (byte)47;
    idTable[155] = (byte)65;
    idTable[156] = (byte)25;
    idTable[157] = (byte)99;
    idTable[158] = (byte)97;
    idTable[159] = (byte)10;
    idTable[160] = (byte)93;
    idTable[161] = (byte)37;
    idTable[162] = (byte)66;
    idTable[163] = (byte)93;
    idTable[164] = (byte)-69;
    idTable[165] = (byte)26;
    idTable[166] = (byte)-3;
    idTable[167] = (byte)-60;
    idTable[168] = (byte)-61;
    idTable[169] = (byte)-77;
    idTable[170] = (byte)93;
    idTable[171] = (byte)114;
    idTable[172] = (byte)6;
    idTable[173] = (byte)28;
    idTable[174] = (byte)-25;
    idTable[175] = (byte)-65;
    idTable[176] = (byte)-50;
    idTable[177] = (byte)-72;
    idTable[178] = (byte)45;
    idTable[179] = (byte)-16;
    idTable[180] = (byte)-118;
    idTable[181] = (byte)-115;
    idTable[182] = (byte)17;
    idTable[183] = (byte)9;
    idTable[184] = (byte)92;
    idTable[185] = (byte)6;
    idTable[186] = (byte)62;
    idTable[187] = (byte)-31;
    idTable[188] = (byte)121;
    idTable[189] = (byte)3;
    idTable[190] = (byte)-13;
    idTable[191] = (byte)-17;
    idTable[192] = (byte)-2;
    idTable[193] = (byte)-120;
    idTable[194] = (byte)-64;
    idTable[195] = (byte)-3;
    idTable[196] = (byte)27;
    idTable[197] = (byte)122;
    idTable[198] = (byte)-56;
    idTable[199] = (byte)89;
    idTable[200] = (byte)44;
    idTable[201] = (byte)86;
    idTable[202] = (byte)24;
    idTable[203] = (byte)-110;
    idTable[204] = (byte)-26;
    idTable[205] = (byte)-68;
    idTable[206] = (byte)71;
    idTable[207] = (byte)-33;
    idTable[208] = (byte)-82;
    idTable[209] = (byte)-41;
    idTable[210] = (byte)-31;
    idTable[211] = (byte)-83;
    idTable[212] = (byte)43;
    idTable[213] = (byte)-86;
    idTable[214] = (byte)77;
    idTable[215] = (byte)84;
    idTable[216] = (byte)-77;
    idTable[217] = (byte)35;
    idTable[218] = (byte)63;
    idTable[219] = (byte)-127;
    idTable[220] = (byte)-39;
    idTable[221] = (byte)-93;
    idTable[222] = (byte)38;
    idTable[223] = (byte)15;
    idTable[224] = (byte)94;
    idTable[225] = (byte)40;
    idTable[226] = (byte)96;
    idTable[227] = (byte)-99;
    idTable[228] = (byte)123;
    idTable[229] = (byte)-38;
    idTable[230] = (byte)108;
    idTable[231] = (byte)-7;
    idTable[232] = (byte)-52;
    idTable[233] = (byte)-74;
    idTable[234] = (byte)-67;
    idTable[235] = (byte)50;
    idTable[236] = (byte)70;
    idTable[237] = (byte)-36;
    idTable[238] = (byte)39;
    idTable[239] = (byte)127;
    idTable[240] = (byte)14;
    idTable[241] = (byte)119;
    idTable[242] = (byte)109;
    idTable[243] = (byte)-80;
    idTable[244] = (byte)-54;
    idTable[245] = (byte)-51;
    idTable[246] = (byte)62;
    idTable[247] = (byte)52;
    idTable[248] = (byte)-45;
    idTable[249] = (byte)-125;
    idTable[250] = (byte)93;
    idTable[251] = (byte)98;
    idTable[252] = (byte)118;
    idTable[253] = (byte)12;
    idTable[254] = (byte)42;
    idTable[255] = (byte)-81;
    idTable[256] = (byte)62;
    idTable[257] = (byte)72;
    idTable[259] = (byte)61;
    idTable[260] = (byte)-37;
    idTable[261] = (byte)59;
    idTable[262] = (byte)-40;
    idTable[263] = (byte)25;
    idTable[264] = (byte)108;
    idTable[265] = (byte)22;
    idTable[266] = (byte)-34;
    idTable[267] = (byte)82;
    idTable[268] = (byte)38;
    idTable[269] = (byte)124;
    idTable[270] = (byte)-121;
    idTable[271] = (byte)-97;
    idTable[272] = (byte)-18;
    idTable[273] = (byte)-105;
    idTable[274] = (byte)-14;
    idTable[275] = (byte)16;
    idTable[276] = (byte)-86;
    idTable[277] = (byte)-83;
    idTable[278] = (byte)81;
    idTable[279] = (byte)-108;
    idTable[280] = (byte)115;
    idTable[281] = (byte)99;
    idTable[282] = (byte)-67;
    idTable[283] = (byte)-126;
    idTable[284] = (byte)-42;
    idTable[285] = (byte)-83;
    idTable[286] = (byte)78;
    idTable[287] = (byte)-49;
    idTable[288] = (byte)-98;
    idTable[289] = (byte)-24;
    idTable[290] = (byte)-96;
    idTable[291] = (byte)-35;
    idTable[292] = (byte)59;
    idTable[293] = (byte)-102;
    idTable[294] = (byte)54;
    idTable[295] = (byte)-71;
    idTable[296] = (byte)12;
    idTable[297] = (byte)118;
    idTable[298] = (byte)99;
    idTable[299] = (byte)-14;
    idTable[300] = (byte)-122;
    idTable[301] = (byte)-100;
    idTable[302] = (byte)103;
    idTable[303] = (byte)63;
    idTable[304] = (byte)78;
    idTable[305] = (byte)56;
    idTable[306] = (byte)-52;
    idTable[307] = (byte)112;
    idTable[308] = (byte)10;
    idTable[309] = (byte)13;
    idTable[310] = (byte)-12;
    idTable[311] = (byte)116;
    idTable[312] = (byte)-109;
    idTable[313] = (byte)-61;
    idTable[314] = (byte)29;
    idTable[315] = (byte)34;
    idTable[316] = (byte)-74;
    idTable[317] = (byte)-52;
    idTable[318] = (byte)-6;
    idTable[319] = (byte)42;
    idTable[320] = (byte)61;
    idTable[321] = (byte)69;
    idTable[322] = (byte)-48;
    idTable[323] = (byte)-128;
    idTable[324] = (byte)-38;
    idTable[325] = (byte)61;
    idTable[326] = (byte)-8;
    idTable[327] = (byte)36;
    idTable[328] = (byte)-29;
    idTable[329] = (byte)-109;
    idTable[330] = (byte)45;
    idTable[331] = (byte)18;
    idTable[332] = (byte)102;
    idTable[333] = (byte)61;
    idTable[334] = (byte)-58;
    idTable[335] = (byte)26;
    idTable[336] = (byte)109;
    idTable[337] = (byte)21;
    idTable[338] = (byte)-71;
    idTable[339] = (byte)45;
    idTable[340] = (byte)-85;
    idTable[341] = (byte)42;
    idTable[342] = (byte)-51;
    idTable[343] = (byte)-44;
    idTable[344] = (byte)51;
    idTable[345] = (byte)-93;
    idTable[346] = (byte)99;
    idTable[347] = (byte)66;
    idTable[348] = (byte)22;
    idTable[349] = (byte)108;
    idTable[350] = (byte)-9;
    idTable[351] = (byte)-113;
    idTable[352] = (byte)-34;
    idTable[353] = (byte)-88;
    idTable[354] = (byte)-22;
    idTable[355] = (byte)29;
    idTable[356] = (byte)-5;
    idTable[357] = (byte)90;
    idTable[358] = (byte)-67;
    idTable[359] = (byte)-124;
    idTable[360] = (byte)3;
    idTable[361] = (byte)112;
    idTable[362] = (byte)-121;
    idTable[363] = (byte)-78;
    idTable[364] = (byte)-58;
    idTable[365] = (byte)92;
    idTable[366] = (byte)-89;
    idTable[367] = (byte)-1;
    idTable[368] = (byte)-114;
    idTable[369] = (byte)-8;
    idTable[370] = (byte)-128;
    idTable[371] = (byte)-51;
    idTable[372] = (byte)11;
    idTable[373] = (byte)-118;
    idTable[374] = (byte)109;
    idTable[375] = (byte)-76;
    idTable[376] = (byte)83;
    idTable[378] = (byte)-47;
    idTable[379] = (byte)-30;
    idTable[380] = (byte)-10;
    idTable[381] = (byte)-116;
    idTable[382] = (byte)87;
    idTable[383] = (byte)47;
    idTable[384] = (byte)-66;
    idTable[385] = (byte)-56;
    idTable[386] = (byte)-40;
    idTable[387] = (byte)64;
    idTable[388] = (byte)26;
    idTable[389] = (byte)125;
    idTable[390] = (byte)-69;
    idTable[391] = (byte)-103;
    idTable[392] = (byte)-20;
    idTable[393] = (byte)-106;
    idTable[394] = (byte)21;
    idTable[395] = (byte)-111;
    idTable[396] = (byte)-23;
    idTable[397] = (byte)-77;
    idTable[398] = (byte)-121;
    idTable[399] = (byte)31;
    idTable[400] = (byte)110;
    idTable[401] = (byte)24;
    idTable[402] = (byte)112;
    idTable[403] = (byte)109;
    idTable[404] = (byte)107;
    idTable[405] = (byte)-22;
    idTable[406] = (byte)10;
    idTable[407] = (byte)20;
    idTable[408] = (byte)-13;
    idTable[409] = (byte)-29;
    idTable[410] = (byte)61;
    idTable[411] = (byte)2;
    idTable[412] = (byte)86;
    idTable[413] = (byte)44;
    idTable[414] = (byte)54;
    idTable[415] = (byte)79;
    idTable[416] = (byte)30;
    idTable[417] = (byte)104;
    idTable[418] = (byte)32;
    idTable[419] = (byte)93;
    idTable[420] = (byte)-69;
    idTable[421] = (byte)27;
    idTable[422] = (byte)-66;
    idTable[423] = (byte)57;
    idTable[424] = (byte)-116;
    idTable[425] = (byte)-10;
    idTable[426] = (byte)-19;
    idTable[427] = (byte)49;
    idTable[428] = (byte)73;
    idTable[429] = (byte)83;
    idTable[430] = (byte)105;
    idTable[431] = (byte)-6;
    idTable[432] = (byte)-115;
    idTable[433] = (byte)-11;
    idTable[434] = (byte)107;
    idTable[435] = (byte)-16;
    idTable[436] = (byte)-118;
    idTable[437] = (byte)-115;
    idTable[438] = (byte)15;
    idTable[439] = (byte)-12;
    idTable[440] = (byte)19;
    idTable[441] = (byte)67;
    idTable[442] = (byte)-99;
    idTable[443] = (byte)-94;
    idTable[444] = (byte)54;
    idTable[445] = (byte)76;
    idTable[446] = (byte)77;
    idTable[447] = (byte)-86;
    idTable[448] = (byte)-67;
    idTable[449] = (byte)-59;
    idTable[450] = (byte)97;
    idTable[451] = (byte)-3;
    idTable[452] = (byte)27;
    idTable[453] = (byte)122;
    idTable[454] = (byte)-99;
    idTable[455] = (byte)-92;
    idTable[456] = (byte)99;
    idTable[457] = (byte)19;
    idTable[458] = (byte)-72;
    idTable[459] = (byte)-110;
    idTable[460] = (byte)-26;
    idTable[461] = (byte)-68;
    idTable[462] = (byte)71;
    idTable[463] = (byte)-33;
    idTable[464] = (byte)-82;
    idTable[465] = (byte)-40;
    idTable[466] = (byte)-117;
    idTable[467] = (byte)-83;
    idTable[468] = (byte)43;
    idTable[469] = (byte)-86;
    idTable[470] = (byte)77;
    idTable[471] = (byte)84;
    idTable[472] = (byte)-77;
    idTable[473] = (byte)35;
    idTable[474] = (byte)-47;
    idTable[475] = (byte)-62;
    idTable[476] = (byte)-106;
    idTable[477] = (byte)-20;
    idTable[478] = (byte)119;
    idTable[479] = (byte)15;
    idTable[480] = (byte)94;
    idTable[481] = (byte)40;
    idTable[482] = (byte)103;
    idTable[483] = (byte)50;
    idTable[484] = (byte)106;
    // If the checksum check fails this is "", initIntTable then builds a zero-length intTable, and
    // the first intTable read in the static initializer throws.
    encodedTable = decodeChecked(idTable);
  }

  /**
   * Opens the input screen for a new entry. Its confirm item is bound to primaryId, so that
   * command can be told apart from the report and notice items.
   */
  public static void startSession() {
    // busy is reset from the table so that submitPending accepts input again. pendingMessage is
    // cleared so that an earlier submission is never flushed into the new session.
    busy = intTable[0] != 0;
    pendingMessage = null;
    GameView.inputScreen.open(xorDecode(targetBytes), new MenuItem2(xorDecode(labelBytes), GameView.instance, primaryId, null), intTable[0]);
  }

  /**
   * Returns its argument so that it can be used inside an expression; the background runnable uses
   * it to reset busy after its request.
   */
  static boolean setBusy(boolean value) {
    busy = value;
    return value;
  }

  /**
   * Shows msg with an unlabelled item on secondaryId, so that a command from this screen can be
   * told apart from the notice (tertiaryId) and the input screen (primaryId).
   */
  public static void sendReport(String msg) {
    GameView.showItem(msg, new MenuItem2("", GameView.instance, secondaryId, null));
  }

  /**
   * The current dialog is dropped before startSession opens the input screen again.
   */
  public static void retry() {
    GameView.activeDialog = null;
    startSession();
  }

  /**
   * Works like sendReport but tags the item with tertiaryId.
   */
  public static void sendNotice(String msg) {
    GameView.showItem(msg, new MenuItem2("", GameView.instance, tertiaryId, null));
  }

  /**
   * Does not send anything itself. It checks the entry, stores it and shows an alert, and
   * flushPending does the actual send once the deadline has passed. While busy is set the call is
   * ignored, which stops a second submission during a request.
   */
  public static void submitPending() {
    if (!busy) {
      String s = GameView.inputScreen.input.getValue();
      // A null field value is treated as empty, so it falls into the blank-input report below
      // instead of throwing.
      if (s == null) {
        s = "";
      }

      String trimmed = s.trim();
      // Input that is only whitespace trims to length 0 and is rejected with a report; nothing is
      // stored.
      if (trimmed.length() == 0) {
        sendReport(xorDecode(emptyMessageBytes));
      } else {
        pendingMessage = trimmed;
        // The send is held back 800 ms: if the current time is 10_000, the deadline is 10_800, and
        // flushPending does nothing before then.
        deadline = System.currentTimeMillis() + 800L;
        // The input dialog is closed before the alert is shown, so that the alert takes its place.
        GameView.activeDialog = null;
        GameView.showAlert(xorDecode(fallbackBytes));
      }
    }
  }

  /**
   * Meant to be polled. It does nothing until a message is pending and the deadline set by
   * submitPending has passed.
   */
  public static void flushPending() {
    if (pendingMessage != null && System.currentTimeMillis() >= deadline) {
      String text = pendingMessage;
      // The field is cleared before the send starts, so a later poll on the same thread does not
      // start a second request for the same text.
      pendingMessage = null;
      sendInBackground(text);
    }
  }

  /**
   * Runs the check on its own thread so the caller's thread is not blocked. busy is set first, so
   * submitPending ignores input until run() resets it.
   */
  private static void sendInBackground(final String text) {
    busy = intTable[1] != 0;
    (new Thread(new Runnable() {
      private static String encodedRunnableTable;
      private static int[] runnableTable;

      static {
        // The runnable keeps its own int table, loaded once when the anonymous class is first
        // initialized and used only by run and shortClassName.
        encodedRunnableTable = decodeChecked(new byte[0]);
        initRunnableTable();
      }

      // Packs every four chars of this runnable's decoded table string into one int.
      private static void initRunnableTable() {
        // The same packing as initIntTable: four chars per int, highest byte first, and a tail
        // shorter than four chars is dropped.
        String packed = encodedRunnableTable;
        int count = packed.length() / 4;
        runnableTable = new int[count];

        for(int i = 0; i < count; ++i) {
          runnableTable[i] = packed.charAt(i * 4) << 24
                  | packed.charAt(i * 4 + 1) << 16
                  | packed.charAt(i * 4 + 2) << 8
                  | packed.charAt(i * 4 + 3);
        }
      }

      @Override
      public void run() {
        int tmpResult;
        String raw;
        try {
          // A true result from isKeyBlocked selects the success path below. The status text is
          // read only after that call has returned, so it reflects this request.
          tmpResult = GameController.isKeyBlocked(text) ? 1 : 0;
          raw = SocketRequester.statusText;
        } catch (Throwable e) {
          // Any Throwable, including Errors, is caught. The flag then comes from the table, and
          // the report text is built from the error prefix, the shortened class name and the
          // exception message when there is one.
          tmpResult = runnableTable[0];
          raw = xorDecode(errorBytes) + shortClassName(e.getClass()) + (e.getMessage() != null ? ": " + e.getMessage() : "");
        }

        // busy is reset on both outcomes, before any UI call, so the screen accepts input again
        // whether the check succeeded or failed.
        setBusy(runnableTable[0] != 0);
        if (tmpResult != 0) {
          // On success the entered text is saved with SocketRequester.token and set as AutoLock's
          // current key. The dialog is then closed and the game is launched, in that order.
          SaveDataStore.saveValues(text, SocketRequester.token);
          AutoLock.setCurrentKey(text);
          GameView.activeDialog = null;
          Launcher2.startGame();
        } else {
          // A null or empty status is replaced by a fixed message, so the user never gets a blank
          // report.
          if (raw == null || raw.length() == 0) {
            raw = xorDecode(messageBytes);
          }

          sendReport(raw);
        }

      }

      // Cuts a class name after the last occurrence of the char whose code is runnableTable[1],
      // skipping runnableTable[2] further chars. If that char does not occur, the full name is
      // returned.
      private String shortClassName(Class cls) {
        String name = cls.getName();
        int sep = name.lastIndexOf(runnableTable[1]);
        if (sep >= 0) {
          name = name.substring(sep + runnableTable[2]);
        }

        return name;
      }
    })).start();
  }

  /**
   * The four ids are derived once in the static initializer and used to bind MenuItem2 entries to
   * GameView.instance.
   */
  public static final int primaryId;
  public static final int secondaryId;
  public static final int tertiaryId;
  public static final int quaternaryId;
  /**
   * Also the value of primaryId; secondaryId, tertiaryId and quaternaryId are table offsets
   * subtracted from it.
   */
  private static final int baseId;
  private static String encodedTable;
  private static int[] intTable;
  private static String charsetName;
  private static final byte[] targetBytes;
  private static final byte[] fallbackBytes;
  private static final byte[] emptyMessageBytes;
  private static final byte[] messageBytes;
  private static final byte[] labelBytes;
  private static final byte[] errorBytes;
  /**
   * These three are volatile because the background thread and the thread calling submitPending
   * and flushPending both read and write them.
   */
  private static volatile boolean busy;
  private static volatile String pendingMessage;
  /**
   * Absolute time in milliseconds from System.currentTimeMillis, set 800 ms ahead by
   * submitPending.
   */
  private static volatile long deadline;

  static {
    // Order matters: initTables fills encodedTable, which initIntTable turns into intTable, and
    // every line after this reads intTable.
    initTables();
    initIntTable();

    // The base id comes from the hash of the class's full name, XORed, masked and ORed with table
    // values, so renaming or moving this class changes every id derived here.
    primaryId = baseId = (Navigator.class.getName().hashCode() ^ intTable[5]) & intTable[6] | intTable[7];
    // The other ids are fixed table offsets below baseId, so they keep the same distance from
    // primaryId whatever the class name hashes to.
    secondaryId = baseId - intTable[1];
    tertiaryId = baseId - intTable[8];
    quaternaryId = baseId - intTable[9];
    // The same reset as in startSession: not busy, nothing pending, and no deadline.
    busy = intTable[0] != 0;
    pendingMessage = null;
    deadline = 0L;

    // Each byte array below is built by writing values from intTable into slots also chosen from
    // intTable; its length is a table entry too. The arrays are only read through xorDecode.
    byte[] targetBuf = new byte[intTable[10]];
    targetBuf[intTable[0]] = (byte)intTable[11];
    targetBuf[intTable[1]] = (byte)intTable[12];
    targetBuf[intTable[8]] = (byte)intTable[13];
    targetBuf[intTable[14]] = (byte)intTable[15];
    targetBuf[intTable[16]] = (byte)intTable[17];
    targetBuf[intTable[9]] = (byte)intTable[18];
    targetBuf[intTable[19]] = (byte)intTable[20];
    targetBuf[intTable[3]] = (byte)intTable[21];
    targetBuf[intTable[22]] = (byte)intTable[23];
    targetBuf[intTable[12]] = (byte)intTable[21];
    targetBuf[intTable[24]] = (byte)intTable[25];
    targetBytes = targetBuf;

    // Text for the alert that submitPending shows while a send is pending.
    byte[] fallbackBuf = new byte[intTable[26]];
    fallbackBuf[intTable[0]] = (byte)intTable[27];
    fallbackBuf[intTable[1]] = (byte)intTable[28];
    fallbackBuf[intTable[8]] = (byte)intTable[12];
    fallbackBuf[intTable[14]] = (byte)intTable[1];
    fallbackBuf[intTable[16]] = (byte)intTable[29];
    fallbackBuf[intTable[9]] = (byte)intTable[30];
    fallbackBuf[intTable[19]] = (byte)intTable[31];
    fallbackBuf[intTable[3]] = (byte)intTable[32];
    fallbackBuf[intTable[22]] = (byte)intTable[33];
    fallbackBuf[intTable[12]] = (byte)intTable[34];
    fallbackBuf[intTable[24]] = (byte)intTable[35];
    fallbackBuf[intTable[10]] = (byte)intTable[36];
    fallbackBuf[intTable[37]] = (byte)intTable[38];
    fallbackBuf[intTable[18]] = (byte)intTable[39];
    fallbackBuf[intTable[40]] = (byte)intTable[41];
    fallbackBuf[intTable[42]] = (byte)intTable[43];
    fallbackBuf[intTable[44]] = (byte)intTable[45];
    fallbackBuf[intTable[29]] = (byte)intTable[46];
    fallbackBuf[intTable[47]] = (byte)intTable[48];
    fallbackBuf[intTable[49]] = (byte)intTable[50];
    fallbackBuf[intTable[11]] = (byte)intTable[51];
    fallbackBuf[intTable[52]] = (byte)intTable[53];
    fallbackBuf[intTable[54]] = (byte)intTable[55];
    fallbackBytes = fallbackBuf;

    // Text for the report shown when the entry is blank after trimming.
    byte[] emptyBuf = new byte[intTable[52]];
    emptyBuf[intTable[0]] = (byte)intTable[37];
    emptyBuf[intTable[1]] = (byte)intTable[11];
    emptyBuf[intTable[8]] = (byte)intTable[1];
    emptyBuf[intTable[14]] = (byte)intTable[56];
    emptyBuf[intTable[16]] = (byte)intTable[57];
    emptyBuf[intTable[9]] = (byte)intTable[58];
    emptyBuf[intTable[19]] = (byte)intTable[59];
    emptyBuf[intTable[3]] = (byte)intTable[60];
    emptyBuf[intTable[22]] = (byte)intTable[61];
    emptyBuf[intTable[12]] = (byte)intTable[62];
    emptyBuf[intTable[24]] = (byte)intTable[41];
    emptyBuf[intTable[10]] = (byte)intTable[63];
    emptyBuf[intTable[37]] = (byte)intTable[56];
    emptyBuf[intTable[18]] = (byte)intTable[42];
    emptyBuf[intTable[40]] = (byte)intTable[29];
    emptyBuf[intTable[42]] = (byte)intTable[64];
    emptyBuf[intTable[44]] = (byte)intTable[45];
    emptyBuf[intTable[29]] = (byte)intTable[46];
    emptyBuf[intTable[47]] = (byte)intTable[48];
    emptyBuf[intTable[49]] = (byte)intTable[50];
    emptyBuf[intTable[11]] = (byte)intTable[65];
    emptyMessageBytes = emptyBuf;

    // Fallback text that run() reports when the status text is null or empty.
    byte[] messageBuf = new byte[intTable[54]];
    messageBuf[intTable[0]] = (byte)intTable[29];
    messageBuf[intTable[1]] = (byte)intTable[16];
    messageBuf[intTable[8]] = (byte)intTable[29];
    messageBuf[intTable[14]] = (byte)intTable[56];
    messageBuf[intTable[16]] = (byte)intTable[66];
    messageBuf[intTable[9]] = (byte)intTable[52];
    messageBuf[intTable[19]] = (byte)intTable[67];
    messageBuf[intTable[3]] = (byte)intTable[68];
    messageBuf[intTable[22]] = (byte)intTable[69];
    messageBuf[intTable[12]] = (byte)intTable[70];
    messageBuf[intTable[24]] = (byte)intTable[71];
    messageBuf[intTable[10]] = (byte)intTable[63];
    messageBuf[intTable[37]] = (byte)intTable[56];
    messageBuf[intTable[18]] = (byte)intTable[40];
    messageBuf[intTable[40]] = (byte)intTable[72];
    messageBuf[intTable[42]] = (byte)intTable[64];
    messageBuf[intTable[44]] = (byte)intTable[45];
    messageBuf[intTable[29]] = (byte)intTable[48];
    messageBuf[intTable[47]] = (byte)intTable[73];
    messageBuf[intTable[49]] = (byte)intTable[74];
    messageBuf[intTable[11]] = (byte)intTable[75];
    messageBuf[intTable[52]] = (byte)intTable[53];
    messageBytes = messageBuf;

    // Label of the confirm item that startSession adds to the input screen.
    byte[] labelBuf = new byte[intTable[37]];
    labelBuf[intTable[0]] = (byte)intTable[29];
    labelBuf[intTable[1]] = (byte)intTable[43];
    labelBuf[intTable[8]] = (byte)intTable[76];
    labelBuf[intTable[14]] = (byte)intTable[37];
    labelBuf[intTable[16]] = (byte)intTable[77];
    labelBuf[intTable[9]] = (byte)intTable[30];
    labelBuf[intTable[19]] = (byte)intTable[78];
    labelBuf[intTable[3]] = (byte)intTable[79];
    labelBuf[intTable[22]] = (byte)intTable[33];
    labelBuf[intTable[12]] = (byte)intTable[35];
    labelBuf[intTable[24]] = (byte)intTable[1];
    labelBuf[intTable[10]] = (byte)intTable[80];
    labelBytes = labelBuf;

    // Prefix that run() puts in front of the exception class name and message when the check
    // throws.
    byte[] errorBuf = new byte[intTable[3]];
    errorBuf[intTable[0]] = (byte)intTable[54];
    errorBuf[intTable[1]] = (byte)intTable[71];
    errorBuf[intTable[8]] = (byte)intTable[80];
    errorBuf[intTable[14]] = (byte)intTable[81];
    errorBuf[intTable[16]] = (byte)intTable[72];
    errorBuf[intTable[9]] = (byte)intTable[67];
    errorBuf[intTable[19]] = (byte)intTable[20];
    errorBytes = errorBuf;
  }

  /**
   * The private constructor stops instantiation, since every member is static.
   */
  private Navigator() {}
}
