/*
 * Holds a creature's kind alongside tables shared by every instance: a string built from a fixed
 * byte array, an int table and a set of byte rows. initConstantData fills a 927-byte array in
 * place and passes it to decodeString38, keeping the result in the static constantData. lookup2
 * subtracts constants[3] from the instance's kind to choose a row of codeTableE, then reads that
 * row at a position wrapped by the row's length. On any exception during that lookup it returns
 * constants[1] instead. Both the row offset and the fallback come from constants, so constants and
 * codeTableE must be filled before lookup2 runs.
 */
package game4;

/**
 * Final, so it cannot be subclassed; on top of Entity it adds a kind that selects which shared
 * byte row this instance reads.
 */
public final class Creature extends Entity {
    /**
     * Static, so one value serves every Creature; it is replaced wholesale each time
     * initConstantData runs, and holds null until then.
     */
    private static String constantData;
    /**
     * Shared int table that lookup2 depends on: index 3 is subtracted from kind to pick a row, and
     * index 1 is the fallback result, so it needs at least four entries before lookup2 is called.
     */
    private static int[] constants;
    private static int guard;
    /**
     * One byte row per kind, addressed by kind minus constants[3]; rows may differ in length
     * because lookup2 wraps each position by the length of the row it picked.
     */
    private static byte[][] codeTableE;

    private int animStep2;
    /**
     * Public and unchecked here; any value is accepted, and a kind whose offset row does not exist
     * only surfaces in lookup2 as the constants[1] fallback.
     */
    public int kind;

    // Builds the packed string data and decodes it into constantData.
    private static void initConstantData() {
        if (guard != guard) {
            int value = guard;
        }
        // The length must stay above the highest index written (926), or the last assignment
        // throws ArrayIndexOutOfBoundsException; a new byte array starts all zero, so any index
        // not assigned below is passed on as zero.
        byte[] data = new byte[927];
        // Each literal is an int from 0 to 255 cast to byte; values above 127 wrap to negatives,
        // so (byte)216 is stored as 216 - 256 = -40, and the cast is what lets these literals
        // compile at all.
        data[0] = (byte)216; data[1] = (byte)217; data[2] = (byte)213; data[3] = (byte)111; data[4] = (byte)143; data[5] = (byte)32; data[6] = (byte)157; data[7] = (byte)52;
        data[8] = (byte)138; data[9] = (byte)152; data[10] = (byte)126; data[11] = (byte)224; data[12] = (byte)197; data[13] = (byte)5; data[14] = (byte)42; data[15] = (byte)202;
        data[16] = (byte)8; data[17] = (byte)9; data[18] = (byte)37; data[19] = (byte)126; data[20] = (byte)231; data[21] = (byte)112; data[22] = (byte)205; data[23] = (byte)68;
        data[24] = (byte)219; data[25] = (byte)180; data[26] = (byte)235; data[27] = (byte)113; data[28] = (byte)240; data[29] = (byte)214; data[30] = (byte)46; data[31] = (byte)219;
        data[32] = (byte)120; data[33] = (byte)121; data[34] = (byte)51; data[35] = (byte)95; data[36] = (byte)111; data[37] = (byte)128; data[38] = (byte)61; data[39] = (byte)89;
        data[40] = (byte)19; data[41] = (byte)183; data[42] = (byte)155; data[43] = (byte)1; data[44] = (byte)184; data[45] = (byte)164; data[46] = (byte)9; data[47] = (byte)43;
        data[48] = (byte)68; data[49] = (byte)169; data[50] = (byte)69; data[51] = (byte)217; data[52] = (byte)88; data[53] = (byte)160; data[54] = (byte)109; data[55] = (byte)164;
        data[56] = (byte)68; data[57] = (byte)5; data[58] = (byte)39; data[59] = (byte)209; data[60] = (byte)144; data[61] = (byte)244; data[62] = (byte)122; data[63] = (byte)123;
        data[64] = (byte)152; data[65] = (byte)153; data[66] = (byte)51; data[67] = (byte)48; data[68] = (byte)207; data[69] = (byte)224; data[70] = (byte)58; data[71] = (byte)244;
        data[72] = (byte)9; data[73] = (byte)23; data[74] = (byte)179; data[75] = (byte)225; data[76] = (byte)64; data[77] = (byte)4; data[78] = (byte)160; data[79] = (byte)75;
        data[80] = (byte)200; data[81] = (byte)201; data[82] = (byte)224; data[83] = (byte)96; data[84] = (byte)255; data[85] = (byte)48; data[86] = (byte)139; data[87] = (byte)4;
        data[88] = (byte)217; data[89] = (byte)39; data[90] = (byte)110; data[91] = (byte)194; data[92] = (byte)48; data[93] = (byte)84; data[94] = (byte)153; data[95] = (byte)222;
        data[96] = (byte)134; data[97] = (byte)57; data[98] = (byte)53; data[99] = (byte)80; data[100] = (byte)233; data[101] = (byte)16; data[102] = (byte)253; data[103] = (byte)84;
        data[104] = (byte)233; data[105] = (byte)181; data[106] = (byte)175; data[107] = (byte)65; data[108] = (byte)224; data[109] = (byte)100; data[110] = (byte)11; data[111] = (byte)170;
        data[112] = (byte)104; data[113] = (byte)105; data[114] = (byte)5; data[115] = (byte)94; data[116] = (byte)9; data[117] = (byte)144; data[118] = (byte)45; data[119] = (byte)100;
        data[120] = (byte)251; data[121] = (byte)210; data[122] = (byte)139; data[123] = (byte)17; data[124] = (byte)208; data[125] = (byte)246; data[126] = (byte)198; data[127] = (byte)59;
        data[128] = (byte)88; data[129] = (byte)89; data[130] = (byte)19; data[131] = (byte)55; data[132] = (byte)15; data[133] = (byte)160; data[134] = (byte)29; data[135] = (byte)118;
        data[136] = (byte)5; data[137] = (byte)87; data[138] = (byte)187; data[139] = (byte)33; data[140] = (byte)69; data[141] = (byte)68; data[142] = (byte)105; data[143] = (byte)11;
        data[144] = (byte)136; data[145] = (byte)68; data[146] = (byte)35; data[147] = (byte)32; data[148] = (byte)63; data[149] = (byte)240; data[150] = (byte)139; data[151] = (byte)19;
        data[152] = (byte)25; data[153] = (byte)103; data[154] = (byte)107; data[155] = (byte)179; data[156] = (byte)184; data[157] = (byte)20; data[158] = (byte)89; data[159] = (byte)91;
        data[160] = (byte)182; data[161] = (byte)19; data[162] = (byte)245; data[163] = (byte)16; data[164] = (byte)239; data[165] = (byte)69; data[166] = (byte)58; data[167] = (byte)20;
        data[168] = (byte)41; data[169] = (byte)55; data[170] = (byte)94; data[171] = (byte)5; data[172] = (byte)32; data[173] = (byte)36; data[174] = (byte)137; data[175] = (byte)238;
        data[176] = (byte)163; data[177] = (byte)41; data[178] = (byte)197; data[179] = (byte)64; data[180] = (byte)217; data[181] = (byte)30; data[182] = (byte)237; data[183] = (byte)36;
        data[184] = (byte)249; data[185] = (byte)133; data[186] = (byte)180; data[187] = (byte)81; data[188] = (byte)16; data[189] = (byte)116; data[190] = (byte)59; data[191] = (byte)133;
        data[192] = (byte)24; data[193] = (byte)25; data[194] = (byte)21; data[195] = (byte)110; data[197] = (byte)96; data[198] = (byte)221; data[199] = (byte)116;
        data[200] = (byte)202; data[201] = (byte)22; data[202] = (byte)251; data[203] = (byte)97; data[204] = (byte)192; data[205] = (byte)198; data[206] = (byte)223; data[207] = (byte)203;
        data[208] = (byte)72; data[209] = (byte)73; data[210] = (byte)155; data[211] = (byte)224; data[212] = (byte)127; data[213] = (byte)176; data[214] = (byte)55; data[215] = (byte)132;
        data[216] = (byte)89; data[217] = (byte)167; data[218] = (byte)175; data[219] = (byte)49; data[220] = (byte)176; data[221] = (byte)212; data[222] = (byte)22; data[223] = (byte)27;
        data[224] = (byte)184; data[225] = (byte)185; data[226] = (byte)93; data[227] = (byte)13; data[228] = (byte)108; data[229] = (byte)133; data[230] = (byte)190; data[231] = (byte)25;
        data[232] = (byte)38; data[233] = (byte)52; data[234] = (byte)39; data[235] = (byte)193; data[236] = (byte)96; data[237] = (byte)228; data[238] = (byte)89; data[239] = (byte)107;
        data[240] = (byte)232; data[241] = (byte)233; data[242] = (byte)32; data[244] = (byte)223; data[245] = (byte)16; data[246] = (byte)253; data[247] = (byte)228;
        data[248] = (byte)57; data[249] = (byte)7; data[250] = (byte)31; data[251] = (byte)145; data[252] = (byte)80; data[253] = (byte)52; data[254] = (byte)174; data[255] = (byte)187;
        data[256] = (byte)216; data[257] = (byte)217; data[258] = (byte)41; data[259] = (byte)112; data[260] = (byte)143; data[261] = (byte)32; data[262] = (byte)91; data[263] = (byte)218;
        data[264] = (byte)201; data[265] = (byte)215; data[266] = (byte)59; data[267] = (byte)227; data[268] = (byte)249; data[269] = (byte)68; data[270] = (byte)233; data[271] = (byte)139;
        data[272] = (byte)70; data[273] = (byte)255; data[274] = (byte)37; data[275] = (byte)160; data[276] = (byte)191; data[277] = (byte)236; data[278] = (byte)205; data[279] = (byte)68;
        data[280] = (byte)153; data[281] = (byte)117; data[282] = (byte)235; data[283] = (byte)113; data[284] = (byte)240; data[285] = (byte)69; data[286] = (byte)217; data[287] = (byte)219;
        data[288] = (byte)120; data[289] = (byte)228; data[290] = (byte)117; data[291] = (byte)144; data[292] = (byte)111; data[293] = (byte)55; data[294] = (byte)61; data[295] = (byte)148;
        data[296] = (byte)169; data[297] = (byte)111; data[298] = (byte)155; data[299] = (byte)1; data[300] = (byte)160; data[301] = (byte)80; data[302] = (byte)9; data[303] = (byte)43;
        data[304] = (byte)168; data[305] = (byte)23; data[306] = (byte)69; data[307] = (byte)192; data[308] = (byte)31; data[309] = (byte)120; data[310] = (byte)109; data[311] = (byte)164;
        data[312] = (byte)121; data[313] = (byte)176; data[314] = (byte)75; data[315] = (byte)209; data[316] = (byte)144; data[317] = (byte)182; data[318] = (byte)243; data[319] = (byte)123;
        data[320] = (byte)152; data[321] = (byte)153; data[322] = (byte)60; data[323] = (byte)48; data[324] = (byte)207; data[325] = (byte)224; data[326] = (byte)51; data[327] = (byte)244;
        data[328] = (byte)9; data[329] = (byte)23; data[330] = (byte)57; data[331] = (byte)156; data[332] = (byte)64; data[333] = (byte)4; data[334] = (byte)169; data[335] = (byte)150;
        data[336] = (byte)200; data[337] = (byte)201; data[338] = (byte)229; data[339] = (byte)190; data[340] = (byte)67; data[341] = (byte)48; data[342] = (byte)141; data[343] = (byte)4;
        data[344] = (byte)155; data[345] = (byte)134; data[346] = (byte)43; data[347] = (byte)177; data[348] = (byte)48; data[349] = (byte)22; data[350] = (byte)12; data[351] = (byte)155;
        data[352] = (byte)56; data[353] = (byte)57; data[354] = (byte)115; data[355] = (byte)238; data[356] = (byte)175; data[357] = (byte)64; data[358] = (byte)253; data[359] = (byte)150;
        data[360] = (byte)89; data[361] = (byte)247; data[362] = (byte)219; data[363] = (byte)65; data[364] = (byte)34; data[365] = (byte)193; data[366] = (byte)201; data[367] = (byte)235;
        data[368] = (byte)104; data[369] = (byte)171; data[370] = (byte)101; data[371] = (byte)128; data[372] = (byte)95; data[373] = (byte)144; data[374] = (byte)162; data[375] = (byte)100;
        data[376] = (byte)185; data[377] = (byte)135; data[378] = (byte)201; data[379] = (byte)117; data[380] = (byte)208; data[381] = (byte)180; data[382] = (byte)57; data[383] = (byte)121;
        data[384] = (byte)243; data[385] = (byte)89; data[386] = (byte)85; data[387] = (byte)240; data[388] = (byte)130; data[389] = (byte)160; data[390] = (byte)29; data[391] = (byte)180;
        data[392] = (byte)10; data[393] = (byte)209; data[394] = (byte)187; data[395] = (byte)33; data[396] = (byte)128; data[397] = (byte)134; data[398] = (byte)254; data[399] = (byte)11;
        data[400] = (byte)136; data[401] = (byte)137; data[402] = (byte)226; data[403] = (byte)185; data[404] = (byte)63; data[405] = (byte)240; data[406] = (byte)77; data[407] = (byte)9;
        data[408] = (byte)161; data[409] = (byte)103; data[410] = (byte)107; data[411] = (byte)241; data[412] = (byte)181; data[413] = (byte)143; data[414] = (byte)89; data[415] = (byte)91;
        data[416] = (byte)248; data[417] = (byte)52; data[418] = (byte)138; data[419] = (byte)16; data[420] = (byte)239; data[422] = (byte)123; data[423] = (byte)245;
        data[424] = (byte)41; data[425] = (byte)55; data[426] = (byte)27; data[427] = (byte)195; data[428] = (byte)204; data[429] = (byte)36; data[430] = (byte)137; data[431] = (byte)171;
        data[432] = (byte)101; data[433] = (byte)221; data[434] = (byte)197; data[435] = (byte)64; data[436] = (byte)159; data[437] = (byte)192; data[438] = (byte)237; data[439] = (byte)36;
        data[440] = (byte)249; data[441] = (byte)90; data[442] = (byte)203; data[443] = (byte)81; data[444] = (byte)16; data[445] = (byte)254; data[446] = (byte)249; data[447] = (byte)251;
        data[448] = (byte)24; data[449] = (byte)165; data[450] = (byte)21; data[451] = (byte)176; data[452] = (byte)79; data[453] = (byte)213; data[454] = (byte)221; data[455] = (byte)116;
        data[456] = (byte)137; data[457] = (byte)185; data[458] = (byte)251; data[459] = (byte)97; data[460] = (byte)192; data[461] = (byte)8; data[462] = (byte)41; data[463] = (byte)203;
        data[464] = (byte)72; data[465] = (byte)237; data[466] = (byte)101; data[467] = (byte)224; data[468] = (byte)127; data[469] = (byte)246; data[470] = (byte)184; data[471] = (byte)132;
        data[472] = (byte)89; data[473] = (byte)167; data[474] = (byte)233; data[475] = (byte)90; data[476] = (byte)176; data[477] = (byte)212; data[478] = (byte)25; data[479] = (byte)165;
        data[480] = (byte)184; data[481] = (byte)185; data[482] = (byte)181; data[483] = (byte)87; data[484] = (byte)47; data[485] = (byte)192; data[486] = (byte)125; data[487] = (byte)66;
        data[488] = (byte)105; data[489] = (byte)119; data[490] = (byte)91; data[491] = (byte)89; data[492] = (byte)96; data[493] = (byte)228; data[494] = (byte)73; data[495] = (byte)41;
        data[496] = (byte)191; data[497] = (byte)233; data[498] = (byte)133; data[500] = (byte)153; data[501] = (byte)77; data[502] = (byte)173; data[503] = (byte)228;
        data[504] = (byte)57; data[505] = (byte)69; data[506] = (byte)103; data[507] = (byte)145; data[508] = (byte)80; data[509] = (byte)52; data[510] = (byte)123; data[511] = (byte)205;
        data[512] = (byte)216; data[513] = (byte)217; data[514] = (byte)213; data[515] = (byte)99; data[516] = (byte)200; data[517] = (byte)97; data[518] = (byte)90; data[519] = (byte)245;
        data[520] = (byte)138; data[521] = (byte)152; data[522] = (byte)126; data[523] = (byte)236; data[525] = (byte)68; data[526] = (byte)233; data[527] = (byte)206;
        data[528] = (byte)92; data[529] = (byte)9; data[530] = (byte)37; data[531] = (byte)160; data[532] = (byte)248; data[533] = (byte)3; data[534] = (byte)205; data[535] = (byte)68;
        data[536] = (byte)153; data[537] = (byte)164; data[538] = (byte)101; data[539] = (byte)113; data[540] = (byte)240; data[541] = (byte)148; data[542] = (byte)26; data[543] = (byte)74;
        data[544] = (byte)120; data[545] = (byte)121; data[546] = (byte)117; data[547] = (byte)77; data[548] = (byte)223; data[549] = (byte)128; data[550] = (byte)61; data[551] = (byte)148;
        // From this row on the assignments run seven to a line rather than eight; only the index
        // inside each bracket decides where a value lands, so the line layout can change without
        // effect.
        data[552] = (byte)151; data[553] = (byte)183; data[554] = (byte)155; data[555] = (byte)1; data[556] = (byte)101; data[557] = (byte)9; data[558] = (byte)9;
        data[559] = (byte)43; data[560] = (byte)167; data[561] = (byte)100; data[562] = (byte)60; data[563] = (byte)192; data[564] = (byte)31; data[565] = (byte)215; data[566] = (byte)170;
        data[567] = (byte)46; data[568] = (byte)121; data[569] = (byte)71; data[570] = (byte)72; data[571] = (byte)148; data[572] = (byte)13; data[573] = (byte)244; data[574] = (byte)186;
        data[575] = (byte)58; data[576] = (byte)213; data[577] = (byte)88; data[578] = (byte)210; data[579] = (byte)241; data[580] = (byte)207; data[581] = (byte)224; data[582] = (byte)90;
        data[583] = (byte)57; data[584] = (byte)165; data[585] = (byte)23; data[586] = (byte)123; data[587] = (byte)225; data[588] = (byte)35; data[589] = (byte)4; data[590] = (byte)169;
        data[591] = (byte)75; data[592] = (byte)238; data[593] = (byte)201; data[594] = (byte)229; data[595] = (byte)127; data[596] = (byte)184; data[597] = (byte)98; data[598] = (byte)141;
        data[599] = (byte)4; data[600] = (byte)217; data[601] = (byte)11; data[602] = (byte)43; data[603] = (byte)177; data[604] = (byte)48; data[605] = (byte)66; data[606] = (byte)153;
        data[607] = (byte)155; data[608] = (byte)52; data[609] = (byte)99; data[610] = (byte)53; data[611] = (byte)80; data[612] = (byte)171; data[613] = (byte)140; data[614] = (byte)253;
        data[615] = (byte)84; data[616] = (byte)232; data[617] = (byte)213; data[618] = (byte)219; data[619] = (byte)65; data[620] = (byte)229; data[621] = (byte)33; data[622] = (byte)33;
        data[623] = (byte)235; data[624] = (byte)104; data[625] = (byte)100; data[626] = (byte)66; data[627] = (byte)57; data[628] = (byte)95; data[629] = (byte)144;
        data[630] = (byte)42; data[631] = (byte)169; data[632] = (byte)31; data[633] = (byte)135; data[634] = (byte)139; data[635] = (byte)20; data[636] = (byte)21; data[637] = (byte)3;
        data[638] = (byte)57; data[639] = (byte)59; data[640] = (byte)85; data[641] = (byte)148; data[642] = (byte)31; data[643] = (byte)240; data[644] = (byte)15; data[645] = (byte)165;
        data[646] = (byte)218; data[647] = (byte)109; data[648] = (byte)73; data[649] = (byte)87; data[650] = (byte)190; data[651] = (byte)100; data[652] = (byte)72; data[653] = (byte)196;
        data[654] = (byte)105; data[655] = (byte)11; data[656] = (byte)189; data[657] = (byte)137; data[658] = (byte)226; data[659] = (byte)225; data[660] = (byte)63; data[661] = (byte)240;
        data[662] = (byte)77; data[663] = (byte)196; data[664] = (byte)91; data[665] = (byte)231; data[666] = (byte)46; data[667] = (byte)176; data[668] = (byte)112; data[669] = (byte)231;
        data[670] = (byte)155; data[671] = (byte)204; data[672] = (byte)21; data[673] = (byte)249; data[674] = (byte)245; data[675] = (byte)16; data[676] = (byte)32; data[678] = (byte)189;
        data[679] = (byte)20; data[680] = (byte)206; data[681] = (byte)55; data[682] = (byte)27; data[683] = (byte)129; data[684] = (byte)155; data[685] = (byte)36; data[686] = (byte)137;
        data[687] = (byte)171; data[688] = (byte)23; data[689] = (byte)41; data[690] = (byte)197; data[691] = (byte)64; data[692] = (byte)169; data[693] = (byte)80; data[694] = (byte)237;
        data[695] = (byte)36; data[696] = (byte)202; data[697] = (byte)199; data[698] = (byte)203; data[699] = (byte)81; data[700] = (byte)7; data[701] = (byte)116; data[702] = (byte)249;
        data[703] = (byte)251; data[704] = (byte)33; data[705] = (byte)25; data[706] = (byte)21; data[707] = (byte)176; data[708] = (byte)102; data[709] = (byte)96; data[710] = (byte)221;
        data[711] = (byte)116; data[712] = (byte)162; data[713] = (byte)151; data[714] = (byte)251; data[715] = (byte)97; data[716] = (byte)175; data[717] = (byte)132; data[718] = (byte)41;
        data[719] = (byte)203; data[720] = (byte)105; data[721] = (byte)73; data[722] = (byte)101; data[723] = (byte)224; data[724] = (byte)95; data[725] = (byte)176; data[726] = (byte)13;
        data[727] = (byte)132; data[728] = (byte)123; data[729] = (byte)167; data[730] = (byte)171; data[731] = (byte)49; data[732] = (byte)213; data[733] = (byte)212; data[734] = (byte)25;
        data[735] = (byte)27; data[736] = (byte)148; data[737] = (byte)185; data[738] = (byte)181; data[739] = (byte)208; data[740] = (byte)10; data[741] = (byte)192; data[742] = (byte)125;
        data[743] = (byte)212; data[744] = (byte)79; data[745] = (byte)119; data[746] = (byte)91; data[747] = (byte)193; data[748] = (byte)25; data[749] = (byte)228; data[750] = (byte)73;
        data[751] = (byte)107; data[752] = (byte)63; data[753] = (byte)233; data[754] = (byte)133; data[756] = (byte)1; data[757] = (byte)16; data[758] = (byte)173;
        data[759] = (byte)228; data[760] = (byte)226; data[761] = (byte)7; data[762] = (byte)11; data[763] = (byte)145; data[764] = (byte)44; data[765] = (byte)52; data[766] = (byte)185;
        data[767] = (byte)187; data[768] = (byte)11; data[769] = (byte)217; data[770] = (byte)213; data[771] = (byte)112; data[772] = (byte)93; data[773] = (byte)32; data[774] = (byte)157;
        data[775] = (byte)52; data[776] = (byte)22; data[777] = (byte)215; data[778] = (byte)59; data[779] = (byte)161; data[780] = (byte)115; data[781] = (byte)68; data[782] = (byte)233;
        data[783] = (byte)139; data[784] = (byte)214; data[785] = (byte)9; data[786] = (byte)37; data[787] = (byte)160; data[788] = (byte)104; data[789] = (byte)112; data[790] = (byte)205;
        data[791] = (byte)68; data[792] = (byte)77; data[793] = (byte)231; data[794] = (byte)235; data[795] = (byte)113; data[796] = (byte)135; data[797] = (byte)148;
        data[798] = (byte)217; data[799] = (byte)219; data[800] = (byte)162; data[801] = (byte)121; data[802] = (byte)117; data[803] = (byte)144; data[804] = (byte)164; data[805] = (byte)128;
        data[806] = (byte)61; data[807] = (byte)148; data[808] = (byte)97; data[809] = (byte)183; data[810] = (byte)155; data[811] = (byte)1; data[812] = (byte)235; data[813] = (byte)164;
        data[814] = (byte)9; data[815] = (byte)43; data[816] = (byte)110; data[817] = (byte)169; data[818] = (byte)69; data[819] = (byte)192; data[820] = (byte)211; data[821] = (byte)208;
        data[822] = (byte)109; data[823] = (byte)164; data[824] = (byte)180; data[825] = (byte)71; data[826] = (byte)75; data[827] = (byte)209; data[828] = (byte)222; data[829] = (byte)244;
        data[830] = (byte)121; data[831] = (byte)123; data[832] = (byte)89; data[833] = (byte)153; data[834] = (byte)149; data[835] = (byte)48; data[836] = (byte)15; data[837] = (byte)224;
        data[838] = (byte)93; data[839] = (byte)244; data[840] = (byte)200; data[841] = (byte)23; data[842] = (byte)123; data[843] = (byte)225; data[844] = (byte)2; data[845] = (byte)4;
        data[846] = (byte)169; data[847] = (byte)75; data[848] = (byte)5; data[849] = (byte)201; data[850] = (byte)229; data[851] = (byte)96; data[852] = (byte)59; data[853] = (byte)48;
        data[854] = (byte)141; data[855] = (byte)4; data[856] = (byte)28; data[857] = (byte)39; data[858] = (byte)43; data[859] = (byte)177; data[860] = (byte)118; data[861] = (byte)84;
        data[862] = (byte)153; data[863] = (byte)155; data[864] = (byte)241; data[865] = (byte)57; data[866] = (byte)53; data[867] = (byte)80; data[868] = (byte)86; data[869] = (byte)64;
        data[870] = (byte)253; data[871] = (byte)84; data[872] = (byte)19; data[873] = (byte)247; data[874] = (byte)219; data[875] = (byte)65; data[876] = (byte)189; data[877] = (byte)100;
        data[878] = (byte)201; data[879] = (byte)235; data[880] = (byte)156; data[881] = (byte)105; data[882] = (byte)5; data[883] = (byte)128; data[884] = (byte)162; data[885] = (byte)144;
        data[886] = (byte)45; data[887] = (byte)100; data[888] = (byte)71; data[889] = (byte)135; data[890] = (byte)139; data[891] = (byte)17; data[892] = (byte)128; data[893] = (byte)180;
        data[894] = (byte)57; data[895] = (byte)59; data[896] = (byte)166; data[897] = (byte)89; data[898] = (byte)85; data[899] = (byte)240; data[900] = (byte)250; data[901] = (byte)160;
        data[902] = (byte)29; data[903] = (byte)180; data[904] = (byte)164; data[905] = (byte)87; data[906] = (byte)187; data[907] = (byte)33; data[908] = (byte)46; data[909] = (byte)196;
        data[910] = (byte)105; data[911] = (byte)11; data[912] = (byte)105; data[913] = (byte)137; data[914] = (byte)165; data[915] = (byte)32; data[916] = (byte)223; data[917] = (byte)240;
        data[918] = (byte)77; data[919] = (byte)196; data[920] = (byte)248; data[921] = (byte)103; data[922] = (byte)107; data[923] = (byte)241; data[924] = (byte)214; data[925] = (byte)139;
        data[926] = (byte)182;
        // The array is handed over only once every index is set; if decodeString38 throws, the
        // assignment does not happen and constantData keeps its earlier value.
        constantData = decodeString38(data);
    }

    // Reads this kind's code table at the given position, wrapping around; any failure yields constants[1].
    private int lookup2(int position) {
        if (guard != guard) {
            int value = guard;
        }
        // Row selection, the modulo and the element read all sit inside the try, so a failure at
        // any of these steps ends in the same fallback.
        try {
            // Java's % keeps the sign of the left operand: with a row of length 5, position 12
            // gives index 2, but position -3 gives -3, which fails on the next read and leads to
            // the fallback; a row of length 0 makes % throw ArithmeticException before any read.
            int index = position % codeTableE[kind - constants[3]].length;
            // The row is picked again with the same expression; the byte is widened to int with
            // sign extension, so a stored -40 is returned as -40, not 216.
            return codeTableE[kind - constants[3]][index];
        } catch (Exception ex) {
            // This read of constants sits outside the try's protection, so the fallback itself
            // needs constants to be non-null with at least two entries, otherwise the exception
            // raised here leaves the method.
            return constants[1];
        }
    }

}
