/*
 * Loads a set of bitmap fonts once, from a static initializer, and draws text with them on a
 * ScaledGraphics. Each font pairs a glyph image, fetched through MainCanvas.loadImage, with a
 * metrics resource of one row per glyph, and finds a glyph's row by the character's position in
 * its charset string. The initializer decodes the resource names with decodeString and unpacks the
 * shared constants table before building any font, because every method indexes into that table.
 * stringWidth feeds the alignment in drawText and drawShadowed and the line breaking in wrapText,
 * which wrapLines turns into an array.
 */
package game9;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * Shared font instances, assigned once in the static initializer; any font whose constructor
     * hit an exception is still stored, with only the fields set before the failure.
     */
    public static BitmapFont fontB,fontC,fontD,fontE,fontF,fontG,fontH,fontI3,fontJ5,fontK,fontL,fontM,fontN,fontO,fontP,fontQ,fontR,fontS,fontT;
    private String charset;
    private String imageName;
    private Image glyphImage;
    /**
     * One row per glyph, in the same order as charset; stringWidth and the draw loops read the
     * column at constants[3] as the advance for that glyph.
     */
    private int[][] glyphMetrics;
    /**
     * Added after every glyph, including the last, in both measuring and drawing, so measured and
     * drawn widths agree.
     */
    private int charSpacing;
    /**
     * Set from the metrics rows while loading, so it ends up holding the last row's value in the
     * constants[4] column.
     */
    private int lineHeight;
    /**
     * These static names are all filled by initStrings before the first font is built, since the
     * static block reads them as constructor arguments.
     */
    private static String mainCharsetText;
    private static String firstMetricsFile;
    private static String fontCImage;
    private static String fontBImage;
    private static String fontDImage;
    private static String fontEImage;
    private static String fontFImage;
    private static String spareFontImage;
    private static String fontOMetricsFile;
    private static String fontI3Image;
    private static String fontHImage;
    private static String fontJ5Image;
    private static String fontOImage;
    private static String altMetricsFile;
    private static String fontGImage;
    private static String fontPImage;
    private static String secondMetricsFile;
    private static String fontKImage;
    private static String fontLImage;
    private static String fontMImage;
    private static String fontNImage;
    private static String fontQImage;
    private static String fontRImage;
    private static String resourceDir;
    private static String fontSImage;
    private static String altCharset;
    private static String fontTImage;
    private static String packedConstants;
    /**
     * Filled by initConstants from packedConstants; it must exist before any constructor or method
     * runs, because all of them index into it.
     */
    private static int[] constants;

    /**
     * Reads the metrics file as big-endian shorts: a row count, then four shorts per row. For
     * example, a count of 2 means 8 more shorts, 18 bytes in all. Any exception is caught by the
     * outer handler, so construction never throws and a partly loaded font is returned.
     */
    private BitmapFont(String charset, String imageName, String metricsFile, int charSpacing, byte b) { 
        try {
            this.charset = charset;
            this.charSpacing = charSpacing;
            this.imageName = imageName;
            // The image is loaded before the metrics, so glyphImage is set even when the metrics
            // read later fails.
            loadImage();
            DataInputStream dataInputStream = null;
            try {
                 dataInputStream = new DataInputStream(getClass().getResourceAsStream(metricsFile));
                 // The first short sizes the outer array; each row is allocated inside the loop
                 // with constants[1] entries.
                 this.glyphMetrics = new int[dataInputStream.readShort()][];
                 for(int i = constants[0]; i < this.glyphMetrics.length; i++) {
                    this.glyphMetrics[i] = new int[constants[1]];
                    // The four shorts of a row go into the columns at constants[0], constants[2],
                    // constants[3] and constants[4], the same columns the draw calls pass to
                    // drawRegion.
                    this.glyphMetrics[i][constants[0]] = dataInputStream.readShort();
                    this.glyphMetrics[i][constants[2]] = dataInputStream.readShort();
                    this.glyphMetrics[i][constants[3]] = dataInputStream.readShort();
                    this.glyphMetrics[i][constants[4]] = dataInputStream.readShort();
                    // Overwritten on every row, so the last row read decides the height; if no row
                    // is read it keeps Java's default of 0.
                    this.lineHeight = this.glyphMetrics[i][constants[4]];
                 }           
            }catch(Exception e) {
                try {
                    dataInputStream.close();
                } catch(IOException e2) {
                }
            }
        } catch(Exception e) {
        }
    }

    /**
     * Drops this font's image reference; loadImage must run again before this font draws text.
     */
    public final void releaseImage() {this.glyphImage = null;}

    /**
     * Reloads the image by the name kept from construction, so a font can be released and restored
     * at will.
     */
    public final void loadImage() {this.glyphImage = MainCanvas.loadImage(this.imageName);}

    /**
     * Reports the height taken from the last metrics row, not a maximum over all glyphs.
     */
    public final int getHeight() { return this.lineHeight;}
    
    /**
     * Sums advance plus spacing for each character, starting from constants[0]. With advances 5, 6
     * and 4 and charSpacing 1, three characters add 6 + 7 + 5 = 18.
     */
    public final int stringWidth(final String text) {
        int finalWidth = constants[0];
        int i, j;
        for(i = constants[0]; i < text.length(); i++) {
            // A lookup result equal to constants[5] is replaced by constants[0], so the glyph in
            // that row stands in for the character.
            if((j = this.charset.indexOf(text.charAt(i))) == constants[5]) {
                j = constants[0];
            }
            finalWidth += this.glyphMetrics[j][constants[3]] + this.charSpacing;
        }
        return finalWidth;
    }

    /**
     * Shifts x by an amount derived from stringWidth to honour the alignment, then draws each
     * glyph from this font's image and moves x by the same advance that stringWidth sums, so the
     * drawn run spans the measured width.
     */
    public final void drawText(ScaledGraphics sg, String text, int x, int y, int alignment) {
        int length = text.length();
        // Alignment 0 keeps x; constants[2] moves x left by the full width; any other value moves
        // it left by the width shifted right by constants[2].
        if(alignment == 0) x = x;
        else if(alignment == constants[2]) {
            x -= stringWidth(text);
        }
        else {
            x -= (stringWidth(text) >> constants[2]);
        }
        int glyphIndex;
        for(int i = constants[0]; i < length; i++) {
            glyphIndex = this.charset.indexOf(text.charAt(i));
            if(glyphIndex == constants[5]) {
                glyphIndex = constants[0];
            }
            // Only a non-negative index reaches drawRegion; the advance below still runs for every
            // character.
            if(glyphIndex >= 0) {
                sg.drawRegion(this.glyphImage, this.glyphMetrics[glyphIndex][constants[0]], this.glyphMetrics[glyphIndex][constants[2]], 
                        this.glyphMetrics[glyphIndex][constants[3]], this.glyphMetrics[glyphIndex][constants[4]],
                        constants[0], x, y, constants[6]);
            }
            // Same advance as stringWidth, keeping the glyphs spaced exactly as measured.
            x += this.glyphMetrics[glyphIndex][constants[3]] + this.charSpacing;
        }
    }

    /**
     * Draws each glyph three times using this font's metrics: twice from the other font's image,
     * offset by constants[2] in x and then in y, and then from this font's own image at x, y. The
     * other font's image must therefore hold its glyphs at the same positions as this font's.
     */
    public final void drawShadowed(ScaledGraphics sg, String text, int x, int y, int alignment, BitmapFont bitmapFont) {
        int length = text.length();
        int glyphIndex;
        if(alignment == 0) x = x;
        else if(alignment == constants[2]) x -= stringWidth(text);
        else x -= (stringWidth(text) >> constants[2]);
        for(int i = constants[0]; i < length; i++) {
            glyphIndex = this.charset.indexOf(text.charAt(i));
            if(glyphIndex == constants[5]) {
                glyphIndex = constants[0];
            }
            if(glyphIndex >= 0) {
                // First copy from the other font's image, moved right by constants[2].
                sg.drawRegion(bitmapFont.glyphImage, this.glyphMetrics[glyphIndex][constants[0]], this.glyphMetrics[glyphIndex][constants[2]],
                        this.glyphMetrics[glyphIndex][constants[3]], this.glyphMetrics[glyphIndex][constants[4]],
                        constants[0], x + constants[2], y, constants[6]);

                // Second copy from the other font's image, moved down by constants[2].
                sg.drawRegion(bitmapFont.glyphImage, this.glyphMetrics[glyphIndex][constants[0]], this.glyphMetrics[glyphIndex][constants[2]],
                        this.glyphMetrics[glyphIndex][constants[3]], this.glyphMetrics[glyphIndex][constants[4]],
                        constants[0], x, y + constants[2], constants[6]);

                // Drawn last so this font's glyph covers the two offset copies.
                sg.drawRegion(this.glyphImage, this.glyphMetrics[glyphIndex][constants[0]], this.glyphMetrics[glyphIndex][constants[2]],
                        this.glyphMetrics[glyphIndex][constants[3]], this.glyphMetrics[glyphIndex][constants[4]],
                        constants[0], x, y, constants[6]);
            }
            // Advances by this font's metrics only; the other font's metrics are never read.
            x += this.glyphMetrics[glyphIndex][constants[3]] + this.charSpacing;
        }        
    }

    /**
     * Runs wrapText and turns each element into a String through toString, keeping the order of
     * the lines.
     */
    public final String[] wrapLines(String rawText, int wrapWidth) {
        SyncVector reuslt = wrapText(rawText, wrapWidth);
        int i = constants[0];
        String[] finalResult = new String[reuslt.size()];
        for(; i < reuslt.size(); i++) {
            finalResult[i] = reuslt.elementAt(i).toString();
        }
        return finalResult;
    }
    
    /**
     * Scans the text one character at a time and builds the current line. The character
     * constants[7] closes a line at once. When the line grows wider than wrapWidth it is cut and
     * the index is rewound, so the characters after the cut are read again into a new line. An
     * empty input gives an empty vector.
     */
    public final SyncVector wrapText(String rawText, final int wrapWidth) {
        SyncVector newVector = new SyncVector();
        String currentLine = "";
        for(int i = constants[0]; i < rawText.length(); i++) {
            // The closed line is added even when empty, so two of these characters in a row give
            // an empty line between them.
            if(rawText.charAt(i) == constants[7]) {
                newVector.addElement(currentLine);
                currentLine = "";
            } else {
                currentLine += rawText.charAt(i);
                // Re-measures the whole line after each character, so the cost grows with the
                // square of the line length.
                if(stringWidth(currentLine) > wrapWidth) {
                    int j = currentLine.length() - constants[2];
                    // Searches backward from position length - constants[2] for the character
                    // constants[8] to find a place to cut.
                    for(;j >= 0 && currentLine.charAt(j) != constants[8]; j--) {
                    }
                    // With no such character in the line, the cut falls at max(length -
                    // constants[2], constants[2]) and i is stepped back a further constants[2].
                    if(j < 0) {
                        j = Math.max(currentLine.length() - constants[2], constants[2]);
                        i -= constants[2];
                    }
                    // Only the text before j is emitted; the rest is read again through the rewind
                    // below.
                    newVector.addElement(currentLine.substring(constants[0], j));
                    // Moves i back by the number of characters after the cut and then forward by
                    // constants[2]. With a 12-character line cut at j = 8, i goes back 4 and
                    // forward constants[2], and the loop's i++ resumes the scan near the cut.
                    i = i - (currentLine.length() - j) + constants[2];
                    currentLine = "";
                }
                // On the last character, a remaining line that is not blank after trim is emitted,
                // so trailing whitespace alone adds no line. This check sits in the else branch
                // only, so text ending in constants[7] has already flushed its line.
                if(i == rawText.length() - constants[2] && !currentLine.trim().equals("")) {
                    newVector.addElement(currentLine);
                }
            }
        }
        return newVector;
    }


        static {
        // initStrings must come first, because it sets packedConstants, which initConstants
        // unpacks; both must finish before the first constructor indexes into constants.
        initStrings();
        initConstants();
        // resourceDir is passed as the charset argument, so the fonts built with it share
        // mainCharsetText as their charset.
        resourceDir = mainCharsetText;
        // The fonts built from here through fontF share firstMetricsFile, and fontG through fontN
        // share secondMetricsFile, so each group uses a single glyph layout across different
        // images.
        fontC = new BitmapFont(resourceDir,/*img*/fontCImage,/*metrics*/firstMetricsFile,constants[0],(byte)constants[0]);
        fontB = new BitmapFont(resourceDir,/*img*/fontBImage,/*metrics*/firstMetricsFile,constants[0],(byte)constants[0]);
        fontD = new BitmapFont(resourceDir,/*img*/fontDImage,/*metrics*/firstMetricsFile,constants[0],(byte)constants[0]);
        fontE = new BitmapFont(resourceDir,/*img*/fontEImage,/*metrics*/firstMetricsFile,constants[0],(byte)constants[0]);
        fontF = new BitmapFont(resourceDir,/*img*/fontFImage,/*metrics*/firstMetricsFile,constants[0],(byte)constants[0]);
        new BitmapFont(resourceDir,/*img*/spareFontImage,/*metrics*/firstMetricsFile,constants[0],(byte)constants[0]);
        fontG = new BitmapFont(resourceDir,/*img*/fontGImage,/*metrics*/secondMetricsFile,constants[0],(byte)constants[0]);
        fontH = new BitmapFont(resourceDir,/*img*/fontHImage,/*metrics*/secondMetricsFile,constants[0],(byte)constants[0]);
        fontI3 = new BitmapFont(resourceDir,/*img*/fontI3Image,/*metrics*/secondMetricsFile,constants[0],(byte)constants[0]);
        fontJ5 = new BitmapFont(resourceDir,/*img*/fontJ5Image,/*metrics*/secondMetricsFile,constants[0],(byte)constants[0]);
        fontK = new BitmapFont(resourceDir,/*img*/fontKImage,/*metrics*/secondMetricsFile,constants[0],(byte)constants[0]);
        fontL = new BitmapFont(resourceDir,/*img*/fontLImage,/*metrics*/secondMetricsFile,constants[0],(byte)constants[0]);
        fontM = new BitmapFont(resourceDir,/*img*/fontMImage,/*metrics*/secondMetricsFile,constants[0],(byte)constants[0]);
        fontN = new BitmapFont(resourceDir,/*img*/fontNImage,/*metrics*/secondMetricsFile,constants[0],(byte)constants[0]);
        // fontO alone has its own metrics file and uses constants[5] as its charSpacing instead of
        // constants[0].
        fontO = new BitmapFont(resourceDir,/*img*/fontOImage,/*metrics*/fontOMetricsFile,constants[5],(byte)constants[0]);
        // fontP through fontT use altCharset with altMetricsFile, so their text maps to glyphs in
        // a different order from the fonts above.
        fontP = new BitmapFont(altCharset,/*img*/fontPImage,/*metrics*/altMetricsFile,constants[0],(byte)constants[0]);
        fontQ = new BitmapFont(altCharset,/*img*/fontQImage,/*metrics*/altMetricsFile,constants[0],(byte)constants[0]);
        fontR = new BitmapFont(altCharset,/*img*/fontRImage,/*metrics*/altMetricsFile,constants[0],(byte)constants[0]);
        fontS = new BitmapFont(altCharset,/*img*/fontSImage,/*metrics*/altMetricsFile,constants[0],(byte)constants[0]);
        fontT = new BitmapFont(altCharset,/*img*/fontTImage,/*metrics*/altMetricsFile,constants[0],(byte)constants[0]);
    }

    // Unpacks the constant table: every four chars of packedConstants form one int.
    private static void initConstants() {
        // Every four chars become one int, high byte first; a length that is not a multiple of
        // four drops the leftover chars. For example, chars with codes 0, 0, 1 and 2 give (1<<8)|2
        // = 258. Only chars below 256 fit their byte slot without overlapping their neighbours.
        String s = packedConstants; int n = s.length()/4; constants = new int[n];
        for(int i = 0; i < n; i++) constants[i] =
            (s.charAt(i*4)<<24)|(s.charAt(i*4+1)<<16)|(s.charAt(i*4+2)<<8)|s.charAt(i*4+3);
    }

    /**
     * Assigns each static name from its own byte array through decodeString; packedConstants is
     * assigned here too, which is why this runs before initConstants.
     */
    private static void initStrings() {
        byte[] d0 = new byte[450];
        d0[0]=(byte)-70; d0[1]=(byte)-60; d0[2]=(byte)5; d0[3]=(byte)-74; d0[4]=(byte)99; d0[5]=(byte)-101; d0[6]=(byte)90; d0[7]=(byte)100; d0[8]=(byte)125; d0[9]=(byte)3; d0[10]=(byte)44; d0[11]=(byte)51; d0[12]=(byte)-72; d0[13]=(byte)67; d0[14]=(byte)-118; d0[15]=(byte)108; d0[16]=(byte)45; d0[17]=(byte)7; d0[18]=(byte)-118; d0[19]=(byte)108; d0[20]=(byte)72; d0[21]=(byte)-47; d0[23]=(byte)51; d0[24]=(byte)11; d0[25]=(byte)-4; d0[26]=(byte)-72; d0[27]=(byte)-11; d0[28]=(byte)-75; d0[29]=(byte)106; d0[30]=(byte)-125; d0[31]=(byte)58; d0[32]=(byte)92; d0[33]=(byte)110; d0[34]=(byte)-34; d0[35]=(byte)32; d0[36]=(byte)-75; d0[37]=(byte)61; d0[38]=(byte)-58; d0[39]=(byte)91; d0[40]=(byte)119; d0[41]=(byte)-12; d0[42]=(byte)-21; d0[43]=(byte)69; d0[44]=(byte)107; d0[45]=(byte)-38; d0[46]=(byte)-20; d0[47]=(byte)72; d0[48]=(byte)11; d0[49]=(byte)34; d0[50]=(byte)101; d0[51]=(byte)-105; d0[52]=(byte)66; d0[53]=(byte)-44; d0[54]=(byte)47; d0[55]=(byte)-123; d0[56]=(byte)103; d0[57]=(byte)29; d0[58]=(byte)50; d0[59]=(byte)-107; d0[60]=(byte)91; d0[61]=(byte)112; d0[62]=(byte)-2; d0[63]=(byte)1; d0[64]=(byte)97; d0[65]=(byte)53; d0[66]=(byte)-50; d0[67]=(byte)125; d0[68]=(byte)-80; d0[69]=(byte)-118; d0[70]=(byte)38; d0[71]=(byte)32; d0[72]=(byte)37; d0[73]=(byte)-86; d0[74]=(byte)-19; d0[75]=(byte)-11; d0[76]=(byte)-92; d0[77]=(byte)-109; d0[78]=(byte)124; d0[79]=(byte)-42; d0[80]=(byte)64; d0[81]=(byte)73; d0[82]=(byte)-123; d0[83]=(byte)62; d0[84]=(byte)-105; d0[85]=(byte)-75; d0[86]=(byte)116; d0[87]=(byte)106; d0[88]=(byte)-32; d0[89]=(byte)42; d0[90]=(byte)16; d0[91]=(byte)-37; d0[92]=(byte)12; d0[93]=(byte)-54; d0[94]=(byte)71; d0[95]=(byte)6; d0[96]=(byte)-80; d0[97]=(byte)-77; d0[98]=(byte)85; d0[99]=(byte)14; d0[100]=(byte)-39; d0[101]=(byte)68; d0[102]=(byte)-65; d0[103]=(byte)-127; d0[104]=(byte)-47; d0[105]=(byte)-99; d0[106]=(byte)100; d0[107]=(byte)92; d0[108]=(byte)38; d0[109]=(byte)-40; d0[110]=(byte)36; d0[111]=(byte)-42; d0[112]=(byte)-53; d0[113]=(byte)-29; d0[114]=(byte)7; d0[115]=(byte)-7; d0[116]=(byte)43; d0[117]=(byte)-8; d0[118]=(byte)86; d0[119]=(byte)-77; d0[120]=(byte)125; d0[121]=(byte)-95; d0[122]=(byte)-78; d0[123]=(byte)-34; d0[124]=(byte)-84; d0[125]=(byte)42; d0[126]=(byte)-22; d0[127]=(byte)-72; d0[128]=(byte)-82; d0[129]=(byte)-11; d0[130]=(byte)15; d0[131]=(byte)-31; d0[132]=(byte)112; d0[133]=(byte)-20; d0[134]=(byte)102; d0[135]=(byte)99; d0[136]=(byte)-119; d0[137]=(byte)125; d0[138]=(byte)-98; d0[139]=(byte)-14; d0[140]=(byte)-8; d0[141]=(byte)-113; d0[142]=(byte)120; d0[143]=(byte)-120; d0[144]=(byte)121; d0[145]=(byte)59; d0[146]=(byte)-10; d0[147]=(byte)89; d0[148]=(byte)75; d0[149]=(byte)-90; d0[150]=(byte)20; d0[151]=(byte)21; d0[152]=(byte)7; d0[153]=(byte)60; d0[154]=(byte)40; d0[155]=(byte)-101; d0[156]=(byte)65; d0[157]=(byte)-88; d0[158]=(byte)-76; d0[159]=(byte)22; d0[160]=(byte)91; d0[161]=(byte)115; d0[162]=(byte)-57; d0[163]=(byte)105; d0[164]=(byte)-101; d0[165]=(byte)88; d0[166]=(byte)-58; d0[167]=(byte)-61; d0[168]=(byte)-3; d0[169]=(byte)-118; d0[170]=(byte)-114; d0[171]=(byte)-67; d0[172]=(byte)-1; d0[173]=(byte)88; d0[174]=(byte)14; d0[175]=(byte)-48; d0[176]=(byte)-63; d0[177]=(byte)-123; d0[178]=(byte)-97; d0[179]=(byte)125; d0[180]=(byte)13; d0[181]=(byte)114; d0[182]=(byte)-48; d0[183]=(byte)-55; d0[184]=(byte)-55; d0[185]=(byte)-70; d0[186]=(byte)116; d0[187]=(byte)51; d0[188]=(byte)50; d0[189]=(byte)57; d0[190]=(byte)-18; d0[191]=(byte)-55; d0[192]=(byte)41; d0[193]=(byte)88; d0[194]=(byte)1; d0[195]=(byte)-25; d0[196]=(byte)58; d0[197]=(byte)74; d0[198]=(byte)-98; d0[199]=(byte)-103; d0[200]=(byte)-71; d0[201]=(byte)-16; d0[202]=(byte)96; d0[203]=(byte)109; d0[204]=(byte)36; d0[205]=(byte)18; d0[206]=(byte)-14; d0[207]=(byte)77; d0[208]=(byte)-70; d0[209]=(byte)-27; d0[210]=(byte)63; d0[211]=(byte)-47; d0[212]=(byte)-19; d0[213]=(byte)-110; d0[214]=(byte)60; d0[215]=(byte)105; d0[216]=(byte)105; d0[217]=(byte)-50; d0[218]=(byte)20; d0[219]=(byte)83; d0[220]=(byte)-122; d0[221]=(byte)104; d0[222]=(byte)-12; d0[223]=(byte)118; d0[224]=(byte)116; d0[225]=(byte)-4; d0[226]=(byte)-83; d0[227]=(byte)-121; d0[228]=(byte)89; d0[229]=(byte)-60; d0[230]=(byte)60; d0[231]=(byte)11; d0[232]=(byte)119; d0[233]=(byte)44; d0[234]=(byte)50; d0[235]=(byte)-123; d0[236]=(byte)-86; d0[237]=(byte)112; d0[238]=(byte)-50; d0[239]=(byte)16; d0[240]=(byte)103; d0[241]=(byte)-94; d0[242]=(byte)-109; d0[243]=(byte)-39; d0[244]=(byte)-93; d0[245]=(byte)116; d0[246]=(byte)-12; d0[247]=(byte)-18; d0[248]=(byte)39; d0[249]=(byte)93; d0[250]=(byte)117; d0[251]=(byte)-5; d0[252]=(byte)82; d0[253]=(byte)-120; d0[254]=(byte)85; d0[255]=(byte)-25; d0[256]=(byte)70; d0[257]=(byte)-86; d0[258]=(byte)-75; d0[259]=(byte)46; d0[260]=(byte)-20; d0[261]=(byte)36; d0[262]=(byte)-33; d0[263]=(byte)-20; d0[264]=(byte)-41; d0[265]=(byte)-115; d0[266]=(byte)85; d0[267]=(byte)-27; d0[268]=(byte)-53; d0[269]=(byte)-43; d0[270]=(byte)110; d0[271]=(byte)-15; d0[272]=(byte)-124; d0[273]=(byte)-69; d0[274]=(byte)38; d0[275]=(byte)-39; d0[276]=(byte)-54; d0[277]=(byte)59; d0[278]=(byte)-74; d0[279]=(byte)-112; d0[280]=(byte)66; d0[281]=(byte)90; d0[282]=(byte)125; d0[283]=(byte)126; d0[284]=(byte)20; d0[285]=(byte)3; d0[286]=(byte)5; d0[287]=(byte)70; d0[288]=(byte)-16; d0[289]=(byte)-32; d0[290]=(byte)-74; d0[291]=(byte)71; d0[292]=(byte)-112; d0[293]=(byte)-85; d0[294]=(byte)17; d0[295]=(byte)-43; d0[296]=(byte)-111; d0[297]=(byte)-78; d0[298]=(byte)6; d0[299]=(byte)46; d0[300]=(byte)68; d0[301]=(byte)51; d0[302]=(byte)-27; d0[303]=(byte)-74; d0[304]=(byte)32; d0[305]=(byte)32; d0[306]=(byte)37; d0[307]=(byte)-98; d0[308]=(byte)116; d0[309]=(byte)-6; d0[310]=(byte)127; d0[311]=(byte)73; d0[312]=(byte)78; d0[313]=(byte)25; d0[314]=(byte)-12; d0[315]=(byte)-77; d0[316]=(byte)-107; d0[317]=(byte)72; d0[318]=(byte)-108; d0[319]=(byte)57; d0[320]=(byte)59; d0[321]=(byte)19; d0[322]=(byte)-112; d0[323]=(byte)73; d0[324]=(byte)-69; d0[325]=(byte)-119; d0[326]=(byte)-117; d0[327]=(byte)-73; d0[328]=(byte)-116; d0[329]=(byte)-46; d0[330]=(byte)-26; d0[331]=(byte)-47; d0[332]=(byte)-126; d0[333]=(byte)109; d0[334]=(byte)46; d0[335]=(byte)48; d0[336]=(byte)18; d0[337]=(byte)120; d0[338]=(byte)-52; d0[339]=(byte)25; d0[340]=(byte)-117; d0[341]=(byte)93; d0[342]=(byte)95; d0[343]=(byte)67; d0[344]=(byte)88; d0[345]=(byte)-18; d0[346]=(byte)41; d0[347]=(byte)71; d0[348]=(byte)-14; d0[349]=(byte)58; d0[350]=(byte)124; d0[351]=(byte)-55; d0[352]=(byte)-101; d0[353]=(byte)-77; d0[354]=(byte)58; d0[355]=(byte)7; d0[356]=(byte)-31; d0[357]=(byte)68; d0[358]=(byte)-68; d0[359]=(byte)82; d0[360]=(byte)-47; d0[361]=(byte)-121; d0[362]=(byte)100; d0[363]=(byte)35; d0[364]=(byte)-11; d0[365]=(byte)-40; d0[366]=(byte)36; d0[367]=(byte)-71; d0[368]=(byte)-53; d0[369]=(byte)-29; d0[370]=(byte)48; d0[371]=(byte)-7; d0[372]=(byte)43; d0[373]=(byte)-55; d0[374]=(byte)86; d0[375]=(byte)-77; d0[376]=(byte)108; d0[377]=(byte)-63; d0[378]=(byte)-5; d0[379]=(byte)85; d0[380]=(byte)26; d0[381]=(byte)-61; d0[382]=(byte)-66; d0[383]=(byte)64; d0[384]=(byte)-66; d0[385]=(byte)-11; d0[386]=(byte)15; d0[387]=(byte)-54; d0[388]=(byte)-99; d0[389]=(byte)-126; d0[390]=(byte)33; d0[391]=(byte)89; d0[392]=(byte)121; d0[393]=(byte)53; d0[394]=(byte)-69; d0[395]=(byte)-43; d0[396]=(byte)-45; d0[397]=(byte)-22; d0[398]=(byte)99; d0[399]=(byte)26; d0[400]=(byte)9; d0[401]=(byte)-30; d0[402]=(byte)-25; d0[403]=(byte)1; d0[404]=(byte)-83; d0[405]=(byte)-46; d0[406]=(byte)123; d0[407]=(byte)5; d0[408]=(byte)60; d0[409]=(byte)-38; d0[410]=(byte)-2; d0[411]=(byte)-6; d0[412]=(byte)-81; d0[413]=(byte)-98; d0[414]=(byte)-34; d0[415]=(byte)32; d0[416]=(byte)2; d0[417]=(byte)85; d0[418]=(byte)-81; d0[419]=(byte)94; d0[420]=(byte)125; d0[421]=(byte)34; d0[422]=(byte)-115; d0[423]=(byte)-7; d0[424]=(byte)25; d0[425]=(byte)89; d0[426]=(byte)-92; d0[427]=(byte)-29; d0[428]=(byte)21; d0[429]=(byte)23; d0[430]=(byte)-121; d0[431]=(byte)-66; d0[432]=(byte)-87; d0[433]=(byte)65; d0[434]=(byte)-91; d0[435]=(byte)31; d0[436]=(byte)-14; d0[437]=(byte)84; d0[438]=(byte)-84; d0[439]=(byte)-12; d0[440]=(byte)-25; d0[441]=(byte)-100; d0[442]=(byte)-93; d0[443]=(byte)21; d0[444]=(byte)-38; d0[445]=(byte)-27; d0[446]=(byte)-11; d0[447]=(byte)-20; d0[448]=(byte)24; d0[449]=(byte)1;
        // The charset for most fonts comes from the large table above; glyph lookup depends on the
        // exact order of its characters.
        mainCharsetText = decodeString(d0);
        fontCImage=decodeString(new byte[]{});
        firstMetricsFile=decodeString(new byte[]{});
        fontBImage=decodeString(new byte[]{});
        fontDImage=decodeString(new byte[]{});
        fontEImage=decodeString(new byte[]{});
        fontFImage=decodeString(new byte[]{});
        spareFontImage=decodeString(new byte[]{});
        fontGImage=decodeString(new byte[]{});
        secondMetricsFile=decodeString(new byte[]{});
        fontHImage=decodeString(new byte[]{});
        fontI3Image=decodeString(new byte[]{});
        fontJ5Image=decodeString(new byte[]{});
        fontKImage=decodeString(new byte[]{});
        fontLImage=decodeString(new byte[]{});
        fontMImage=decodeString(new byte[]{});
        fontNImage=decodeString(new byte[]{});
        fontOImage=decodeString(new byte[]{});
        fontOMetricsFile=decodeString(new byte[]{});
        altCharset=decodeString(new byte[]{});
        fontPImage=decodeString(new byte[]{(byte)-83,(byte)-114,(byte)59,(byte)122,(byte)-96,(byte)-106,(byte)-109,(byte)37,(byte)43,(byte)-11,(byte)0,(byte)116,(byte)102,(byte)16,(byte)-14,(byte)-93,(byte)62,(byte)87,(byte)51,(byte)106,(byte)-100,(byte)1,(byte)56,(byte)69,(byte)-108,}
        );
        altMetricsFile=decodeString(new byte[]{(byte)-83,(byte)-114,(byte)59,(byte)122,(byte)-96,(byte)-106,(byte)-109,(byte)37,(byte)43,(byte)-11,(byte)0,(byte)116,(byte)101,(byte)122,}
        );
        fontQImage=decodeString(new byte[]{(byte)-83,(byte)-114,(byte)59,(byte)122,(byte)-96,(byte)-106,(byte)-109,(byte)37,(byte)43,(byte)-11,(byte)0,(byte)116,(byte)102,(byte)11,(byte)-14,(byte)-85,(byte)124,(byte)84,(byte)-54,(byte)83,(byte)-107,(byte)-121,}
        );
        fontRImage=decodeString(new byte[]{(byte)-83,(byte)-114,(byte)59,(byte)122,(byte)-96,(byte)-106,(byte)-109,(byte)37,(byte)43,(byte)-11,(byte)0,(byte)116,(byte)102,(byte)6,(byte)-3,(byte)-86,(byte)55,(byte)86,(byte)-118,(byte)-88,(byte)-98,(byte)-2,(byte)-128,(byte)57,}
        );
        fontSImage=decodeString(new byte[]{(byte)-83,(byte)-114,(byte)59,(byte)122,(byte)-96,(byte)-106,(byte)-109,(byte)37,(byte)43,(byte)-11,(byte)0,(byte)116,(byte)102,(byte)22,(byte)-9,(byte)-82,(byte)-58,(byte)89,(byte)-118,(byte)-88,(byte)-98,(byte)-2,(byte)122,(byte)95,}
        );
        fontTImage=decodeString(new byte[]{(byte)-83,(byte)-114,(byte)59,(byte)122,(byte)-96,(byte)-106,(byte)-109,(byte)37,(byte)43,(byte)-11,(byte)0,(byte)116,(byte)102,(byte)14,(byte)-3,(byte)-106,(byte)60,(byte)95,(byte)-63,(byte)106,(byte)-100,(byte)1,(byte)56,(byte)-102,(byte)78,}
        );
        // Set last here and read by initConstants right after this method returns.
        packedConstants=decodeString(new byte[]{});
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decodeString(byte[] d) {
        // Everything but the last two bytes is payload; the decoded bytes must match the checksum
        // held in those two bytes.
        int sLen = d.length - 2;
        byte[] r = new byte[sLen]; byte[] key = {};
        // Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&0xF, then reduced
        // by the key byte at i&0xF, all kept to 8 bits; the &0xF masks keep key indexes within 0
        // to 15.
        for(int i = 0; i < sLen; i++)
            r[i] = (byte)(((d[i]&0xFF) ^ ((i*13)&0xFF) ^ (key[(i*7+3)&0xF]&0xFF)) - (key[i&0xF]&0xFF)&0xFF);
        int chk = 0;
        // Rolling hash kept to 16 bits. Decoded bytes 2 then 3 give 2, then 2*31 + 3 = 65.
        for(int i = 0; i < sLen; i++) chk = (chk*31 + (r[i]&0xFF))&0xFFFF;
        // The two trailing bytes are read big-endian, so a checksum of 65 is stored as 0x00
        // followed by 0x41.
        int expect = ((d[sLen]&0xFF)<<8)|(d[sLen+1]&0xFF);
        // A mismatch returns an empty string rather than throwing, so a wrong table shows up only
        // as an empty name.
        if(chk != expect) return "";
        try { return new String(r, 0, sLen, "UTF-8"); } catch(Exception e) { return ""; }
    }

}
