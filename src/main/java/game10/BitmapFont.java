/*
 * BitmapFont draws and measures text with glyph images cut from a single bitmap per font, laid out
 * by a binary metrics resource. The static initializer first decodes every resource path, the
 * character sets and an integer table, and then builds the shared font instances from them, so
 * numberTable must be filled before any constructor or method runs. Each font finds a character's
 * row in glyphMetrics by its position in charset. stringWidth sums the advances, drawString and
 * drawShadowedString place the glyphs, and wrapText and wrapLines use stringWidth to split text
 * into lines that fit a given width.
 */
package game10;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * Added after every glyph's advance, both when measuring and when drawing, so it widens every
     * character of the string by the same amount.
     */
    private int charSpacing;
    private String imagePath;
    /**
     * One row per glyph, in the same order as charset, each holding four values read as shorts
     * from the metrics resource; the entry at numberTable[3] is the advance width used by
     * stringWidth and the draw methods.
     */
    private int[][] glyphMetrics;
    private Image glyphImage;
    /**
     * The index of a character in this string selects its row in glyphMetrics, so the metrics file
     * must list its glyphs in this same order.
     */
    private String charset;
    /**
     * Set from the numberTable[4] entry of each glyph row as rows are read, so it ends up holding
     * the last glyph's value.
     */
    private int lineHeight;
    /**
     * Shared font instances built once in the static initializer; fonts that differ only in image
     * share a charset and a metrics resource.
     */
    public static BitmapFont FONT_SMALL;
    public static BitmapFont FONT_BUTTON;
    public static BitmapFont FONT_MEDIUM;
    public static BitmapFont FONT_LARGE;
    public static BitmapFont FONT_HEADER;
    public static BitmapFont FONT_TITLE;
    public static BitmapFont FONT_LABEL_A;
    public static BitmapFont FONT_LABEL_B;
    public static BitmapFont FONT_LABEL_C;
    public static BitmapFont FONT_LABEL_D;
    public static BitmapFont FONT_LABEL_E;
    public static BitmapFont FONT_LABEL_F;
    public static BitmapFont FONT_LABEL_G;
    public static BitmapFont FONT_DIGITS;
    public static BitmapFont FONT_HINT_A;
    public static BitmapFont FONT_HINT_B;
    public static BitmapFont FONT_HINT_C;
    public static BitmapFont FONT_HINT_D;
    public static BitmapFont FONT_HINT_E;

    // Integer constants unpacked from numberTableSource, four chars per value
    private static int[] numberTable;
    private static int opaqueFlag;
    /**
     * Charset used by every font except the hint fonts, which use hintCharset instead.
     */
    private static String mainCharset;
    private static String mainCharsetSource;
    private static String hintCharset;
    /**
     * Resource paths for the glyph images, one per font, passed to GameState.createImage by
     * loadImage.
     */
    private static String smallImagePath;
    private static String buttonImagePath;
    private static String mediumImagePath;
    private static String largeImagePath;
    private static String headerImagePath;
    private static String spareImagePath;
    private static String titleImagePath;
    private static String labelAImagePath;
    private static String labelBImagePath;
    private static String labelCImagePath;
    private static String labelDImagePath;
    private static String labelEImagePath;
    private static String labelFImagePath;
    private static String labelGImagePath;
    private static String digitsImagePath;
    private static String hintAImagePath;
    private static String hintBImagePath;
    private static String hintCImagePath;
    private static String hintDImagePath;
    private static String hintEImagePath;
    /**
     * Metrics resources shared between groups of fonts: the base fonts, the title and label fonts,
     * the digits font and the hint fonts each read one of these.
     */
    private static String baseMetricsPath;
    private static String labelMetricsPath;
    private static String digitsMetricsPath;
    private static String hintMetricsPath;
    /**
     * Packed text that initNumberTable splits into integers, four chars to each value.
     */
    private static String numberTableSource;

    static {
        // Order matters here: initEncodedStrings sets numberTableSource and every path,
        // initNumberTable then needs numberTableSource, and every constructor below indexes
        // numberTable.
        initEncodedStrings();
        initNumberTable();
        mainCharset = mainCharsetSource;
        // Every base font gets numberTable[0] as its char spacing and its control byte.
        FONT_SMALL   = new BitmapFont(mainCharset,smallImagePath,baseMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_BUTTON  = new BitmapFont(mainCharset,buttonImagePath,baseMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_MEDIUM  = new BitmapFont(mainCharset,mediumImagePath,baseMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_LARGE   = new BitmapFont(mainCharset,largeImagePath,baseMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_HEADER  = new BitmapFont(mainCharset,headerImagePath,baseMetricsPath,numberTable[0],(byte)numberTable[0]);
        new BitmapFont(mainCharset,spareImagePath,baseMetricsPath,numberTable[0],(byte)numberTable[0]);
        // Title and label fonts use labelMetricsPath, so their images must share one glyph layout.
        FONT_TITLE   = new BitmapFont(mainCharset,titleImagePath,labelMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_LABEL_A = new BitmapFont(mainCharset,labelAImagePath,labelMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_LABEL_B = new BitmapFont(mainCharset,labelBImagePath,labelMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_LABEL_C = new BitmapFont(mainCharset,labelCImagePath,labelMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_LABEL_D = new BitmapFont(mainCharset,labelDImagePath,labelMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_LABEL_E = new BitmapFont(mainCharset,labelEImagePath,labelMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_LABEL_F = new BitmapFont(mainCharset,labelFImagePath,labelMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_LABEL_G = new BitmapFont(mainCharset,labelGImagePath,labelMetricsPath,numberTable[0],(byte)numberTable[0]);
        // Only the digits font takes numberTable[5] as its char spacing instead of numberTable[0].
        FONT_DIGITS  = new BitmapFont(mainCharset,digitsImagePath,digitsMetricsPath,numberTable[5],(byte)numberTable[0]);
        // Hint fonts use hintCharset, so their metrics rows follow that string's order rather than
        // mainCharset's.
        FONT_HINT_A  = new BitmapFont(hintCharset,hintAImagePath,hintMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_HINT_B  = new BitmapFont(hintCharset,hintBImagePath,hintMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_HINT_C  = new BitmapFont(hintCharset,hintCImagePath,hintMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_HINT_D  = new BitmapFont(hintCharset,hintDImagePath,hintMetricsPath,numberTable[0],(byte)numberTable[0]);
        FONT_HINT_E  = new BitmapFont(hintCharset,hintEImagePath,hintMetricsPath,numberTable[0],(byte)numberTable[0]);
    }

    // Splits text into lines no wider than width, breaking at spaces where possible
    public final SyncVector wrapText(String text, int width) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        // Lines are collected in a SyncVector; current holds the line being built, one character
        // at a time.
        SyncVector lines = new SyncVector();
        String current = "";
        for (int i = numberTable[0]; i < text.length(); i++) {
            // A character equal to numberTable[7] ends the line at once, even if current is empty,
            // so two of them in a row give an empty line.
            if (text.charAt(i) == numberTable[7]) {
                lines.addElement(current);
                current = "";
            } else {
                current = current + text.charAt(i);
                // Width is measured again after every appended character, so the line is cut the
                // first time it grows too wide.
                if (stringWidth(current) > width) {
                    // Scans back from the character before the one just added for a char equal to
                    // numberTable[8] to break at.
                    int space = current.length() - numberTable[2];
                    while (space >= 0 && current.charAt(space) != numberTable[8]) space--;
                    // With no break char found the line is cut near its end instead, and i is
                    // moved back by numberTable[2] so that more characters are read again into the
                    // next line.
                    if (space < 0) { space = Math.max(current.length() - numberTable[2], numberTable[2]); i -= numberTable[2]; }
                    // The break char itself falls outside the substring, which ends just before
                    // index space.
                    lines.addElement(current.substring(numberTable[0], space));
                    // Rewinds i by the characters that followed the break, offset by
                    // numberTable[2], so they are scanned again into the next line.
                    i = i - (current.length() - space) + numberTable[2];
                    current = "";
                }
                // The last partial line is only added when the loop reaches the final index with
                // non-blank text, so trailing whitespace alone adds no line.
                if (i == text.length() - numberTable[2] && !current.trim().equals("")) {
                    lines.addElement(current);
                }
            }
        }
        return lines;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded data
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        // The last two bytes are not data: they hold a big-endian 16-bit checksum, so the input
        // must have at least two bytes.
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        // Each byte is XORed with a value taken from its index (i * 13, masked to a byte) and with
        // one key byte, then another key byte is subtracted; both key indices are masked to the
        // range 0 to 15.
        for (int i = 0; i < len; i++) {
            int a = encoded[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[(i * 7 + 3) & 0xF] & 0xFF;
            int d = key[i & 0xF] & 0xFF;
            data[i] = (byte)((a ^ b ^ c) - d & 0xFF);
        }
        // A rolling hash times 31 kept to 16 bits; for decoded bytes 65 and 66 it gives 65, then
        // 65 * 31 + 66 = 2081.
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        // Rebuilds the stored checksum from the trailing bytes; 0x08 and 0x21 give 8 * 256 + 33 =
        // 2081, which would match the hash in the example above.
        int storedHash = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // A checksum mismatch returns an empty string rather than throwing, so callers get no sign
        // of failure other than the empty result.
        if (hash != storedHash) return "";
        try {
            // Decodes the bytes as UTF-8; an encoding exception also gives an empty string.
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumberTable() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        String s = numberTableSource;
        // Any chars left over beyond a multiple of four are ignored.
        int len = s.length() / 4;
        numberTable = new int[len];
        for (int i = 0; i < len; i++) {
            // Packs four chars big-endian into one int; chars 0, 0, 0 and 5 give 5, and chars 0,
            // 0, 1 and 0 give 256.
            numberTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                             (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initEncodedStrings() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        byte[] e1 = new byte[450];
        e1[0]=-70;e1[1]=-60;e1[2]=5;e1[3]=-74;e1[4]=99;e1[5]=-101;e1[6]=90;e1[7]=100;
        e1[8]=125;e1[9]=3;e1[10]=44;e1[11]=51;e1[12]=-72;e1[13]=67;e1[14]=-118;e1[15]=108;
        e1[16]=45;e1[17]=7;e1[18]=-118;e1[19]=108;e1[20]=72;e1[21]=-47;e1[23]=51;e1[24]=11;
        e1[25]=-4;e1[26]=-72;e1[27]=-11;e1[28]=-75;e1[29]=106;e1[30]=-125;e1[31]=58;e1[32]=92;
        e1[33]=110;e1[34]=-34;e1[35]=32;e1[36]=-75;e1[37]=61;e1[38]=-58;e1[39]=91;e1[40]=119;
        e1[41]=-12;e1[42]=-21;e1[43]=69;e1[44]=107;e1[45]=-38;e1[46]=-20;e1[47]=72;e1[48]=11;
        e1[49]=34;e1[50]=101;e1[51]=-105;e1[52]=66;e1[53]=-44;e1[54]=47;e1[55]=-123;e1[56]=103;
        e1[57]=29;e1[58]=50;e1[59]=-107;e1[60]=91;e1[61]=112;e1[62]=-2;e1[63]=1;e1[64]=97;
        e1[65]=53;e1[66]=-50;e1[67]=125;e1[68]=-80;e1[69]=-118;e1[70]=38;e1[71]=32;e1[72]=37;
        e1[73]=-86;e1[74]=-19;e1[75]=-11;e1[76]=-92;e1[77]=-109;e1[78]=124;e1[79]=-42;e1[80]=64;
        e1[81]=73;e1[82]=-123;e1[83]=62;e1[84]=-105;e1[85]=-75;e1[86]=116;e1[87]=106;e1[88]=-32;
        e1[89]=42;e1[90]=16;e1[91]=-37;e1[92]=12;e1[93]=-54;e1[94]=71;e1[95]=6;e1[96]=-80;
        e1[97]=-77;e1[98]=85;e1[99]=14;e1[100]=-39;e1[101]=68;e1[102]=-65;e1[103]=-127;e1[104]=-47;
        e1[105]=-99;e1[106]=100;e1[107]=92;e1[108]=38;e1[109]=-40;e1[110]=36;e1[111]=-42;e1[112]=-53;
        e1[113]=-29;e1[114]=7;e1[115]=-7;e1[116]=43;e1[117]=-8;e1[118]=86;e1[119]=-77;e1[120]=125;
        e1[121]=-95;e1[122]=-78;e1[123]=-34;e1[124]=-84;e1[125]=42;e1[126]=-22;e1[127]=-72;e1[128]=-82;
        e1[129]=-11;e1[130]=15;e1[131]=-31;e1[132]=112;e1[133]=-20;e1[134]=102;e1[135]=99;e1[136]=-119;
        e1[137]=125;e1[138]=-98;e1[139]=-14;e1[140]=-8;e1[141]=-113;e1[142]=120;e1[143]=-120;e1[144]=121;
        e1[145]=59;e1[146]=-10;e1[147]=89;e1[148]=75;e1[149]=-90;e1[150]=20;e1[151]=21;e1[152]=7;
        e1[153]=60;e1[154]=40;e1[155]=-101;e1[156]=65;e1[157]=-88;e1[158]=-76;e1[159]=22;e1[160]=91;
        e1[161]=115;e1[162]=-57;e1[163]=105;e1[164]=-101;e1[165]=88;e1[166]=-58;e1[167]=-61;e1[168]=-3;
        e1[169]=-118;e1[170]=-114;e1[171]=-67;e1[172]=-1;e1[173]=88;e1[174]=14;e1[175]=-48;e1[176]=-63;
        e1[177]=-123;e1[178]=-97;e1[179]=125;e1[180]=13;e1[181]=114;e1[182]=-48;e1[183]=-55;e1[184]=-55;
        e1[185]=-70;e1[186]=116;e1[187]=51;e1[188]=50;e1[189]=57;e1[190]=-18;e1[191]=-55;e1[192]=41;
        e1[193]=88;e1[194]=1;e1[195]=-25;e1[196]=58;e1[197]=74;e1[198]=-98;e1[199]=-103;e1[200]=-71;
        e1[201]=-16;e1[202]=96;e1[203]=109;e1[204]=36;e1[205]=18;e1[206]=-14;e1[207]=77;e1[208]=-70;
        e1[209]=-27;e1[210]=63;e1[211]=-47;e1[212]=-19;e1[213]=-110;e1[214]=60;e1[215]=105;e1[216]=105;
        e1[217]=-50;e1[218]=20;e1[219]=83;e1[220]=-122;e1[221]=104;e1[222]=-12;e1[223]=118;e1[224]=116;
        e1[225]=-4;e1[226]=-83;e1[227]=-121;e1[228]=89;e1[229]=-60;e1[230]=60;e1[231]=11;e1[232]=119;
        e1[233]=44;e1[234]=50;e1[235]=-123;e1[236]=-86;e1[237]=112;e1[238]=-50;e1[239]=16;e1[240]=103;
        e1[241]=-94;e1[242]=-109;e1[243]=-39;e1[244]=-93;e1[245]=116;e1[246]=-12;e1[247]=-18;e1[248]=39;
        e1[249]=93;e1[250]=117;e1[251]=-5;e1[252]=82;e1[253]=-120;e1[254]=85;e1[255]=-25;e1[256]=70;
        e1[257]=-86;e1[258]=-75;e1[259]=46;e1[260]=-20;e1[261]=36;e1[262]=-33;e1[263]=-20;e1[264]=-41;
        e1[265]=-115;e1[266]=85;e1[267]=-27;e1[268]=-53;e1[269]=-43;e1[270]=110;e1[271]=-15;e1[272]=-124;
        e1[273]=-69;e1[274]=38;e1[275]=-39;e1[276]=-54;e1[277]=59;e1[278]=-74;e1[279]=-112;e1[280]=66;
        e1[281]=90;e1[282]=125;e1[283]=126;e1[284]=20;e1[285]=3;e1[286]=5;e1[287]=70;e1[288]=-16;
        e1[289]=-32;e1[290]=-74;e1[291]=71;e1[292]=-112;e1[293]=-85;e1[294]=17;e1[295]=-43;e1[296]=-111;
        e1[297]=-78;e1[298]=6;e1[299]=46;e1[300]=68;e1[301]=51;e1[302]=-27;e1[303]=-74;e1[304]=32;
        e1[305]=32;e1[306]=37;e1[307]=-98;e1[308]=116;e1[309]=-6;e1[310]=127;e1[311]=73;e1[312]=78;
        e1[313]=25;e1[314]=-12;e1[315]=-77;e1[316]=-107;e1[317]=72;e1[318]=-108;e1[319]=57;e1[320]=59;
        e1[321]=19;e1[322]=-112;e1[323]=73;e1[324]=-69;e1[325]=-119;e1[326]=-117;e1[327]=-73;e1[328]=-116;
        e1[329]=-46;e1[330]=-26;e1[331]=-47;e1[332]=-126;e1[333]=109;e1[334]=46;e1[335]=48;e1[336]=18;
        e1[337]=120;e1[338]=-52;e1[339]=25;e1[340]=-117;e1[341]=93;e1[342]=95;e1[343]=67;e1[344]=88;
        e1[345]=-18;e1[346]=41;e1[347]=71;e1[348]=-14;e1[349]=58;e1[350]=124;e1[351]=-55;e1[352]=-101;
        e1[353]=-77;e1[354]=58;e1[355]=7;e1[356]=-31;e1[357]=68;e1[358]=-68;e1[359]=82;e1[360]=-47;
        e1[361]=-121;e1[362]=100;e1[363]=35;e1[364]=-11;e1[365]=-40;e1[366]=36;e1[367]=-71;e1[368]=-53;
        e1[369]=-29;e1[370]=48;e1[371]=-7;e1[372]=43;e1[373]=-55;e1[374]=86;e1[375]=-77;e1[376]=108;
        e1[377]=-63;e1[378]=-5;e1[379]=85;e1[380]=26;e1[381]=-61;e1[382]=-66;e1[383]=64;e1[384]=-66;
        e1[385]=-11;e1[386]=15;e1[387]=-54;e1[388]=-99;e1[389]=-126;e1[390]=33;e1[391]=89;e1[392]=121;
        e1[393]=53;e1[394]=-69;e1[395]=-43;e1[396]=-45;e1[397]=-22;e1[398]=99;e1[399]=26;e1[400]=9;
        e1[401]=-30;e1[402]=-25;e1[403]=1;e1[404]=-83;e1[405]=-46;e1[406]=123;e1[407]=5;e1[408]=60;
        e1[409]=-38;e1[410]=-2;e1[411]=-6;e1[412]=-81;e1[413]=-98;e1[414]=-34;e1[415]=32;e1[416]=2;
        e1[417]=85;e1[418]=-81;e1[419]=94;e1[420]=125;e1[421]=34;e1[422]=-115;e1[423]=-7;e1[424]=25;
        e1[425]=89;e1[426]=-92;e1[427]=-29;e1[428]=21;e1[429]=23;e1[430]=-121;e1[431]=-66;e1[432]=-87;
        e1[433]=65;e1[434]=-91;e1[435]=31;e1[436]=-14;e1[437]=84;e1[438]=-84;e1[439]=-12;e1[440]=-25;
        e1[441]=-100;e1[442]=-93;e1[443]=21;e1[444]=-38;e1[445]=-27;e1[446]=-11;e1[447]=-20;e1[448]=24;
        e1[449]=1;
        // The decoded strings go into static fields that the static initializer reads right after
        // this method returns, which is why it has to run first.
        mainCharsetSource = decodeString(e1);
        smallImagePath    = decodeString(new byte[]{});
        baseMetricsPath   = decodeString(new byte[]{});
        buttonImagePath   = decodeString(new byte[]{});
        mediumImagePath   = decodeString(new byte[]{});
        largeImagePath    = decodeString(new byte[]{});
        headerImagePath   = decodeString(new byte[]{});
        spareImagePath    = decodeString(new byte[]{});
        titleImagePath    = decodeString(new byte[]{});
        labelMetricsPath  = decodeString(new byte[]{});
        labelAImagePath   = decodeString(new byte[]{});
        labelBImagePath   = decodeString(new byte[]{});
        labelCImagePath   = decodeString(new byte[]{});
        labelDImagePath   = decodeString(new byte[]{});
        labelEImagePath   = decodeString(new byte[]{});
        labelFImagePath   = decodeString(new byte[]{});
        labelGImagePath   = decodeString(new byte[]{});
        digitsImagePath   = decodeString(new byte[]{});
        digitsMetricsPath = decodeString(new byte[]{});
        hintCharset       = decodeString(new byte[]{});
        byte[] e2 = new byte[25];
        e2[0]=-83;e2[1]=-114;e2[2]=59;e2[3]=122;e2[4]=-96;e2[5]=-106;e2[6]=-109;e2[7]=37;
        e2[8]=43;e2[9]=-11;e2[11]=116;e2[12]=102;e2[13]=16;e2[14]=-14;e2[15]=-93;
        e2[16]=62;e2[17]=87;e2[18]=51;e2[19]=106;e2[20]=-100;e2[21]=1;e2[22]=56;e2[23]=69;e2[24]=-108;
        hintAImagePath  = decodeString(e2);
        byte[] e6 = new byte[14];
        e6[0]=-83;e6[1]=-114;e6[2]=59;e6[3]=122;e6[4]=-96;e6[5]=-106;e6[6]=-109;e6[7]=37;
        e6[8]=43;e6[9]=-11;e6[11]=116;e6[12]=101;e6[13]=122;
        hintMetricsPath = decodeString(e6);
        byte[] e7 = new byte[22];
        e7[0]=-83;e7[1]=-114;e7[2]=59;e7[3]=122;e7[4]=-96;e7[5]=-106;e7[6]=-109;e7[7]=37;
        e7[8]=43;e7[9]=-11;e7[11]=116;e7[12]=102;e7[13]=11;e7[14]=-14;e7[15]=-85;
        e7[16]=124;e7[17]=84;e7[18]=-54;e7[19]=83;e7[20]=-107;e7[21]=-121;
        hintBImagePath  = decodeString(e7);
        byte[] e8 = new byte[24];
        e8[0]=-83;e8[1]=-114;e8[2]=59;e8[3]=122;e8[4]=-96;e8[5]=-106;e8[6]=-109;e8[7]=37;
        e8[8]=43;e8[9]=-11;e8[11]=116;e8[12]=102;e8[13]=6;e8[14]=-3;e8[15]=-86;
        e8[16]=55;e8[17]=86;e8[18]=-118;e8[19]=-88;e8[20]=-98;e8[21]=-2;e8[22]=-128;e8[23]=57;
        hintCImagePath  = decodeString(e8);
        byte[] e9 = new byte[24];
        e9[0]=-83;e9[1]=-114;e9[2]=59;e9[3]=122;e9[4]=-96;e9[5]=-106;e9[6]=-109;e9[7]=37;
        e9[8]=43;e9[9]=-11;e9[11]=116;e9[12]=102;e9[13]=22;e9[14]=-9;e9[15]=-82;
        e9[16]=-58;e9[17]=89;e9[18]=-118;e9[19]=-88;e9[20]=-98;e9[21]=-2;e9[22]=122;e9[23]=95;
        hintDImagePath  = decodeString(e9);
        byte[] e10 = new byte[25];
        e10[0]=-83;e10[1]=-114;e10[2]=59;e10[3]=122;e10[4]=-96;e10[5]=-106;e10[6]=-109;e10[7]=37;
        e10[8]=43;e10[9]=-11;e10[11]=116;e10[12]=102;e10[13]=14;e10[14]=-3;e10[15]=-106;
        e10[16]=60;e10[17]=95;e10[18]=-63;e10[19]=106;e10[20]=-100;e10[21]=1;e10[22]=56;e10[23]=-102;e10[24]=78;
        hintEImagePath  = decodeString(e10);
        // Decoded last; initNumberTable reads this field next.
        numberTableSource = decodeString(new byte[]{});
    }

    /**
     * Loads the glyph image, then reads the metrics resource: a short glyph count followed by four
     * shorts for each glyph. Every exception is swallowed, so a failed load leaves glyphMetrics
     * null or partly filled.
     */
    private BitmapFont(String charset, String imagePath, String fntPath, int charSpacing, byte control) {
        try {
            this.charset = charset;
            this.charSpacing = charSpacing;
            this.imagePath = imagePath;
            DataInputStream dis = null;
            // The image is loaded before the metrics are read, so a missing image does not stop
            // the metrics from loading.
            loadImage();
            try {
                dis = new DataInputStream(getClass().getResourceAsStream(fntPath));
                // The first short gives the number of glyph rows, and each row gets numberTable[1]
                // slots.
                glyphMetrics = new int[dis.readShort()][];
                for (int i = numberTable[0]; i < glyphMetrics.length; i++) {
                    glyphMetrics[i] = new int[numberTable[1]];
                    glyphMetrics[i][numberTable[0]] = dis.readShort();
                    glyphMetrics[i][numberTable[2]] = dis.readShort();
                    glyphMetrics[i][numberTable[3]] = dis.readShort();
                    glyphMetrics[i][numberTable[4]] = dis.readShort();
                    lineHeight = glyphMetrics[i][numberTable[4]];
                }
            } catch (Exception e) {
                // Closes the stream only when reading fails; if the stream was never opened, the
                // close call itself throws and the outer catch takes it.
                try { dis.close(); } catch (IOException e2) { }
            }
        } catch (Exception e) { }
    }

    // Draws the text twice with the other font's image, offset by one pixel, before drawing it normally
    public final void drawShadowedString(ScaledGraphics g, String text, int x, int y, int anchor, BitmapFont shadowFont) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        int len = text.length();
        // Anchor 0 keeps x as the left edge, anchor numberTable[2] makes the text end at x, and
        // any other value subtracts the width shifted right by numberTable[2].
        int startX = anchor == 0 ? x :
                     (anchor == numberTable[2] ? x - stringWidth(text) : x - (stringWidth(text) >> numberTable[2]));
        for (int i = numberTable[0]; i < len; i++) {
            int ch = charset.indexOf(text.charAt(i));
            // An index equal to numberTable[5] is replaced by numberTable[0], so such characters
            // are drawn with that row's glyph.
            if (ch == numberTable[5]) ch = numberTable[0];
            if (ch >= 0) {
                // The shadow image is cut with this font's metrics, so shadowFont's image must use
                // the same glyph layout as this font.
                g.drawRegion(shadowFont.glyphImage, glyphMetrics[ch][numberTable[0]],
                             glyphMetrics[ch][numberTable[2]], glyphMetrics[ch][numberTable[3]],
                             glyphMetrics[ch][numberTable[4]], numberTable[0], startX + numberTable[2], y, numberTable[6]);
                // Second shadow copy, shifted down by numberTable[2] where the first was shifted
                // right.
                g.drawRegion(shadowFont.glyphImage, glyphMetrics[ch][numberTable[0]],
                             glyphMetrics[ch][numberTable[2]], glyphMetrics[ch][numberTable[3]],
                             glyphMetrics[ch][numberTable[4]], numberTable[0], startX, y + numberTable[2], numberTable[6]);
                // The main glyph is drawn last so that it sits on top of both shadow copies.
                g.drawRegion(glyphImage, glyphMetrics[ch][numberTable[0]], glyphMetrics[ch][numberTable[2]],
                             glyphMetrics[ch][numberTable[3]], glyphMetrics[ch][numberTable[4]], numberTable[0], startX, y, numberTable[6]);
            }
            // The pen moves on by the glyph's advance plus charSpacing, whatever was drawn.
            startX += glyphMetrics[ch][numberTable[3]] + charSpacing;
        }
    }

    /**
     * Drops the glyph image but keeps the metrics; the draw methods use glyphImage, so call
     * loadImage again before drawing.
     */
    public final void releaseImage() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        glyphImage = null;
    }

    /**
     * Same placement and glyph lookup as drawShadowedString, drawing only this font's own image.
     */
    public final void drawString(ScaledGraphics g, String text, int x, int y, int anchor) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        int len = text.length();
        int startX = anchor == 0 ? x :
                     (anchor == numberTable[2] ? x - stringWidth(text) : x - (stringWidth(text) >> numberTable[2]));
        for (int i = numberTable[0]; i < len; i++) {
            int ch = charset.indexOf(text.charAt(i));
            if (ch == numberTable[5]) ch = numberTable[0];
            if (ch >= 0) {
                g.drawRegion(glyphImage, glyphMetrics[ch][numberTable[0]], glyphMetrics[ch][numberTable[2]],
                             glyphMetrics[ch][numberTable[3]], glyphMetrics[ch][numberTable[4]],
                             numberTable[0], startX, y, numberTable[6]);
            }
            // Advances by the same amount stringWidth adds, so centred and end-anchored text lines
            // up with the measured width.
            startX += glyphMetrics[ch][numberTable[3]] + charSpacing;
        }
    }

    /**
     * Array form of wrapText, with the lines in the same order.
     */
    public final String[] wrapLines(String text, int width) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        SyncVector wrapped = wrapText(text, width);
        String[] lines = new String[wrapped.size()];
        for (int i = numberTable[0]; i < wrapped.size(); i++) {
            // Each stored element is turned back into a String through toString.
            lines[i] = wrapped.elementAt(i).toString();
        }
        return lines;
    }

    /**
     * Also called by the constructor; GameState.createImage resolves the stored path, so this can
     * restore an image dropped by releaseImage.
     */
    public final void loadImage() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        glyphImage = GameState.createImage(imagePath);
    }

    /**
     * Sums each character's advance plus charSpacing, so the result includes spacing after the
     * last glyph too; an empty string gives numberTable[0].
     */
    public final int stringWidth(String text) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        int width = numberTable[0];
        for (int i = numberTable[0]; i < text.length(); i++) {
            int ch = charset.indexOf(text.charAt(i));
            // Uses the same character mapping as the draw methods, so measured and drawn widths
            // agree.
            if (ch == numberTable[5]) ch = numberTable[0];
            width = width + glyphMetrics[ch][numberTable[3]] + charSpacing;
        }
        return width;
    }

    /**
     * Returns the value found when the metrics were loaded; it stays at its default if loading
     * failed before any row was read.
     */
    public final int getLineHeight() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        return lineHeight;
    }
}
