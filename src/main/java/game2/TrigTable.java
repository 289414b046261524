/*
 * Supplies the game's whole-degree trigonometry, an integer distance, string splitting,
 * remaining-time text and random helpers, all as static methods over shared static state. Class
 * loading rebuilds a string from an embedded byte array, packs it into an int array of constants,
 * and fills a sine table from index/value pairs taken from that array. The cosine and tangent
 * tables exist only after initTables runs, so cos, atan2 and cosScaled need it to be called first.
 * Table values are scaled integers, and the scaled helpers shift products right by constants[4] to
 * bring them back to the caller's units.
 */
package game2;

import java.util.Random;

/**
 * Holds only static members, so every caller in the program shares the same tables and the same
 * Random.
 */
public final class TrigTable
{
    /**
     * Only the indices named by the pairs in the static initializer are written; every other slot
     * keeps Java's default 0. The angle helpers read it directly and through mirrored indices.
     */
    private static short sinTable[];
    /**
     * Stays null until initTables runs; it is filled from sinTable read backwards from
     * constants[2].
     */
    private static short cosTable[];
    /**
     * Filled by initTables as sin shifted left by constants[4] and divided by cos, holding
     * constants[3] wherever the cosine entry is 0; atan2 scans it in index order.
     */
    private static int tanTable[];
    /**
     * Shared by nextRandom and randomRange and created last in the static initializer, so neither
     * helper can run before class loading has finished.
     */
    private static Random random;

    /**
     * Holds the decoded text, or an empty string when the checksum does not match or the bytes
     * cannot be turned into a string.
     */
    private static String constantSource;
    /**
     * Each element packs four characters of constantSource, and the rest of the class reads its
     * parameters from here by position.
     */
    private static int[] constants;

    /**
     * Treats the last two bytes of src as a big-endian 16-bit checksum and undoes each earlier
     * byte in three steps: an XOR with the low byte of i*13, an XOR with the key byte at
     * (3+7i)&15, then a subtraction of the key byte at i&15, all taken mod 256. For example, at
     * i=2 the byte is XORed with 26, then with key[1], and then key[2] is subtracted.
     */
    private static String decodeConstants(byte[] src)
    {
        // src must hold at least the two checksum bytes; with a shorter array this length is
        // negative and the byte array allocation throws.
        int srcLen = src.length - 2;
        byte[] decoded = new byte[srcLen];

        // Key material
        byte[] prng = {};

        for (int i = 0; i < srcLen; i++)
        {
            int b = src[i] & 0xFF;
            // The mask keeps the position term within one byte, so at i=20 the product 260 becomes
            // 4.
            b = (b ^ ((i * 13) & 0xFF));
            b = (b ^ (prng[(3 + i * 7) & 15] & 0xFF));
            // The subtraction can drop below zero, and the mask on the next line wraps it back
            // into a byte, so 5 minus 10 is stored as 251.
            b = b - (prng[i & 15] & 0xFF);
            decoded[i] = (byte)(b & 0xFF);
        }

        // Verify the 16-bit checksum stored in the last two bytes
        int crc = 0;
        // The checksum is computed over the decoded bytes, not the stored ones, so the check
        // confirms that the whole transform was undone correctly.
        for (int i = 0; i < srcLen; i++)
        {
            // (crc<<5)-crc equals crc*31, so each step is crc*31 plus the byte. Trimming to 16
            // bits on every step keeps the value comparable with a two-byte field. For bytes 1 and
            // 2 the result is 1, then 33.
            crc = (crc << 5) - crc + (decoded[i] & 0xFF);
            crc = crc & 0xFFFF;
        }

        // The checksum's high byte comes first, at index srcLen, and the low byte follows it.
        int expectedCrc = ((src[srcLen] & 0xFF) << 8) | (src[srcLen + 1] & 0xFF);
        if (crc != expectedCrc)
        {
            // Integrity check failed — return empty rather than garbage
            return "";
        }

        try
        {
            // Decoding as UTF-8 can merge several bytes into one char, so the string may be
            // shorter than srcLen. parseConstants counts the string's characters, not the bytes.
            return new String(decoded, 0, srcLen, "UTF-8");
        }
        catch (Exception e)
        {
            // A failed decode yields the same empty result as a checksum mismatch, so callers
            // cannot tell the two cases apart.
            return "";
        }
    }

    /**
     * Builds the 774-byte input for decodeConstants; positions that are never assigned keep the
     * default zero. The last two positions form the checksum read by decodeConstants.
     */
    private static void initEncoded()
    {
        byte[] d = new byte[774];
        d[0] = (byte)0x7E; d[1] = (byte)0x6E; d[2] = (byte)0x80; d[3] = (byte)0x40;
        d[4] = (byte)0xF2; d[5] = (byte)0x7E; d[6] = (byte)0x91; d[7] = (byte)0x26;
        d[8] = (byte)0x74; d[9] = (byte)0xA4; d[10] = (byte)0xAA; d[11] = (byte)0x81;
        d[12] = (byte)0x25; d[13] = (byte)0x6C; d[14] = (byte)0x93; d[15] = (byte)0x07;
        d[16] = (byte)0xEF; d[17] = (byte)0xC3; d[18] = (byte)0x31; d[19] = (byte)0xFD;
        d[20] = (byte)0xC2; d[21] = (byte)0x2E; d[22] = (byte)0xFF; d[23] = (byte)0x56;
        d[24] = (byte)0x24; d[25] = (byte)0x94; d[26] = (byte)0xB8; d[27] = (byte)0xFB;
        d[28] = (byte)0x54; d[29] = (byte)0xFF; d[30] = (byte)0xE1; d[31] = (byte)0xE2;
        d[32] = (byte)0xDE; d[33] = (byte)0xCE; d[34] = (byte)0x23; d[35] = (byte)0xB5;
        d[36] = (byte)0x12; d[37] = (byte)0xDE; d[38] = (byte)0x31; d[39] = (byte)0x85;
        d[40] = (byte)0x14; d[41] = (byte)0xC4; d[42] = (byte)0x0A; d[43] = (byte)0x79;
        d[44] = (byte)0x04; d[45] = (byte)0xCF; d[46] = (byte)0x30; d[47] = (byte)0x16;
        d[48] = (byte)0x0E; d[49] = (byte)0x1E; d[50] = (byte)0x10; d[51] = (byte)0xB9;
        d[52] = (byte)0x62; d[53] = (byte)0x8E; d[54] = (byte)0x61; d[55] = (byte)0xB3;
        d[56] = (byte)0xC4; d[57] = (byte)0x34; d[58] = (byte)0xDA; d[59] = (byte)0xDD;
        d[60] = (byte)0x34; d[61] = (byte)0x9F; d[62] = (byte)0x40; d[63] = (byte)0xB4;
        d[64] = (byte)0x3E; d[65] = (byte)0x2E; d[66] = (byte)0xC0; d[67] = (byte)0x34;
        d[68] = (byte)0xB2; d[69] = (byte)0xBE; d[70] = (byte)0x51; d[71] = (byte)0xE1;
        d[72] = (byte)0xB4; d[73] = (byte)0x64; d[74] = (byte)0xEA; d[75] = (byte)0xC0;
        d[76] = (byte)0xE4; d[77] = (byte)0x6F; d[78] = (byte)0x90; d[79] = (byte)0x8A;
        d[80] = (byte)0x6E; d[81] = (byte)0x7E; d[82] = (byte)0xB0; d[83] = (byte)0x40;
        d[84] = (byte)0x82; d[85] = (byte)0x6E; d[86] = (byte)0x81; d[87] = (byte)0x0F;
        d[88] = (byte)0x64; d[89] = (byte)0x54; d[90] = (byte)0xBA; d[91] = (byte)0x74;
        d[92] = (byte)0x94; d[93] = (byte)0x3F; d[94] = (byte)0xA0; d[95] = (byte)0x58;
        d[96] = (byte)0x9E; d[97] = (byte)0x8E; d[98] = (byte)0x60; d[99] = (byte)0xCF;
        d[100] = (byte)0x25; d[101] = (byte)0x1E; d[102] = (byte)0xF1; d[103] = (byte)0x46;
        d[104] = (byte)0x5B; d[105] = (byte)0x84; d[106] = (byte)0x4A; d[107] = (byte)0x07;
        d[108] = (byte)0x06; d[109] = (byte)0xAF; d[110] = (byte)0xF0; d[111] = (byte)0x20;
        d[112] = (byte)0xCE; d[113] = (byte)0xA0; d[114] = (byte)0xE2; d[115] = (byte)0xDD;
        d[116] = (byte)0x22; d[117] = (byte)0xCE; d[118] = (byte)0x1C; d[119] = (byte)0x76;
        d[120] = (byte)0x04; d[121] = (byte)0xF4; d[122] = (byte)0xD9; d[123] = (byte)0xEA;
        d[124] = (byte)0x74; d[125] = (byte)0xDF; d[127] = (byte)0xFC;
        d[128] = (byte)0xFE; d[129] = (byte)0xEE; d[131] = (byte)0x68;
        d[132] = (byte)0x8F; d[133] = (byte)0xFE; d[134] = (byte)0x11; d[135] = (byte)0xA6;
        d[136] = (byte)0xE7; d[137] = (byte)0x24; d[138] = (byte)0x2A; d[139] = (byte)0x67;
        d[140] = (byte)0x61; d[141] = (byte)0x01; d[142] = (byte)0x50; d[143] = (byte)0xC0;
        d[144] = (byte)0x2E; d[145] = (byte)0x0C; d[146] = (byte)0xF0; d[147] = (byte)0x7D;
        d[148] = (byte)0x42; d[149] = (byte)0x6D; d[150] = (byte)0x89; d[151] = (byte)0xD6;
        d[152] = (byte)0xA4; d[153] = (byte)0x14; d[154] = (byte)0x8D; d[155] = (byte)0xB7;
        d[156] = (byte)0xD4; d[157] = (byte)0x7E; d[158] = (byte)0x69; d[159] = (byte)0x90;
        d[160] = (byte)0x5E; d[161] = (byte)0x4E; d[162] = (byte)0xB0; d[163] = (byte)0x4D;
        d[164] = (byte)0x92; d[165] = (byte)0x5F; d[166] = (byte)0x9F; d[167] = (byte)0x06;
        d[168] = (byte)0x94; d[169] = (byte)0x44; d[170] = (byte)0xFB; d[171] = (byte)0xC7;
        d[172] = (byte)0x84; d[173] = (byte)0x4E; d[174] = (byte)0x9F; d[175] = (byte)0x60;
        d[176] = (byte)0x8E; d[177] = (byte)0xA1; d[178] = (byte)0x54; d[179] = (byte)0x1D;
        d[180] = (byte)0xE2; d[181] = (byte)0x0E; d[182] = (byte)0xD4; d[183] = (byte)0x36;
        d[184] = (byte)0x44; d[185] = (byte)0xB5; d[186] = (byte)0xEF; d[187] = (byte)0x17;
        d[188] = (byte)0xB4; d[189] = (byte)0x1F; d[190] = (byte)0xD4; d[191] = (byte)0x30;
        d[192] = (byte)0xBE; d[193] = (byte)0x91; d[194] = (byte)0xA6; d[195] = (byte)0xED;
        d[196] = (byte)0x32; d[197] = (byte)0x3E; d[198] = (byte)0xFA; d[199] = (byte)0x66;
        d[200] = (byte)0x34; d[201] = (byte)0xE5; d[202] = (byte)0xFD; d[203] = (byte)0x27;
        d[204] = (byte)0x64; d[205] = (byte)0xEF; d[206] = (byte)0x0A; d[207] = (byte)0x00;
        d[208] = (byte)0xEE; d[209] = (byte)0xC1; d[210] = (byte)0x72; d[211] = (byte)0x3D;
        d[212] = (byte)0x02; d[213] = (byte)0xEE; d[214] = (byte)0x01; d[215] = (byte)0xBF;
        d[216] = (byte)0xE4; d[217] = (byte)0xD4; d[218] = (byte)0x3B; d[219] = (byte)0x89;
        d[220] = (byte)0x64; d[221] = (byte)0xBF; d[222] = (byte)0x20; d[223] = (byte)0xD0;
        d[224] = (byte)0xE6; d[225] = (byte)0x0E; d[226] = (byte)0xE0; d[227] = (byte)0x8E;
        d[228] = (byte)0x90; d[229] = (byte)0x7E; d[230] = (byte)0x71; d[231] = (byte)0xC6;
        d[232] = (byte)0xD4; d[233] = (byte)0x3D; d[234] = (byte)0xCA; d[235] = (byte)0x87;
        d[236] = (byte)0xC7; d[237] = (byte)0xCD; d[238] = (byte)0xC1; d[239] = (byte)0xA0;
        d[240] = (byte)0x4E; d[241] = (byte)0x5E; d[242] = (byte)0xCA; d[243] = (byte)0x5D;
        d[244] = (byte)0xA2; d[245] = (byte)0x4F; d[246] = (byte)0x64; d[247] = (byte)0x75;
        d[248] = (byte)0x84; d[249] = (byte)0x74; d[250] = (byte)0x9A; d[251] = (byte)0xF2;
        d[252] = (byte)0xF4; d[253] = (byte)0x5F; d[254] = (byte)0x81; d[255] = (byte)0x37;
        d[256] = (byte)0x01; d[257] = (byte)0x6E; d[258] = (byte)0x80; d[259] = (byte)0x2D;
        d[260] = (byte)0x96; d[261] = (byte)0x7E; d[262] = (byte)0x91; d[263] = (byte)0x25;
        d[264] = (byte)0xB1; d[265] = (byte)0x05; d[266] = (byte)0xAA; d[267] = (byte)0xE7;
        d[268] = (byte)0xA4; d[269] = (byte)0x0A; d[270] = (byte)0xD0; d[271] = (byte)0x40;
        d[272] = (byte)0xA1; d[273] = (byte)0xC3; d[274] = (byte)0xC0; d[275] = (byte)0xFD;
        d[276] = (byte)0xC2; d[277] = (byte)0x2E; d[278] = (byte)0xE3; d[279] = (byte)0x56;
        d[280] = (byte)0x24; d[281] = (byte)0x96; d[282] = (byte)0x7A; d[283] = (byte)0x37;
        d[284] = (byte)0x54; d[285] = (byte)0xFF; d[286] = (byte)0xC3; d[287] = (byte)0x10;
        d[288] = (byte)0xDE; d[289] = (byte)0xF0; d[290] = (byte)0x31; d[291] = (byte)0xCD;
        d[292] = (byte)0x12; d[293] = (byte)0xDE; d[294] = (byte)0x11; d[295] = (byte)0x86;
        d[296] = (byte)0x14; d[297] = (byte)0xC6; d[298] = (byte)0x6D; d[299] = (byte)0x47;
        d[300] = (byte)0x04; d[301] = (byte)0xCF; d[302] = (byte)0x11; d[303] = (byte)0xE0;
        d[304] = (byte)0x0E; d[305] = (byte)0x20; d[306] = (byte)0x26; d[307] = (byte)0x9D;
        d[308] = (byte)0x62; d[309] = (byte)0x8E; d[310] = (byte)0x47; d[311] = (byte)0xB6;
        d[312] = (byte)0xC4; d[313] = (byte)0x36; d[314] = (byte)0x9F; d[315] = (byte)0x97;
        d[316] = (byte)0x34; d[317] = (byte)0x9F; d[318] = (byte)0x67; d[319] = (byte)0xB0;
        d[320] = (byte)0x3E; d[321] = (byte)0x10; d[322] = (byte)0x15; d[323] = (byte)0x6D;
        d[324] = (byte)0xB2; d[325] = (byte)0xBC; d[326] = (byte)0x3F; d[327] = (byte)0xE6;
        d[328] = (byte)0xB4; d[329] = (byte)0x64; d[330] = (byte)0xB7; d[331] = (byte)0xA7;
        d[332] = (byte)0xE4; d[333] = (byte)0x6D; d[334] = (byte)0x78; d[335] = (byte)0x80;
        d[336] = (byte)0x6E; d[337] = (byte)0x7E; d[338] = (byte)0x9E; d[339] = (byte)0x3D;
        d[340] = (byte)0x82; d[341] = (byte)0x6C; d[342] = (byte)0x0B; d[343] = (byte)0x16;
        d[344] = (byte)0x64; d[345] = (byte)0x54; d[346] = (byte)0xE5; d[347] = (byte)0xF7;
        d[348] = (byte)0x94; d[349] = (byte)0x3D; d[350] = (byte)0xE6; d[351] = (byte)0xD4;
        d[352] = (byte)0x9E; d[353] = (byte)0x8E; d[354] = (byte)0x60; d[355] = (byte)0x35;
        d[356] = (byte)0xD2; d[357] = (byte)0x1E; d[358] = (byte)0xF7; d[359] = (byte)0x04;
        d[360] = (byte)0xC2; d[361] = (byte)0x84; d[362] = (byte)0x4A; d[363] = (byte)0x07;
        d[364] = (byte)0xAF; d[365] = (byte)0x0F; d[366] = (byte)0xF0; d[367] = (byte)0x26;
        d[368] = (byte)0x80; d[369] = (byte)0x7E; d[370] = (byte)0x50; d[371] = (byte)0xDD;
        d[372] = (byte)0x22; d[373] = (byte)0xA4; d[374] = (byte)0x21; d[375] = (byte)0x76;
        d[376] = (byte)0x02; d[377] = (byte)0x36; d[378] = (byte)0xCF; d[379] = (byte)0x57;
        d[380] = (byte)0x74; d[381] = (byte)0xDF; d[382] = (byte)0x2F; d[383] = (byte)0xF0;
        d[384] = (byte)0xFE; d[385] = (byte)0xD0; d[386] = (byte)0x42; d[387] = (byte)0x67;
        d[388] = (byte)0x72; d[389] = (byte)0xFE; d[390] = (byte)0x11; d[391] = (byte)0x9A;
        d[392] = (byte)0xF4; d[393] = (byte)0x24; d[394] = (byte)0x28; d[395] = (byte)0x9A;
        d[396] = (byte)0xAD; d[397] = (byte)0xAF; d[398] = (byte)0x50; d[399] = (byte)0xC0;
        d[400] = (byte)0xFD; d[401] = (byte)0x3E; d[402] = (byte)0xF0; d[403] = (byte)0x7F;
        d[404] = (byte)0x81; d[405] = (byte)0x32; d[406] = (byte)0x41; d[407] = (byte)0xD6;
        d[408] = (byte)0xA4; d[409] = (byte)0x42; d[410] = (byte)0xFA; d[411] = (byte)0xB7;
        d[412] = (byte)0xD6; d[413] = (byte)0x3C; d[414] = (byte)0xC1; d[415] = (byte)0x90;
        d[416] = (byte)0x5E; d[417] = (byte)0x4E; d[418] = (byte)0x91; d[419] = (byte)0x4D;
        d[420] = (byte)0x92; d[421] = (byte)0x5C; d[422] = (byte)0x74; d[423] = (byte)0xB9;
        d[424] = (byte)0x94; d[425] = (byte)0x44; d[426] = (byte)0x8A; d[427] = (byte)0x97;
        d[428] = (byte)0x84; d[429] = (byte)0x4F; d[430] = (byte)0xB6; d[431] = (byte)0x27;
        d[432] = (byte)0xC9; d[433] = (byte)0x9E; d[434] = (byte)0x90; d[435] = (byte)0x1D;
        d[436] = (byte)0xB3; d[437] = (byte)0x0E; d[438] = (byte)0xE1; d[439] = (byte)0x33;
        d[440] = (byte)0x4F; d[441] = (byte)0xB4; d[442] = (byte)0x5A; d[443] = (byte)0x17;
        d[444] = (byte)0x66; d[445] = (byte)0x1F; d[446] = (byte)0xC0; d[447] = (byte)0x37;
        d[448] = (byte)0x4E; d[449] = (byte)0xAE; d[450] = (byte)0x40; d[451] = (byte)0xED;
        d[452] = (byte)0x61; d[453] = (byte)0x3E; d[454] = (byte)0xD1; d[455] = (byte)0x63;
        d[456] = (byte)0x28; d[457] = (byte)0xE4; d[458] = (byte)0x6A; d[459] = (byte)0x27;
        d[460] = (byte)0xB0; d[461] = (byte)0xEF; d[462] = (byte)0x10; d[463] = (byte)0x07;
        d[464] = (byte)0x07; d[465] = (byte)0xFE; d[466] = (byte)0x30; d[467] = (byte)0xBD;
        d[468] = (byte)0x5F; d[469] = (byte)0xEE; d[470] = (byte)0x01; d[471] = (byte)0x93;
        d[472] = (byte)0xD2; d[473] = (byte)0xD4; d[474] = (byte)0x3A; d[475] = (byte)0x4A;
        d[476] = (byte)0xC8; d[477] = (byte)0xBF; d[478] = (byte)0x20; d[479] = (byte)0xD0;
        d[480] = (byte)0xC7; d[481] = (byte)0x0E; d[482] = (byte)0xE0; d[483] = (byte)0x88;
        d[484] = (byte)0x1D; d[485] = (byte)0x9E; d[486] = (byte)0x71; d[487] = (byte)0xC6;
        d[488] = (byte)0xEC; d[489] = (byte)0x04; d[490] = (byte)0xCA; d[491] = (byte)0xBA;
        d[492] = (byte)0x77; d[493] = (byte)0x8F; d[494] = (byte)0x70; d[495] = (byte)0xA0;
        d[496] = (byte)0x89; d[497] = (byte)0x5E; d[498] = (byte)0xD0; d[499] = (byte)0x58;
        d[500] = (byte)0x19; d[501] = (byte)0x4E; d[502] = (byte)0xA1; d[503] = (byte)0xF6;
        d[504] = (byte)0xBA; d[505] = (byte)0x74; d[506] = (byte)0x9A; d[507] = (byte)0xEA;
        d[508] = (byte)0x50; d[509] = (byte)0x5F; d[510] = (byte)0x80; d[511] = (byte)0x70;
        d[512] = (byte)0xBB; d[513] = (byte)0x6E; d[514] = (byte)0x80; d[515] = (byte)0x28;
        d[516] = (byte)0x64; d[517] = (byte)0x7E; d[518] = (byte)0x91; d[519] = (byte)0x26;
        d[520] = (byte)0x48; d[521] = (byte)0xA4; d[522] = (byte)0xAA; d[523] = (byte)0xDA;
        d[524] = (byte)0x3D; d[525] = (byte)0x2F; d[526] = (byte)0xD0; d[527] = (byte)0x40;
        d[528] = (byte)0x6D; d[529] = (byte)0xBE; d[530] = (byte)0x70; d[531] = (byte)0xF8;
        d[533] = (byte)0xAE; d[534] = (byte)0xC1; d[535] = (byte)0x56;
        d[536] = (byte)0x24; d[537] = (byte)0xD2; d[538] = (byte)0x7A; d[539] = (byte)0x37;
        d[540] = (byte)0x51; d[541] = (byte)0xBD; d[542] = (byte)0x68; d[543] = (byte)0x10;
        d[544] = (byte)0xDE; d[545] = (byte)0xCE; d[546] = (byte)0xE1; d[547] = (byte)0xCD;
        d[548] = (byte)0x12; d[549] = (byte)0xDD; d[550] = (byte)0xF7; d[551] = (byte)0x16;
        d[552] = (byte)0x14; d[553] = (byte)0xC4; d[554] = (byte)0x0A; d[555] = (byte)0x07;
        d[556] = (byte)0x04; d[557] = (byte)0xCF; d[558] = (byte)0x37; d[559] = (byte)0xA6;
        d[560] = (byte)0x76; d[561] = (byte)0x1E; d[562] = (byte)0x10; d[563] = (byte)0x9D;
        d[564] = (byte)0x23; d[565] = (byte)0x8E; d[566] = (byte)0x61; d[567] = (byte)0xB3;
        d[568] = (byte)0x02; d[569] = (byte)0x94; d[570] = (byte)0xDA; d[571] = (byte)0x97;
        d[572] = (byte)0x34; d[573] = (byte)0x5D; d[574] = (byte)0x40; d[575] = (byte)0xB0;
        d[576] = (byte)0x33; d[577] = (byte)0x50; d[578] = (byte)0x69; d[579] = (byte)0x6D;
        d[580] = (byte)0xB2; d[581] = (byte)0xBE; d[582] = (byte)0x14; d[583] = (byte)0xE6;
        d[584] = (byte)0xB4; d[585] = (byte)0x67; d[586] = (byte)0x28; d[587] = (byte)0x76;
        d[588] = (byte)0xE4; d[589] = (byte)0x6F; d[590] = (byte)0x90; d[591] = (byte)0x44;
        d[592] = (byte)0x6E; d[593] = (byte)0x7E; d[594] = (byte)0xBD; d[595] = (byte)0xFF;
        d[596] = (byte)0x5F; d[597] = (byte)0x6E; d[598] = (byte)0x81; d[599] = (byte)0x16;
        d[600] = (byte)0x2F; d[601] = (byte)0x54; d[602] = (byte)0xBA; d[603] = (byte)0xCA;
        d[604] = (byte)0xD6; d[605] = (byte)0x7B; d[606] = (byte)0xA0; d[607] = (byte)0x50;
        d[608] = (byte)0x9E; d[609] = (byte)0x74; d[610] = (byte)0x60; d[611] = (byte)0x0D;
        d[612] = (byte)0xD1; d[613] = (byte)0xDD; d[614] = (byte)0x77; d[615] = (byte)0x46;
        d[616] = (byte)0x54; d[617] = (byte)0x87; d[618] = (byte)0x89; d[619] = (byte)0xBF;
        d[620] = (byte)0x44; d[621] = (byte)0x0F; d[622] = (byte)0xF0; d[623] = (byte)0xE8;
        d[624] = (byte)0xCE; d[625] = (byte)0xDE; d[626] = (byte)0x5D; d[627] = (byte)0x18;
        d[628] = (byte)0xD4; d[629] = (byte)0xCE; d[630] = (byte)0x21; d[631] = (byte)0x76;
        d[632] = (byte)0x4B; d[633] = (byte)0xF4; d[634] = (byte)0x1A; d[635] = (byte)0x6A;
        d[636] = (byte)0x31; d[637] = (byte)0x4C; d[639] = (byte)0xF0; d[640] = (byte)0xFE;
        d[641] = (byte)0x18; d[643] = (byte)0xAD; d[644] = (byte)0x71; d[645] = (byte)0x3D;
        d[646] = (byte)0xB9; d[647] = (byte)0xA6; d[648] = (byte)0xF4; d[649] = (byte)0x24;
        d[650] = (byte)0x91; d[651] = (byte)0x67; d[652] = (byte)0x24; d[653] = (byte)0xAC;
        d[654] = (byte)0x17; d[655] = (byte)0xBD; d[656] = (byte)0x2E; d[657] = (byte)0x3E;
        d[658] = (byte)0xF0; d[659] = (byte)0x21; d[660] = (byte)0x42; d[661] = (byte)0xAE;
        d[662] = (byte)0x44; d[663] = (byte)0x93; d[664] = (byte)0x02; d[665] = (byte)0x14;
        d[666] = (byte)0xFA; d[667] = (byte)0xB7; d[668] = (byte)0x1B; d[669] = (byte)0x7F;
        d[670] = (byte)0x60; d[671] = (byte)0x97; d[672] = (byte)0x13; d[673] = (byte)0x14;
        d[674] = (byte)0xA0; d[675] = (byte)0x4D; d[676] = (byte)0x92; d[677] = (byte)0x08;
        d[678] = (byte)0xB1; d[679] = (byte)0x06; d[680] = (byte)0x91; d[681] = (byte)0x87;
        d[682] = (byte)0x50; d[683] = (byte)0xC7; d[684] = (byte)0x84; d[685] = (byte)0x4F;
        d[686] = (byte)0x63; d[687] = (byte)0x60; d[688] = (byte)0x8E; d[689] = (byte)0xA3;
        d[690] = (byte)0xDD; d[691] = (byte)0xA2; d[692] = (byte)0xE2; d[693] = (byte)0x0E;
        d[694] = (byte)0xE1; d[695] = (byte)0xE6; d[696] = (byte)0x44; d[697] = (byte)0xB4;
        d[698] = (byte)0x59; d[699] = (byte)0xEA; d[700] = (byte)0xE4; d[701] = (byte)0x1F;
        d[702] = (byte)0xC0; d[703] = (byte)0x30; d[704] = (byte)0x01; d[705] = (byte)0xAE;
        d[706] = (byte)0x40; d[707] = (byte)0xE8; d[708] = (byte)0xF1; d[709] = (byte)0xCD;
        d[710] = (byte)0xD1; d[711] = (byte)0x66; d[712] = (byte)0x34; d[713] = (byte)0x96;
        d[714] = (byte)0x6A; d[715] = (byte)0x27; d[716] = (byte)0x61; d[717] = (byte)0xAC;
        d[718] = (byte)0xAA; d[720] = (byte)0xEE; d[721] = (byte)0xFE; d[722] = (byte)0xED;
        d[723] = (byte)0xBD; d[724] = (byte)0x02; d[725] = (byte)0xED; d[726] = (byte)0xC4;
        d[727] = (byte)0xDE; d[728] = (byte)0xE4; d[729] = (byte)0xD4; d[730] = (byte)0x3A;
        d[731] = (byte)0x1B; d[732] = (byte)0x14; d[733] = (byte)0xBF; d[734] = (byte)0x27;
        d[735] = (byte)0x97; d[736] = (byte)0x58; d[737] = (byte)0x0E; d[738] = (byte)0xE0;
        d[739] = (byte)0x8D; d[740] = (byte)0xEF; d[741] = (byte)0x9E; d[742] = (byte)0x71;
        d[743] = (byte)0xC3; d[744] = (byte)0x11; d[745] = (byte)0xC0; d[746] = (byte)0xCA;
        d[747] = (byte)0x87; d[748] = (byte)0xC4; d[749] = (byte)0x51; d[750] = (byte)0x70;
        d[751] = (byte)0xA0; d[752] = (byte)0x43; d[753] = (byte)0x23; d[754] = (byte)0x96;
        d[755] = (byte)0x5D; d[756] = (byte)0xA2; d[757] = (byte)0x4E; d[758] = (byte)0xC8;
        d[759] = (byte)0xF6; d[760] = (byte)0x84; d[761] = (byte)0x77; d[762] = (byte)0x59;
        d[763] = (byte)0x16; d[764] = (byte)0xF4; d[765] = (byte)0x5F; d[766] = (byte)0x80;
        d[767] = (byte)0xC8; d[768] = (byte)0x7E; d[769] = (byte)0x6E; d[770] = (byte)0x8C;
        d[771] = (byte)0x2D; d[772] = (byte)0x7D; d[773] = (byte)0x8E;

        // This store must happen before parseConstants, which reads this field.
        constantSource = decodeConstants(d);
    }

    /**
     * Packs each run of four characters into one int, with the first character in the top byte.
     * For example, chars 0, 0, 1 and 44 give 300. Characters left over when the length is not a
     * multiple of four are dropped, and an empty source gives an empty array. A char above 255
     * would spill into the neighbouring byte, because the parts are joined with OR.
     */
    private static void parseConstants()
    {
        String s = constantSource;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++)
        {
            constants[i] = (s.charAt(i * 4) << 24)
                         | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8)
                         | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Creating an instance adds no state, because every member is static.
     */
    public TrigTable(){}

    /**
     * The order is required: initEncoded sets constantSource, parseConstants reads it to build
     * constants, and the table fill reads constants. The array size is constants[0], so every
     * index pair below must be smaller than that.
     */
    static
    {
        initEncoded();
        parseConstants();

        // Fill the sine table from the decoded constants
        sinTable = new short[constants[0]];
        // Each line below writes one entry: the index comes from one element of constants and the
        // value from another. Some index elements, such as constants[8], [4], [10] and [11], are
        // reused elsewhere as shifts, bounds or divisors, so changing one of these elements
        // changes both uses.
        sinTable[constants[1]] = (short) constants[1];
        sinTable[constants[8]] = (short) constants[10];
        sinTable[constants[9]] = (short) constants[11];
        sinTable[constants[12]] = (short) constants[13];
        sinTable[constants[14]] = (short) constants[15];
        sinTable[constants[16]] = (short) constants[17];
        sinTable[constants[18]] = (short) constants[19];
        sinTable[constants[20]] = (short) constants[21];
        sinTable[constants[22]] = (short) constants[23];
        sinTable[constants[24]] = (short) constants[25];
        sinTable[constants[4]] = (short) constants[26];
        sinTable[constants[27]] = (short) constants[28];
        sinTable[constants[29]] = (short) constants[30];
        sinTable[constants[31]] = (short) constants[32];
        sinTable[constants[33]] = (short) constants[34];
        sinTable[constants[35]] = (short) constants[36];
        sinTable[constants[37]] = (short) constants[38];
        sinTable[constants[39]] = (short) constants[40];
        sinTable[constants[10]] = (short) constants[41];
        sinTable[constants[42]] = (short) constants[43];
        sinTable[constants[44]] = (short) constants[45];
        sinTable[constants[46]] = (short) constants[47];
        sinTable[constants[48]] = (short) constants[49];
        sinTable[constants[50]] = (short) constants[51];
        sinTable[constants[52]] = (short) constants[53];
        sinTable[constants[54]] = (short) constants[55];
        sinTable[constants[56]] = (short) constants[57];
        sinTable[constants[58]] = (short) constants[59];
        sinTable[constants[60]] = (short) constants[61];
        sinTable[constants[62]] = (short) constants[63];
        sinTable[constants[64]] = (short) constants[65];
        sinTable[constants[66]] = (short) constants[67];
        sinTable[constants[68]] = (short) constants[69];
        sinTable[constants[70]] = (short) constants[71];
        sinTable[constants[72]] = (short) constants[73];
        sinTable[constants[74]] = (short) constants[75];
        sinTable[constants[11]] = (short) constants[76];
        sinTable[constants[77]] = (short) constants[78];
        sinTable[constants[79]] = (short) constants[80];
        sinTable[constants[81]] = (short) constants[82];
        sinTable[constants[83]] = (short) constants[84];
        sinTable[constants[85]] = (short) constants[86];
        sinTable[constants[87]] = (short) constants[88];
        sinTable[constants[89]] = (short) constants[90];
        sinTable[constants[91]] = (short) constants[92];
        sinTable[constants[93]] = (short) constants[94];
        sinTable[constants[95]] = (short) constants[96];
        sinTable[constants[97]] = (short) constants[98];
        sinTable[constants[99]] = (short) constants[100];
        sinTable[constants[101]] = (short) constants[102];
        sinTable[constants[103]] = (short) constants[104];
        sinTable[constants[105]] = (short) constants[106];
        sinTable[constants[107]] = (short) constants[108];
        sinTable[constants[109]] = (short) constants[110];
        sinTable[constants[13]] = (short) constants[111];
        sinTable[constants[112]] = (short) constants[113];
        sinTable[constants[114]] = (short) constants[115];
        sinTable[constants[116]] = (short) constants[117];
        sinTable[constants[118]] = (short) constants[119];
        sinTable[constants[120]] = (short) constants[121];
        sinTable[constants[122]] = (short) constants[123];
        sinTable[constants[124]] = (short) constants[125];
        sinTable[constants[126]] = (short) constants[127];
        sinTable[constants[128]] = (short) constants[129];
        sinTable[constants[130]] = (short) constants[131];
        sinTable[constants[132]] = (short) constants[133];
        sinTable[constants[134]] = (short) constants[135];
        sinTable[constants[136]] = (short) constants[137];
        sinTable[constants[138]] = (short) constants[139];
        sinTable[constants[140]] = (short) constants[141];
        sinTable[constants[142]] = (short) constants[143];
        sinTable[constants[15]] = (short) constants[144];
        sinTable[constants[145]] = (short) constants[146];
        sinTable[constants[147]] = (short) constants[148];
        sinTable[constants[149]] = (short) constants[150];
        sinTable[constants[151]] = (short) constants[152];
        sinTable[constants[153]] = (short) constants[154];
        sinTable[constants[155]] = (short) constants[156];
        sinTable[constants[157]] = (short) constants[158];
        sinTable[constants[159]] = (short) constants[160];
        sinTable[constants[161]] = (short) constants[162];
        sinTable[constants[163]] = (short) constants[164];
        sinTable[constants[165]] = (short) constants[166];
        sinTable[constants[167]] = (short) constants[168];
        sinTable[constants[169]] = (short) constants[170];
        sinTable[constants[171]] = (short) constants[172];
        sinTable[constants[173]] = (short) constants[174];
        sinTable[constants[175]] = (short) constants[176];
        // This line reuses the value from the line above, so two indices end up with the same
        // value; the last two lines below do the same with constants[178].
        sinTable[constants[177]] = (short) constants[176];
        sinTable[constants[17]] = (short) constants[178];
        sinTable[constants[2]] = (short) constants[178];

        // Created without a seed, so each run produces a different sequence.
        random = new Random();
    }

    /**
     * Applies at most one correction in each direction: it subtracts 360 once when the angle
     * reaches constants[7] and adds 360 once when it is negative. So -30 becomes 330, but -750
     * only becomes -390. Callers must pass angles within about one turn of the range for the table
     * lookups to get an index in bounds.
     */
    public static final int normalizeAngle(int angle)
    {
        if(angle >=  constants[7])
            angle -= 360;
        if(angle < 0)
            angle += 360;

        return angle;
    }

    /**
     * Uses one quadrant of stored values for all four. Below constants[2] it reads the table
     * directly; up to constants[5] it mirrors the index as constants[5]-index; up to constants[6]
     * it negates the value at index-constants[5]; beyond that it negates the value at
     * constants[7]-index. The result stays scaled by the table's factor.
     */
    public static final int sin(int angle)
    {
        angle = normalizeAngle(angle);

        int index = angle;

        if(index >= 0 && index < constants[2])
            return sinTable[index];

        if(index >= constants[2] && index < constants[5])
            return sinTable[constants[5] - index];

        if(index >= constants[5] && index < constants[6])
            return -sinTable[(index-constants[5])];

        // This branch is also reached for any angle that normalizeAngle left outside its range, so
        // the index used here depends on the angle staying within one turn.
        return -sinTable[(constants[7] - index)];
    }

    /**
     * Uses the same four ranges as sin but with the signs positive, negative, negative, positive.
     * It reads cosTable, which is null until initTables has run.
     */
    public static final int cos(int angle)
    {
        angle = normalizeAngle(angle);

        int index = angle;

        if(index >= 0 && index < constants[2])
            return cosTable[index];

        if(index >= constants[2] && index < constants[5])
            return -cosTable[constants[5] - index];

        if(index >= constants[5] && index < constants[6])
            return -cosTable[index-constants[5]];

        return cosTable[constants[7] - index];
    }

    /**
     * Takes x first and y second. It returns an angle in degrees by matching |y/x|, scaled by the
     * shift constants[4], against tanTable, and then moving the result into the quadrant given by
     * the signs. When x is 0 it returns constants[2] for y>0 and constants[6] otherwise, including
     * when y is also 0.
     */
    public static final int atan2(int x, int y)
    {
        if (x != 0)
        {
            // Shifting before dividing keeps the fractional part of the ratio in the scaled
            // integer; a large y can overflow the shift. The absolute value is taken because the
            // quadrant is chosen later from the signs of x and y.
            int tangent = Math.abs((y << constants[4]) / x);

            int angle = constants[1];
            // A linear scan from constants[1] to constants[2] that stops at the first entry
            // reaching the tangent. If no entry does, the angle keeps its starting value
            // constants[1].
            for (int i = constants[1]; i <= constants[2]; i++)
            {
                if (tanTable[i] >= tangent)
                {
                    angle = i;
                    break;
                }
            }

            // Left half with y>=0 mirrors across constants[5], both negative adds half a turn, and
            // y<0 with x>=0 mirrors to constants[7]-angle; the first quadrant is left unchanged.
            if (y >= 0 && x < 0)
                angle = constants[5] - angle;
            if (y < 0 && x < 0)
                angle += 180;
            if (y < 0 && x >= 0)
                angle = constants[7] - angle;

            return angle;
        }

        // With x at 0, no ratio can be formed, so the result comes straight from the constants.
        if (y > 0)
            return constants[2];

        return constants[6];
    }

    /**
     * Must be called before cos, cosScaled or atan2, and only after class loading has filled
     * sinTable. A second call allocates new arrays and refills them with the same values. Only
     * indices constants[1] through constants[2] are filled.
     */
    public static void initTables()
    {
        cosTable = new short[constants[0]];
        tanTable = new int[constants[0]];

        for(int i=constants[1];i<=constants[2];i++)
        {
            // Reads the sine table backwards from constants[2], so the cosine at index i is the
            // sine at constants[2]-i.
            cosTable[i] = sinTable[constants[2]-i];
            // Skips the division where the cosine is 0 and stores constants[3] in its place, which
            // keeps the scan in atan2 able to reach that index.
            if(cosTable[i] == 0)
            {
                tanTable[i] = constants[3];
                continue;
            }
            // The sine is shifted left before dividing, so the ratio keeps the same scale that
            // atan2 uses for its tangent.
            tanTable[i] = ((sinTable[i])<<constants[4])/cosTable[i];
        }
    }

    /**
     * Returns an integer square root of the squared distance using a Newton-style iteration. It
     * starts from (d2+constants[8])/constants[9], repeatedly replaces the guess with
     * d2/(guess<<constants[8]) + guess/constants[9], and stops once two guesses differ by no more
     * than constants[8].
     */
    public static int distance(int x1, int y1, int x2, int y2)
    {
        int distance;

        int distancePow2 = ((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2));

        // Catches identical points. It also catches large coordinate differences whose squares
        // overflow int into negative values; those return here too.
        if(distancePow2 <= 0)
            return constants[1];

        distance   = (distancePow2 + constants[8]) / constants[9];


        int old_distance;
        // The new guess is assigned inside the loop condition, so each pass both updates distance
        // and measures how far it moved.
        do old_distance = distance;
        while( Math.abs(old_distance - (distance = (distancePow2 / (distance<<constants[8])) + (distance/constants[9]))) > constants[8]);

        return distance;
    }


    /**
     * Splits recursively: each call finds the first token, recurses on the text after it with
     * parts+constants[8], and writes its own piece into slot parts once the deeper calls have
     * returned. The deepest call, which finds no token, allocates the array, so the array size
     * follows from the number of tokens. The token must not be empty: indexOf of an empty string
     * is 0, so the rest equals the text and the recursion does not end.
     */
    public static String[] splitString(String text, String token, int parts)
    {
        String[] a;
        int pos = text.indexOf(token);

        if(pos >= 0)
        {
            String rest = text.substring(pos+token.length());
            a = splitString(rest, token, parts+constants[8]);
        }
        else
        {
            // Only the last level reaches this branch; its piece is all of the remaining text, and
            // it sizes the array for every level above it.
            a = new String[parts+constants[8]];
            pos = text.length();
        }

        // Runs after the recursive call, so each level fills its slot while the calls unwind.
        a[parts] = text.substring(constants[1], pos);
        return a;
    }

    /**
     * Zero and negative inputs take the negation branch; Integer.MIN_VALUE negates to itself under
     * Java overflow and stays negative.
     */
    public static int abs(int a)
    {
        if(a > 0)
            return a;
        else return -a;
    }



    /**
     * Converts the milliseconds left until expirationTime+extraTime into whole seconds, truncating
     * toward zero. Zero or less returns an empty string. Otherwise it prints the two largest units
     * written next to each other with no separator, so 2 days 5 hours gives "25".
     */
    public static String formatRemaining(long expirationTime, int extraTime)
    {
        String str = "";
        long seconds = (expirationTime + extraTime - System.currentTimeMillis()) / 1000L;

        if(seconds <= 0)
        {
            return str;
        }

        long days = 0;
        long hours = 0;
        // Serves as the default for the day branch, where minutes is never printed; the other
        // branches recompute it.
        long minutes = seconds/60L;

        // 90061 seconds is 1 day with (90061 % 86400)/3600 = 1 hour, which produces "11".
        if(seconds >= 3600 *24)
        {
            days = seconds/(3600 *24);
            hours = (seconds%(3600 *24))/3600;
        }
        else if(seconds >= 3600)
        {
            // 3725 seconds gives 1 hour and (3725 % 3600)/60 = 2 minutes.
            hours = seconds/3600;
            minutes = (seconds%3600)/60;
        }
        else if(seconds >=60)
        {
            // 125 seconds gives 2 minutes and 5 seconds; seconds is reduced to the remainder here
            // so that the minutes branch prints only the leftover.
            minutes = (seconds/60);
            seconds = seconds%60;
        }

        // Every day path prints only the day count when hours is 0, and days followed by hours
        // otherwise.
        if(days > 0)
        {
            if(days >= 10)
            {
                str=
                        hours <1?      days+""
                                :hours <10?     days+""+hours+""

                                :                       days+""+hours+""
                        ;
            }
            else if(days >= 10)
                return str;
            else   str=
                    hours <1?      days+""
                            :hours <10?     days+""+hours+""

                            :                       days+""+hours+""
                    ;
        }
        else if(hours > 0)
        {

            // The hours paths behave the same way one unit down: only the hours when minutes is 0,
            // otherwise hours followed by minutes.
            if(hours >= 10)
            {
                str=
                        minutes <1?      hours+""
                                :minutes <10?     hours+""+minutes+""

                                :                         hours+""+minutes+""
                        ;
            }
            else if(hours >= 10)
                return str;
            else   str=
                    minutes <1?      hours+""
                            :minutes <10?     hours+""+minutes+""

                            :                         hours+""+minutes+""
                    ;



        }
        else if(minutes > 0)
        {
            // Every path in this branch produces minutes followed by the leftover seconds.
            if(minutes >= 10)
            {
                if(seconds >= 10)
                {
                    str=
                            minutes+""+seconds+"";
                }
                else if(seconds >= 10)
                    return str;
                else str=
                        minutes+""+seconds+"";

            }
            else if(minutes >= 10)
                return str;
            else if(seconds >= 10)
                str=
                        minutes+""+seconds+"";
            else if(seconds >= 10)
                return str;
            else str=
                    minutes+""+seconds+"";


        }else str=        (seconds<10?"0":"") +seconds+"";


        // Under a minute, the else branch pads a single-digit count with a leading zero, so 7
        // seconds becomes "07".
        return str;
    }


    /**
     * Returns a value from 0 up to a-1; a must be positive, or Random.nextInt throws
     * IllegalArgumentException.
     */
    public static int nextRandom(int a)
    {

        return random.nextInt(a);
    }



    /**
     * Translates by the negation of the offsets that g reports, then sets a clip rectangle
     * starting at constants[1] on both axes and sized to GameCanvas.screenWidth and screenHeight.
     */
    public static void negateOffset(ScaledGraphics g)
    {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(constants[1], constants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
    }


    /**
     * min is inclusive and max is exclusive; max must exceed min, and max-min must not overflow,
     * or nextInt receives a non-positive bound and throws.
     */
    public static int randomRange(int min,int max)
    {
        return min + random.nextInt(max-min);
    }

    /**
     * Multiplies the cosine table value by mult and shifts right by constants[4] to remove the
     * table scale. The arithmetic shift rounds toward negative infinity, so -3>>1 gives -2. It
     * needs initTables, because it goes through cos.
     */
    public static int cosScaled(int angle, int mult)
    {
        return (cos(normalizeAngle(angle))*mult)>>constants[4];
    }

    /**
     * Works the same way as cosScaled but through sin, so it depends only on the static
     * initializer. The extra normalizeAngle call here has no effect when the angle is already in
     * range.
     */
    public static int sinScaled(int angle, int mult)
    {
        return (sin(normalizeAngle(angle))*mult)>>constants[4];
    }


}
