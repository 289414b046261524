/*
 * Builds, once at class load, a jagged transitionTable and a flat attributeTable. Their sizes, row
 * and column indices and stored values all come from an int array unpacked from a checksummed byte
 * blob. The static block runs initDataStringB, then parseTableData, then copies the first eight
 * ints into the public state fields, then fills both tables, so each step depends on the one
 * before it. Rows, columns and attribute entries share one numbering: a value stored in a
 * transition row is the index of another row, and that same index selects its attribute.
 */
package game12;

public final class LookupTables {
    private static String dataStringB;

    public static final int[][] transitionTable;

    public static final int[] attributeTable;

    private static int opGuardTables;

    // Values unpacked from the first eight entries of the table data
    public static int stateJ, stateK, stateL, stateM, stateN, stateO, stateP, stateQ;

    private static void initDataStringB() {
        if (opGuardTables != opGuardTables) {
            int unused = opGuardTables;
        }
        // The last two of the 168 bytes are the checksum, leaving 166 payload bytes; index 90 is
        // never assigned and keeps the default value 0.
        byte[] data = new byte[168];
        data[0]=116; data[1]=-114; data[2]=-71; data[3]=32; data[4]=-34; data[5]=96; data[6]=51; data[7]=-39; data[8]=-125; data[9]=-57;
        data[10]=16; data[11]=110; data[12]=-14; data[13]=-10; data[14]=-75; data[15]=-16; data[16]=-92; data[17]=94; data[18]=73; data[19]=-51;
        data[20]=-18; data[21]=48; data[22]=99; data[23]=-43; data[24]=-45; data[25]=-9; data[26]=-64; data[27]=-45; data[28]=2; data[29]=38;
        data[30]=-123; data[31]=-69; data[32]=-44; data[33]=46; data[34]=25; data[35]=-47; data[36]=62; data[37]=-64; data[38]=-109; data[39]=105;
        data[40]=-29; data[41]=-89; data[42]=-80; data[43]=-91; data[44]=82; data[45]=22; data[46]=85; data[47]=79; data[48]=4; data[49]=-2;
        data[50]=41; data[51]=-116; data[52]=-115; data[53]=83; data[54]=6; data[55]=-98; data[56]=116; data[57]=16; data[58]=47; data[59]=-73;
        data[60]=98; data[61]=70; data[62]=37; data[63]=26; data[64]=52; data[65]=-50; data[66]=-7; data[67]=121; data[68]=-98; data[69]=-96;
        data[70]=-13; data[71]=4; data[72]=67; data[73]=7; data[74]=80; data[75]=60; data[76]=-78; data[77]=-74; data[78]=-11; data[79]=38;
        data[80]=100; data[81]=-98; data[82]=-119; data[83]=53; data[84]=-82; data[85]=112; data[86]=35; data[87]=-16; data[88]=-109; data[89]=55;
        data[91]=104; data[92]=-62; data[93]=-26; data[94]=-59; data[95]=-14; data[96]=-108; data[97]=110; data[98]=89; data[99]=1; data[100]=-2;
        data[101]=-75; data[102]=-107; data[103]=67; data[104]=-28; data[105]=81; data[106]=-16; data[107]=94; data[108]=80; data[109]=86; data[110]=80;
        data[111]=-7; data[112]=-60; data[113]=14; data[114]=-103; data[115]=-47; data[116]=14; data[117]=-77; data[118]=70; data[119]=26; data[120]=-76;
        data[121]=42; data[122]=-96; data[123]=116; data[124]=-126; data[125]=73; data[126]=-115; data[127]=30; data[128]=44; data[129]=14; data[130]=-45;
        data[131]=-13; data[132]=-85; data[133]=39; data[134]=9; data[135]=77; data[136]=56; data[137]=95; data[138]=-104; data[139]=-122; data[140]=49;
        data[141]=53; data[142]=-9; data[143]=18; data[144]=-26; data[145]=-102; data[146]=-55; data[147]=114; data[148]=-84; data[149]=92; data[150]=37;
        data[151]=-45; data[152]=83; data[153]=-67; data[154]=-62; data[155]=-108; data[156]=-49; data[157]=-90; data[158]=91; data[159]=49; data[160]=94;
        data[161]=-82; data[162]=87; data[163]=-69; data[164]=124; data[165]=-60; data[166]=-22; data[167]=102;
        dataStringB = decodeTableString(data);
    }

    // Parse the big-endian integer data string into tableData array
    private static void parseTableData() {
        if (opGuardTables != opGuardTables) {
            int unused = opGuardTables;
        }
        String packed = dataStringB;
        // The int count is the string length divided by 4, rounded down; because the string comes
        // from UTF-8, multibyte sequences make it shorter than the 166 payload bytes.
        int count = packed.length() / 4;
        tableData = new int[count];
        for (int i = 0; i < count; i++) {
            tableData[i] = (packed.charAt(i * 4)     << 24)
                         | (packed.charAt(i * 4 + 1) << 16)
                         | (packed.charAt(i * 4 + 2) << 8)
                         |  packed.charAt(i * 4 + 3);
        }
    }

    // Decodes a string and checks the 16-bit checksum stored in the last two bytes
    private static String decodeTableString(byte[] data) {
        if (opGuardTables != opGuardTables) {
            int unused = opGuardTables;
        }
        int dataLen = data.length - 2;
        byte[] buf = new byte[dataLen];
        byte[] k = {};
        // Per position, the byte is XORed with (i*13)&0xFF and the key byte at (i*7+3)&0xF, then
        // the key byte at i&0xF is subtracted modulo 256, giving one output byte per input byte.
        for (int i = 0; i < dataLen; i++) {
            int e = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ((k[(i * 7 + 3) & 0xF]) & 0xFF);
            buf[i] = (byte) ((e - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        // The 16-bit hash with multiplier 31 is compared with the last two bytes read big-endian;
        // bytes 1,2 hash to 33, which matches the trailer 0x00, 0x21. A mismatch or a decoding
        // exception returns an empty string.
        for (int i = 0; i < dataLen; i++) sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        if (sum != ((data[dataLen] & 0xFF) << 8 | (data[dataLen + 1] & 0xFF))) return "";
        try { return new String(buf, 0, dataLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    private static int[] tableData;

    static {
        // The code below reads indices up to tableData[35], so the packed string must yield at
        // least 36 ints; an empty decode leaves a zero-length array, and the first read throws
        // ArrayIndexOutOfBoundsException during class initialisation.
        initDataStringB();
        parseTableData();

        // Map named accessors
        stateJ = tableData[0]; stateK = tableData[1];
        // These fields are copies, so assigning to them later leaves the tables unchanged; stateJ
        // equals the row count of both tables, and stateP and stateQ equal the row indices
        // tableData[6] and tableData[7].
        stateL = tableData[2]; stateM = tableData[3];
        stateN = tableData[4]; stateO = tableData[5];
        stateP = tableData[6]; stateQ = tableData[7];

        // ── Transition lookup table ─────────────────────────────────────────
        int[][] t = new int[tableData[0]][];

        // Every row has length tableData[9], and only columns tableData[8], [10], [11] and [6] are
        // written, so those must be below tableData[9]. tableData[9] is also used as a row index,
        // so it must be below tableData[0].
        t[tableData[8]]       = new int[tableData[9]];

        // This row sends all four columns back to itself, so a lookup that reaches it stays there;
        // rows tableData[20] to [23] do the same on some columns and send the rest to
        // tableData[13].
        t[tableData[10]]      = new int[tableData[9]];
        t[tableData[10]][tableData[8]]  = tableData[10];
        t[tableData[10]][tableData[10]] = tableData[10];
        t[tableData[10]][tableData[11]] = tableData[10];
        t[tableData[10]][tableData[6]]  = tableData[10];

        // Allocated but never written, so every column here maps to 0; if two tableData indices
        // were equal, a later row assignment would replace an earlier one.
        t[tableData[11]]      = new int[tableData[9]];

        t[tableData[6]]       = new int[tableData[9]];
        t[tableData[6]][tableData[8]]  = tableData[11];
        t[tableData[6]][tableData[10]] = tableData[11];
        t[tableData[6]][tableData[11]] = tableData[11];
        t[tableData[6]][tableData[6]]  = tableData[11];

        t[tableData[9]]       = new int[tableData[9]];
        t[tableData[9]][tableData[8]]  = tableData[6];
        t[tableData[9]][tableData[10]] = tableData[6];
        t[tableData[9]][tableData[11]] = tableData[6];
        t[tableData[9]][tableData[6]]  = tableData[6];

        // tableData[13] is a frequent target but gets no row in this block, so indexing t with it
        // only works if it equals one of the populated indices; otherwise the row is null.
        t[tableData[12]]      = new int[tableData[9]];
        t[tableData[12]][tableData[8]]  = tableData[9];
        t[tableData[12]][tableData[10]] = tableData[13];
        t[tableData[12]][tableData[11]] = tableData[13];
        t[tableData[12]][tableData[6]]  = tableData[9];

        t[tableData[7]]       = new int[tableData[9]];
        t[tableData[7]][tableData[8]]  = tableData[12];
        t[tableData[7]][tableData[10]] = tableData[12];
        t[tableData[7]][tableData[11]] = tableData[12];
        t[tableData[7]][tableData[6]]  = tableData[13];

        t[tableData[14]]      = new int[tableData[9]];
        t[tableData[14]][tableData[8]]  = tableData[7];
        t[tableData[14]][tableData[10]] = tableData[7];
        t[tableData[14]][tableData[11]] = tableData[7];
        t[tableData[14]][tableData[6]]  = tableData[12];

        t[tableData[15]]      = new int[tableData[9]];
        t[tableData[15]][tableData[8]]  = tableData[14];
        t[tableData[15]][tableData[10]] = tableData[14];
        t[tableData[15]][tableData[11]] = tableData[13];
        t[tableData[15]][tableData[6]]  = tableData[13];

        t[tableData[16]]      = new int[tableData[9]];
        t[tableData[16]][tableData[8]]  = tableData[15];
        t[tableData[16]][tableData[10]] = tableData[15];
        t[tableData[16]][tableData[11]] = tableData[15];
        t[tableData[16]][tableData[6]]  = tableData[14];

        t[tableData[17]]      = new int[tableData[9]];
        t[tableData[17]][tableData[8]]  = tableData[16];
        t[tableData[17]][tableData[10]] = tableData[13];
        t[tableData[17]][tableData[11]] = tableData[13];
        t[tableData[17]][tableData[6]]  = tableData[15];

        t[tableData[18]]      = new int[tableData[9]];
        t[tableData[18]][tableData[8]]  = tableData[17];
        t[tableData[18]][tableData[10]] = tableData[13];
        t[tableData[18]][tableData[11]] = tableData[13];
        t[tableData[18]][tableData[6]]  = tableData[16];

        // Following column tableData[8] from this row, assuming distinct indices, visits
        // tableData[18], [17], [16], [15], [14], [7], [12], [9] and [6], then ends at [11], whose
        // row is all zeros.
        t[tableData[19]]      = new int[tableData[9]];
        t[tableData[19]][tableData[8]]  = tableData[18];
        t[tableData[19]][tableData[10]] = tableData[13];
        t[tableData[19]][tableData[11]] = tableData[13];
        t[tableData[19]][tableData[6]]  = tableData[13];

        t[tableData[20]]      = new int[tableData[9]];
        t[tableData[20]][tableData[8]]  = tableData[20];
        t[tableData[20]][tableData[10]] = tableData[20];
        t[tableData[20]][tableData[11]] = tableData[13];
        t[tableData[20]][tableData[6]]  = tableData[13];

        t[tableData[21]]      = new int[tableData[9]];
        t[tableData[21]][tableData[8]]  = tableData[21];
        t[tableData[21]][tableData[10]] = tableData[21];
        t[tableData[21]][tableData[11]] = tableData[21];
        t[tableData[21]][tableData[6]]  = tableData[13];

        t[tableData[22]]      = new int[tableData[9]];
        t[tableData[22]][tableData[8]]  = tableData[22];
        t[tableData[22]][tableData[10]] = tableData[22];
        t[tableData[22]][tableData[11]] = tableData[13];
        t[tableData[22]][tableData[6]]  = tableData[13];

        int cls_P_rowLen = tableData[9];
        t[tableData[23]]      = new int[cls_P_rowLen];
        t[tableData[23]][tableData[8]]  = tableData[23];
        t[tableData[23]][tableData[10]] = tableData[23];
        t[tableData[23]][tableData[11]] = tableData[23];
        t[tableData[23]][tableData[6]]  = tableData[13];

        // Any index below tableData[0] that was not given a row above is left null.
        transitionTable = t;

        // ── Attribute lookup table ──────────────────────────────────────────
        int[] a = new int[tableData[0]];
        // One attribute per row index, tableData[0] entries, and any index not listed stays 0.
        // Several rows share a value: tableData[6] and [9] get tableData[27], [18] and [19] get
        // tableData[32], and [12], [17] and [20] get tableData[8].
        a[tableData[8]]       = tableData[24];
        a[tableData[10]]      = tableData[25];
        a[tableData[11]]      = tableData[26];
        a[tableData[6]]       = tableData[27];
        a[tableData[9]]       = tableData[27];
        a[tableData[12]]      = tableData[8];
        a[tableData[7]]       = tableData[28];
        a[tableData[14]]      = tableData[29];
        a[tableData[15]]      = tableData[30];
        a[tableData[16]]      = tableData[31];
        a[tableData[17]]      = tableData[8];
        a[tableData[18]]      = tableData[32];
        a[tableData[19]]      = tableData[32];
        a[tableData[20]]      = tableData[8];
        a[tableData[21]]      = tableData[33];
        a[tableData[22]]      = tableData[34];
        a[tableData[23]]      = tableData[35];

        attributeTable = a;
    }
}
