/*
 * Renders text from bitmap glyph sheets. Each font pairs a charset string with a sheet image
 * loaded through GameView.loadImage and a table of per-glyph rectangles read as shorts from a
 * class resource. The static initializer runs initStrings, then initIntTable, then builds every
 * shared font, because the constructors and all drawing code index through intTable and use the
 * decoded path strings. Drawing maps each character to its position in the charset, copies that
 * glyph's rectangle from the sheet with ScaledGraphics.drawRegion, and advances by the glyph width
 * plus the spacing. stringWidth sums the same advances, so anchoring and wrapText agree with what
 * is drawn.
 */
package game6;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The constructor is private, so the only instances are the ones built in the static initializer
 * below; callers reach them through the public static fields.
 */
public final class BitmapFont {
    /**
     * Glyph row i of glyphRects belongs to the character at position i of this string. Lookups use
     * indexOf, so if a character appears twice, only its first position is ever used.
     */
    private String  charset;
    /**
     * The sheet every glyph rectangle points into. It is null after releaseImage until loadImage
     * runs again, and both draw methods pass it straight to drawRegion.
     */
    private Image   glyphImage;
    /**
     * One row per glyph. Each row's length comes from intTable[1], and its slots are filled in the
     * order of the table entries 0, 2, 3 and 4. Slot intTable[3] is read as the glyph's advance
     * width, and slot intTable[4] as its height.
     */
    private int[][] glyphRects;
    /**
     * Added after every glyph's width, in stringWidth and in both draw methods alike, so measured
     * and drawn widths match.
     */
    private int     charSpacing;

    /**
     * Kept so that loadImage can fetch the same sheet again after releaseImage has dropped it.
     */
    private String  imagePath;

    /**
     * Shared fonts, each assigned once in the static initializer. Fourteen of them use the
     * resourceDir charset, and the five fontAlt9, fontAlt2, fontAlt11, fontAlt6 and fontAlt10 use
     * altCharset.
     */
    public static BitmapFont fontRegular;
    public static BitmapFont fontTiny;
    public static BitmapFont fontMono;
    public static BitmapFont fontItalic;
    public static BitmapFont fontBold;
    public static BitmapFont fontHeading;
    public static BitmapFont fontAlt2;
    public static BitmapFont fontAlt3;
    public static BitmapFont fontAlt4;
    public static BitmapFont fontAlt5;
    public static BitmapFont fontAlt6;
    public static BitmapFont fontAlt7;
    public static BitmapFont fontAlt8;
    public static BitmapFont fontAlt9;
    public static BitmapFont fontAlt10;
    public static BitmapFont fontAlt11;
    public static BitmapFont fontWide;
    public static BitmapFont fontSymbols;
    public static BitmapFont fontSmall;
    /**
     * Overwritten with each glyph's height slot while the rectangles are read, so it ends up
     * holding the last glyph's height. It stays 0 if no rectangle is read.
     */
    private int              lineHeight;

    /**
     * Filled by initIntTable. Loop starts, rectangle slot numbers, offsets, the anchor compared in
     * the draw methods and the transform and anchor passed to drawRegion all come from this table,
     * so it must be filled before any font is constructed.
     */
    private static int[]     intTable;
    /**
     * Passed to the constructors as the charset argument, not as a directory.
     */
    private static String    resourceDir;

    private static int guard;

    /**
     * Decoded by initStrings from its largest byte array, then copied into resourceDir.
     */
    private static String resourceDirEncoded;
    /**
     * This group of path fields is filled by initStrings. The image paths go to
     * GameView.loadImage, and the resource paths go to getResourceAsStream to read glyph
     * rectangles.
     */
    private static String regularImagePath;
    private static String noResourcePath;
    private static String tinyImagePath;
    private static String monoImagePath;
    private static String italicImagePath;
    private static String boldImagePath;
    private static String spareImagePath;
    private static String smallImagePath;
    private static String fontResourcePath;
    private static String headingImagePath;
    private static String alt8ImagePath;
    private static String alt7ImagePath;
    private static String alt4ImagePath;
    private static String wideImagePath;
    private static String alt3ImagePath;
    private static String alt5ImagePath;
    private static String symbolsImagePath;
    private static String symbolsResourcePath;
    /**
     * The second charset, shared by the five fonts built at the end of the static initializer.
     */
    private static String altCharset;
    private static String alt9ImagePath;
    private static String altResourcePath;
    private static String alt2ImagePath;
    private static String alt11ImagePath;
    private static String alt6ImagePath;
    private static String alt10ImagePath;
    /**
     * Characters packed four to an int by initIntTable. It is assigned last in initStrings, which
     * is why initStrings must run first.
     */
    private static String intTableData;

    static {
        // Order matters: initIntTable reads intTableData, which initStrings sets, and every
        // constructor call below reads intTable and the path strings.
        initStrings();
        initIntTable();

        resourceDir = resourceDirEncoded;

        // Arguments are the charset, the sheet image path, the rectangle resource and the glyph
        // spacing. The spacing is intTable[0] for every font except fontSymbols. The final byte is
        // accepted by the constructor but never read.
        fontRegular = new BitmapFont(resourceDir, regularImagePath, noResourcePath, intTable[0], (byte) intTable[0]);
        fontTiny    = new BitmapFont(resourceDir, tinyImagePath, noResourcePath, intTable[0], (byte) intTable[0]);
        fontMono    = new BitmapFont(resourceDir, monoImagePath, noResourcePath, intTable[0], (byte) intTable[0]);
        fontItalic  = new BitmapFont(resourceDir, italicImagePath, noResourcePath, intTable[0], (byte) intTable[0]);
        fontBold    = new BitmapFont(resourceDir, boldImagePath, noResourcePath, intTable[0], (byte) intTable[0]);

        new BitmapFont(resourceDir, spareImagePath, noResourcePath, intTable[0], (byte) intTable[0]);  // spare
        // From here on, several different sheets share fontResourcePath as their rectangle table,
        // so those sheets must lay their glyphs out identically.
        fontSmall   = new BitmapFont(resourceDir, smallImagePath, fontResourcePath, intTable[0], (byte) intTable[0]);
        fontHeading = new BitmapFont(resourceDir, headingImagePath, fontResourcePath, intTable[0], (byte) intTable[0]);
        fontAlt8    = new BitmapFont(resourceDir, alt8ImagePath, fontResourcePath, intTable[0], (byte) intTable[0]);
        fontAlt7    = new BitmapFont(resourceDir, alt7ImagePath, fontResourcePath, intTable[0], (byte) intTable[0]);
        fontAlt4    = new BitmapFont(resourceDir, alt4ImagePath, fontResourcePath, intTable[0], (byte) intTable[0]);
        fontWide    = new BitmapFont(resourceDir, wideImagePath, fontResourcePath, intTable[0], (byte) intTable[0]);
        fontAlt3    = new BitmapFont(resourceDir, alt3ImagePath, fontResourcePath, intTable[0], (byte) intTable[0]);
        fontAlt5    = new BitmapFont(resourceDir, alt5ImagePath, fontResourcePath, intTable[0], (byte) intTable[0]);
        // The symbol font has its own rectangle resource and takes its spacing from intTable[5]
        // instead of intTable[0].
        fontSymbols = new BitmapFont(resourceDir, symbolsImagePath, symbolsResourcePath, intTable[5], (byte) intTable[0]);

        // Alt charset fonts
        fontAlt9  = new BitmapFont(altCharset, alt9ImagePath, altResourcePath, intTable[0], (byte) intTable[0]);
        // These fonts pair altCharset with the shared altResourcePath, so their sheets must follow
        // that charset's glyph order and layout.
        fontAlt2  = new BitmapFont(altCharset, alt2ImagePath, altResourcePath, intTable[0], (byte) intTable[0]);
        fontAlt11 = new BitmapFont(altCharset, alt11ImagePath, altResourcePath, intTable[0], (byte) intTable[0]);
        fontAlt6  = new BitmapFont(altCharset, alt6ImagePath, altResourcePath, intTable[0], (byte) intTable[0]);
        fontAlt10 = new BitmapFont(altCharset, alt10ImagePath, altResourcePath, intTable[0], (byte) intTable[0]);
    }

    // Loads the glyph image and reads each glyph's rectangle (x, y, width, height) from the resource.
    private BitmapFont(String charset, String imagePath, String resourcePath, int charSpacing, byte marker) {
        // Every exception is swallowed here. A font whose image or rectangles fail to load still
        // exists with whatever fields were set before the failure, and class initialization still
        // completes.
        try {
            this.charset = charset;
            this.charSpacing = charSpacing;
            // The path must be stored before loadImage, because loadImage reads this field.
            this.imagePath = imagePath;
            DataInputStream dis = null;
            // The sheet is loaded before the rectangle stream is opened, so glyphImage is set even
            // when the resource read fails.
            loadImage();
            try {
                // The path is resolved through Class.getResourceAsStream. If the resource is
                // absent, the first readShort throws NullPointerException, the inner catch runs,
                // and the close call there throws again, which the outer catch absorbs.
                dis = new DataInputStream(getClass().getResourceAsStream(resourcePath));
                // The first short of the resource is the glyph count. A negative count makes the
                // array allocation throw, which leaves glyphRects null.
                this.glyphRects = new int[dis.readShort()][];
                // Each record is four consecutive shorts, placed into the slots later handed to
                // drawRegion as source x, source y, width and height.
                for (int i = intTable[0]; i < this.glyphRects.length; i++) {
                    this.glyphRects[i] = new int[intTable[1]];
                    this.glyphRects[i][intTable[0]] = dis.readShort();
                    this.glyphRects[i][intTable[2]] = dis.readShort();
                    this.glyphRects[i][intTable[3]] = dis.readShort();
                    this.glyphRects[i][intTable[4]] = dis.readShort();
                    // Assigned on every pass, so only the last glyph's height survives.
                    this.lineHeight                 = this.glyphRects[i][intTable[4]];
                }
            } catch (Exception e) {
                // Reached only when reading fails partway through. Rows read before the failure
                // are kept, and rows after it stay null.
                try {
                    dis.close();
                } catch (IOException er) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the sheet to free memory, while the rectangles stay loaded. Drawing before the next
     * loadImage passes a null image to drawRegion.
     */
    public final void releaseImage() {
        if (guard != guard) return;
        this.glyphImage = null;
    }

    /**
     * Returns the last glyph's height, not the largest height.
     */
    public final int getLineHeight() {
        if (guard != guard) return lineHeight;
        return lineHeight;
    }

    /**
     * Breaks text into lines no wider than maxWidth, as measured by stringWidth, and returns them
     * in order. An empty text gives an empty vector.
     */
    public final SyncVector wrapText(String text, int maxWidth) {
        if (guard != guard) return null;
        SyncVector result = new SyncVector();
        String     line   = "";
        for (int i = intTable[0]; i < text.length(); i++) {
            // The break character from intTable[7] ends the current line without being kept. If it
            // comes first or twice in a row, empty strings are emitted for those lines.
            if (text.charAt(i) == intTable[7]) {
                result.addElement(line);
                line = "";
            } else {
                line = line + text.charAt(i);
                // Each character is added first and the line is re-measured, so the overflow is
                // caught on the first character that pushes the width past maxWidth.
                if (stringWidth(line) > maxWidth) {
                    // Scanning starts one table offset before the end, to skip the character that
                    // just overflowed, and walks back to the nearest intTable[8] character.
                    int lastSpace = line.length() - intTable[2];
                    while (lastSpace >= 0 && line.charAt(lastSpace) != intTable[8]) {
                        lastSpace--;
                    }
                    // No such character exists in the line, so the line is cut near its end
                    // instead. i is pulled back by the extra offset so the characters after the
                    // cut are scanned again.
                    if (lastSpace < 0) {
                        lastSpace = Math.max(line.length() - intTable[2], intTable[2]);
                        i -= intTable[2];
                    }
                    // The emitted piece stops just before the cut position.
                    result.addElement(line.substring(intTable[0], lastSpace));
                    // The start of line in text is i minus its length plus the offset. Rewinding i
                    // to that start plus lastSpace means that, after the loop increment, scanning
                    // resumes just past the cut, and the remainder is rebuilt and measured from
                    // scratch.
                    i = (i - line.length()) + lastSpace + intTable[2];
                    line = "";
                }
                // The trailing line is emitted only when the last character of text has just been
                // consumed in this branch and the line has non-whitespace content. Text ending
                // with the break character therefore adds no extra empty line.
                if (i == text.length() - intTable[2] && !line.trim().equals("")) {
                    result.addElement(line);
                }
            }
        }
        return result;
    }

    /**
     * Replaces any current sheet with a fresh load from the stored path. The constructor uses this
     * same method for the first load.
     */
    public final void loadImage() {
        if (guard != guard) return;
        this.glyphImage = GameView.loadImage(this.imagePath);
    }

    /**
     * Copies wrapText's result into an array in the same order, converting each element with
     * toString. Text that yields no lines gives a zero-length array.
     */
    public final String[] splitLines(String text, int maxWidth) {
        if (guard != guard) return null;
        SyncVector wrapped = wrapText(text, maxWidth);
        String[]   lines   = new String[wrapped.size()];
        for (int i = intTable[0]; i < wrapped.size(); i++) {
            lines[i] = wrapped.elementAt(i).toString();
        }
        return lines;
    }

    public final void drawString(ScaledGraphics g, String text, int x, int y, int anchor) {
        if (guard != guard) return;
        int len     = text.length();
        int drawX   = x;
        // With anchor 0, x is the left edge. With the value of intTable[2], x is the right edge.
        // Any other value moves x left by the width shifted right by intTable[2], placing the text
        // partly on each side of x.
        if (anchor == 0) {
            drawX = x;
        } else if (anchor == intTable[2]) {
            drawX = x - stringWidth(text);
        } else {
            drawX = x - (stringWidth(text) >> intTable[2]);
        }
        for (int i = intTable[0]; i < len; i++) {
            // indexOf returns the first matching charset position. A result equal to intTable[5]
            // is redirected to glyph slot intTable[0], so unmatched characters are drawn with that
            // fallback glyph.
            int charIndex = this.charset.indexOf(text.charAt(i));
            if (charIndex == intTable[5]) {
                charIndex = intTable[0];
            }
            // Only non-negative indexes reach drawRegion. The source rectangle comes from the
            // glyph's four slots, and the transform and anchor come from table entries 0 and 6.
            if (charIndex >= 0) {
                g.drawRegion(this.glyphImage, this.glyphRects[charIndex][intTable[0]], this.glyphRects[charIndex][intTable[2]],
                           this.glyphRects[charIndex][intTable[3]], this.glyphRects[charIndex][intTable[4]], intTable[0], drawX, y,
                           intTable[6]);
            }
            // The advance is the glyph width plus charSpacing, exactly as stringWidth counts it.
            // This keeps right and centered anchors aligned with the drawn text.
            drawX = drawX + this.glyphRects[charIndex][intTable[3]] + this.charSpacing;
        }
    }

    /**
     * Sums width plus charSpacing for every character, using the same lookup and fallback as
     * drawString, so the trailing spacing is included. For example, glyph widths 5 and 3 with
     * spacing 1 give 5+1+3+1 = 10. An empty string returns intTable[0].
     */
    public final int stringWidth(String text) {
        if (guard != guard) return intTable[0];
        int width = intTable[0];
        for (int i = intTable[0]; i < text.length(); i++) {
            int charIndex = this.charset.indexOf(text.charAt(i));
            if (charIndex == intTable[5]) {
                charIndex = intTable[0];
            }
            width = width + this.glyphRects[charIndex][intTable[3]] + this.charSpacing;
        }
        return width;
    }

    /**
     * Packs each group of four characters big-endian into one int. The first character is shifted
     * left by 24, the next by 16, then 8, then 0, and the four are combined with OR. Characters
     * beyond the last full group of four are ignored. For example, character codes 0, 0, 1 and 2
     * give 1<<8 | 2 = 258.
     */
    private static void initIntTable() {
        if (guard != guard) return;

        String encoded = intTableData;
        int count = encoded.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Because a Java char is 16 bits and the shifts are only 8 apart, a code above 255
            // spills into the neighbouring byte through the OR.
            intTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Fills each string field by building a byte array and passing it to decodeString. Array
     * positions that are never assigned keep Java's default of 0. Every field must be set here
     * before initIntTable and the font constructors read them.
     */
    private static void initStrings() {
        if (guard != guard) return;
        byte[] data = new byte[450];
        data[0] = (byte) (0xba);
        data[1] = (byte) (0xc4);
        data[2] = (byte) (0x05);
        data[3] = (byte) (0xb6);
        data[4] = (byte) (0x63);
        data[5] = (byte) (0x9b);
        data[6] = (byte) (0x5a);
        data[7] = (byte) (0x64);
        data[8] = (byte) (0x7d);
        data[9] = (byte) (0x03);
        data[10] = (byte) (0x2c);
        data[11] = (byte) (0x33);
        data[12] = (byte) (0xb8);
        data[13] = (byte) (0x43);
        data[14] = (byte) (0x8a);
        data[15] = (byte) (0x6c);
        data[16] = (byte) (0x2d);
        data[17] = (byte) (0x07);
        data[18] = (byte) (0x8a);
        data[19] = (byte) (0x6c);
        data[20] = (byte) (0x48);
        data[21] = (byte) (0xd1);
        data[23] = (byte) (0x33);
        data[24] = (byte) (0x0b);
        data[25] = (byte) (0xfc);
        data[26] = (byte) (0xb8);
        data[27] = (byte) (0xf5);
        data[28] = (byte) (0xb5);
        data[29] = (byte) (0x6a);
        data[30] = (byte) (0x83);
        data[31] = (byte) (0x3a);
        data[32] = (byte) (0x5c);
        data[33] = (byte) (0x6e);
        data[34] = (byte) (0xde);
        data[35] = (byte) (0x20);
        data[36] = (byte) (0xb5);
        data[37] = (byte) (0x3d);
        data[38] = (byte) (0xc6);
        data[39] = (byte) (0x5b);
        data[40] = (byte) (0x77);
        data[41] = (byte) (0xf4);
        data[42] = (byte) (0xeb);
        data[43] = (byte) (0x45);
        data[44] = (byte) (0x6b);
        data[45] = (byte) (0xda);
        data[46] = (byte) (0xec);
        data[47] = (byte) (0x48);
        data[48] = (byte) (0x0b);
        data[49] = (byte) (0x22);
        data[50] = (byte) (0x65);
        data[51] = (byte) (0x97);
        data[52] = (byte) (0x42);
        data[53] = (byte) (0xd4);
        data[54] = (byte) (0x2f);
        data[55] = (byte) (0x85);
        data[56] = (byte) (0x67);
        data[57] = (byte) (0x1d);
        data[58] = (byte) (0x32);
        data[59] = (byte) (0x95);
        data[60] = (byte) (0x5b);
        data[61] = (byte) (0x70);
        data[62] = (byte) (0xfe);
        data[63] = (byte) (0x01);
        data[64] = (byte) (0x61);
        data[65] = (byte) (0x35);
        data[66] = (byte) (0xce);
        data[67] = (byte) (0x7d);
        data[68] = (byte) (0xb0);
        data[69] = (byte) (0x8a);
        data[70] = (byte) (0x26);
        data[71] = (byte) (0x20);
        data[72] = (byte) (0x25);
        data[73] = (byte) (0xaa);
        data[74] = (byte) (0xed);
        data[75] = (byte) (0xf5);
        data[76] = (byte) (0xa4);
        data[77] = (byte) (0x93);
        data[78] = (byte) (0x7c);
        data[79] = (byte) (0xd6);
        data[80] = (byte) (0x40);
        data[81] = (byte) (0x49);
        data[82] = (byte) (0x85);
        data[83] = (byte) (0x3e);
        data[84] = (byte) (0x97);
        data[85] = (byte) (0xb5);
        data[86] = (byte) (0x74);
        data[87] = (byte) (0x6a);
        data[88] = (byte) (0xe0);
        data[89] = (byte) (0x2a);
        data[90] = (byte) (0x10);
        data[91] = (byte) (0xdb);
        data[92] = (byte) (0x0c);
        data[93] = (byte) (0xca);
        data[94] = (byte) (0x47);
        data[95] = (byte) (0x06);
        data[96] = (byte) (0xb0);
        data[97] = (byte) (0xb3);
        data[98] = (byte) (0x55);
        data[99] = (byte) (0x0e);
        data[100] = (byte) (0xd9);
        data[101] = (byte) (0x44);
        data[102] = (byte) (0xbf);
        data[103] = (byte) (0x81);
        data[104] = (byte) (0xd1);
        data[105] = (byte) (0x9d);
        data[106] = (byte) (0x64);
        data[107] = (byte) (0x5c);
        data[108] = (byte) (0x26);
        data[109] = (byte) (0xd8);
        data[110] = (byte) (0x24);
        data[111] = (byte) (0xd6);
        data[112] = (byte) (0xcb);
        data[113] = (byte) (0xe3);
        data[114] = (byte) (0x07);
        data[115] = (byte) (0xf9);
        data[116] = (byte) (0x2b);
        data[117] = (byte) (0xf8);
        data[118] = (byte) (0x56);
        data[119] = (byte) (0xb3);
        data[120] = (byte) (0x7d);
        data[121] = (byte) (0xa1);
        data[122] = (byte) (0xb2);
        data[123] = (byte) (0xde);
        data[124] = (byte) (0xac);
        data[125] = (byte) (0x2a);
        data[126] = (byte) (0xea);
        data[127] = (byte) (0xb8);
        data[128] = (byte) (0xae);
        data[129] = (byte) (0xf5);
        data[130] = (byte) (0x0f);
        data[131] = (byte) (0xe1);
        data[132] = (byte) (0x70);
        data[133] = (byte) (0xec);
        data[134] = (byte) (0x66);
        data[135] = (byte) (0x63);
        data[136] = (byte) (0x89);
        data[137] = (byte) (0x7d);
        data[138] = (byte) (0x9e);
        data[139] = (byte) (0xf2);
        data[140] = (byte) (0xf8);
        data[141] = (byte) (0x8f);
        data[142] = (byte) (0x78);
        data[143] = (byte) (0x88);
        data[144] = (byte) (0x79);
        data[145] = (byte) (0x3b);
        data[146] = (byte) (0xf6);
        data[147] = (byte) (0x59);
        data[148] = (byte) (0x4b);
        data[149] = (byte) (0xa6);
        data[150] = (byte) (0x14);
        data[151] = (byte) (0x15);
        data[152] = (byte) (0x07);
        data[153] = (byte) (0x3c);
        data[154] = (byte) (0x28);
        data[155] = (byte) (0x9b);
        data[156] = (byte) (0x41);
        data[157] = (byte) (0xa8);
        data[158] = (byte) (0xb4);
        data[159] = (byte) (0x16);
        data[160] = (byte) (0x5b);
        data[161] = (byte) (0x73);
        data[162] = (byte) (0xc7);
        data[163] = (byte) (0x69);
        data[164] = (byte) (0x9b);
        data[165] = (byte) (0x58);
        data[166] = (byte) (0xc6);
        data[167] = (byte) (0xc3);
        data[168] = (byte) (0xfd);
        data[169] = (byte) (0x8a);
        data[170] = (byte) (0x8e);
        data[171] = (byte) (0xbd);
        data[172] = (byte) (0xff);
        data[173] = (byte) (0x58);
        data[174] = (byte) (0x0e);
        data[175] = (byte) (0xd0);
        data[176] = (byte) (0xc1);
        data[177] = (byte) (0x85);
        data[178] = (byte) (0x9f);
        data[179] = (byte) (0x7d);
        data[180] = (byte) (0x0d);
        data[181] = (byte) (0x72);
        data[182] = (byte) (0xd0);
        data[183] = (byte) (0xc9);
        data[184] = (byte) (0xc9);
        data[185] = (byte) (0xba);
        data[186] = (byte) (0x74);
        data[187] = (byte) (0x33);
        data[188] = (byte) (0x32);
        data[189] = (byte) (0x39);
        data[190] = (byte) (0xee);
        data[191] = (byte) (0xc9);
        data[192] = (byte) (0x29);
        data[193] = (byte) (0x58);
        data[194] = (byte) (0x01);
        data[195] = (byte) (0xe7);
        data[196] = (byte) (0x3a);
        data[197] = (byte) (0x4a);
        data[198] = (byte) (0x9e);
        data[199] = (byte) (0x99);
        data[200] = (byte) (0xb9);
        data[201] = (byte) (0xf0);
        data[202] = (byte) (0x60);
        data[203] = (byte) (0x6d);
        data[204] = (byte) (0x24);
        data[205] = (byte) (0x12);
        data[206] = (byte) (0xf2);
        data[207] = (byte) (0x4d);
        data[208] = (byte) (0xba);
        data[209] = (byte) (0xe5);
        data[210] = (byte) (0x3f);
        data[211] = (byte) (0xd1);
        data[212] = (byte) (0xed);
        data[213] = (byte) (0x92);
        data[214] = (byte) (0x3c);
        data[215] = (byte) (0x69);
        data[216] = (byte) (0x69);
        data[217] = (byte) (0xce);
        data[218] = (byte) (0x14);
        data[219] = (byte) (0x53);
        data[220] = (byte) (0x86);
        data[221] = (byte) (0x68);
        data[222] = (byte) (0xf4);
        data[223] = (byte) (0x76);
        data[224] = (byte) (0x74);
        data[225] = (byte) (0xfc);
        data[226] = (byte) (0xad);
        data[227] = (byte) (0x87);
        data[228] = (byte) (0x59);
        data[229] = (byte) (0xc4);
        data[230] = (byte) (0x3c);
        data[231] = (byte) (0x0b);
        data[232] = (byte) (0x77);
        data[233] = (byte) (0x2c);
        data[234] = (byte) (0x32);
        data[235] = (byte) (0x85);
        data[236] = (byte) (0xaa);
        data[237] = (byte) (0x70);
        data[238] = (byte) (0xce);
        data[239] = (byte) (0x10);
        data[240] = (byte) (0x67);
        data[241] = (byte) (0xa2);
        data[242] = (byte) (0x93);
        data[243] = (byte) (0xd9);
        data[244] = (byte) (0xa3);
        data[245] = (byte) (0x74);
        data[246] = (byte) (0xf4);
        data[247] = (byte) (0xee);
        data[248] = (byte) (0x27);
        data[249] = (byte) (0x5d);
        data[250] = (byte) (0x75);
        data[251] = (byte) (0xfb);
        data[252] = (byte) (0x52);
        data[253] = (byte) (0x88);
        data[254] = (byte) (0x55);
        data[255] = (byte) (0xe7);
        data[256] = (byte) (0x46);
        data[257] = (byte) (0xaa);
        data[258] = (byte) (0xb5);
        data[259] = (byte) (0x2e);
        data[260] = (byte) (0xec);
        data[261] = (byte) (0x24);
        data[262] = (byte) (0xdf);
        data[263] = (byte) (0xec);
        data[264] = (byte) (0xd7);
        data[265] = (byte) (0x8d);
        data[266] = (byte) (0x55);
        data[267] = (byte) (0xe5);
        data[268] = (byte) (0xcb);
        data[269] = (byte) (0xd5);
        data[270] = (byte) (0x6e);
        data[271] = (byte) (0xf1);
        data[272] = (byte) (0x84);
        data[273] = (byte) (0xbb);
        data[274] = (byte) (0x26);
        data[275] = (byte) (0xd9);
        data[276] = (byte) (0xca);
        data[277] = (byte) (0x3b);
        data[278] = (byte) (0xb6);
        data[279] = (byte) (0x90);
        data[280] = (byte) (0x42);
        data[281] = (byte) (0x5a);
        data[282] = (byte) (0x7d);
        data[283] = (byte) (0x7e);
        data[284] = (byte) (0x14);
        data[285] = (byte) (0x03);
        data[286] = (byte) (0x05);
        data[287] = (byte) (0x46);
        data[288] = (byte) (0xf0);
        data[289] = (byte) (0xe0);
        data[290] = (byte) (0xb6);
        data[291] = (byte) (0x47);
        data[292] = (byte) (0x90);
        data[293] = (byte) (0xab);
        data[294] = (byte) (0x11);
        data[295] = (byte) (0xd5);
        data[296] = (byte) (0x91);
        data[297] = (byte) (0xb2);
        data[298] = (byte) (0x06);
        data[299] = (byte) (0x2e);
        data[300] = (byte) (0x44);
        data[301] = (byte) (0x33);
        data[302] = (byte) (0xe5);
        data[303] = (byte) (0xb6);
        data[304] = (byte) (0x20);
        data[305] = (byte) (0x20);
        data[306] = (byte) (0x25);
        data[307] = (byte) (0x9e);
        data[308] = (byte) (0x74);
        data[309] = (byte) (0xfa);
        data[310] = (byte) (0x7f);
        data[311] = (byte) (0x49);
        data[312] = (byte) (0x4e);
        data[313] = (byte) (0x19);
        data[314] = (byte) (0xf4);
        data[315] = (byte) (0xb3);
        data[316] = (byte) (0x95);
        data[317] = (byte) (0x48);
        data[318] = (byte) (0x94);
        data[319] = (byte) (0x39);
        data[320] = (byte) (0x3b);
        data[321] = (byte) (0x13);
        data[322] = (byte) (0x90);
        data[323] = (byte) (0x49);
        data[324] = (byte) (0xbb);
        data[325] = (byte) (0x89);
        data[326] = (byte) (0x8b);
        data[327] = (byte) (0xb7);
        data[328] = (byte) (0x8c);
        data[329] = (byte) (0xd2);
        data[330] = (byte) (0xe6);
        data[331] = (byte) (0xd1);
        data[332] = (byte) (0x82);
        data[333] = (byte) (0x6d);
        data[334] = (byte) (0x2e);
        data[335] = (byte) (0x30);
        data[336] = (byte) (0x12);
        data[337] = (byte) (0x78);
        data[338] = (byte) (0xcc);
        data[339] = (byte) (0x19);
        data[340] = (byte) (0x8b);
        data[341] = (byte) (0x5d);
        data[342] = (byte) (0x5f);
        data[343] = (byte) (0x43);
        data[344] = (byte) (0x58);
        data[345] = (byte) (0xee);
        data[346] = (byte) (0x29);
        data[347] = (byte) (0x47);
        data[348] = (byte) (0xf2);
        data[349] = (byte) (0x3a);
        data[350] = (byte) (0x7c);
        data[351] = (byte) (0xc9);
        data[352] = (byte) (0x9b);
        data[353] = (byte) (0xb3);
        data[354] = (byte) (0x3a);
        data[355] = (byte) (0x07);
        data[356] = (byte) (0xe1);
        data[357] = (byte) (0x44);
        data[358] = (byte) (0xbc);
        data[359] = (byte) (0x52);
        data[360] = (byte) (0xd1);
        data[361] = (byte) (0x87);
        data[362] = (byte) (0x64);
        data[363] = (byte) (0x23);
        data[364] = (byte) (0xf5);
        data[365] = (byte) (0xd8);
        data[366] = (byte) (0x24);
        data[367] = (byte) (0xb9);
        data[368] = (byte) (0xcb);
        data[369] = (byte) (0xe3);
        data[370] = (byte) (0x30);
        data[371] = (byte) (0xf9);
        data[372] = (byte) (0x2b);
        data[373] = (byte) (0xc9);
        data[374] = (byte) (0x56);
        data[375] = (byte) (0xb3);
        data[376] = (byte) (0x6c);
        data[377] = (byte) (0xc1);
        data[378] = (byte) (0xfb);
        data[379] = (byte) (0x55);
        data[380] = (byte) (0x1a);
        data[381] = (byte) (0xc3);
        data[382] = (byte) (0xbe);
        data[383] = (byte) (0x40);
        data[384] = (byte) (0xbe);
        data[385] = (byte) (0xf5);
        data[386] = (byte) (0x0f);
        data[387] = (byte) (0xca);
        data[388] = (byte) (0x9d);
        data[389] = (byte) (0x82);
        data[390] = (byte) (0x21);
        data[391] = (byte) (0x59);
        data[392] = (byte) (0x79);
        data[393] = (byte) (0x35);
        data[394] = (byte) (0xbb);
        data[395] = (byte) (0xd5);
        data[396] = (byte) (0xd3);
        data[397] = (byte) (0xea);
        data[398] = (byte) (0x63);
        data[399] = (byte) (0x1a);
        data[400] = (byte) (0x09);
        data[401] = (byte) (0xe2);
        data[402] = (byte) (0xe7);
        data[403] = (byte) (0x01);
        data[404] = (byte) (0xad);
        data[405] = (byte) (0xd2);
        data[406] = (byte) (0x7b);
        data[407] = (byte) (0x05);
        data[408] = (byte) (0x3c);
        data[409] = (byte) (0xda);
        data[410] = (byte) (0xfe);
        data[411] = (byte) (0xfa);
        data[412] = (byte) (0xaf);
        data[413] = (byte) (0x9e);
        data[414] = (byte) (0xde);
        data[415] = (byte) (0x20);
        data[416] = (byte) (0x02);
        data[417] = (byte) (0x55);
        data[418] = (byte) (0xaf);
        data[419] = (byte) (0x5e);
        data[420] = (byte) (0x7d);
        data[421] = (byte) (0x22);
        data[422] = (byte) (0x8d);
        data[423] = (byte) (0xf9);
        data[424] = (byte) (0x19);
        data[425] = (byte) (0x59);
        data[426] = (byte) (0xa4);
        data[427] = (byte) (0xe3);
        data[428] = (byte) (0x15);
        data[429] = (byte) (0x17);
        data[430] = (byte) (0x87);
        data[431] = (byte) (0xbe);
        data[432] = (byte) (0xa9);
        data[433] = (byte) (0x41);
        data[434] = (byte) (0xa5);
        data[435] = (byte) (0x1f);
        data[436] = (byte) (0xf2);
        data[437] = (byte) (0x54);
        data[438] = (byte) (0xac);
        data[439] = (byte) (0xf4);
        data[440] = (byte) (0xe7);
        data[441] = (byte) (0x9c);
        data[442] = (byte) (0xa3);
        data[443] = (byte) (0x15);
        data[444] = (byte) (0xda);
        data[445] = (byte) (0xe5);
        data[446] = (byte) (0xf5);
        data[447] = (byte) (0xec);
        data[448] = (byte) (0x18);
        data[449] = (byte) (0x01);
        // In every array passed to decodeString, the last two bytes are the checksum it checks,
        // and the bytes before them are the encoded text.
        resourceDirEncoded = decodeString(data);
        data = new byte[0];
        regularImagePath = decodeString(data);
        data = new byte[0];
        noResourcePath = decodeString(data);
        data = new byte[0];
        tinyImagePath = decodeString(data);
        data = new byte[0];
        monoImagePath = decodeString(data);
        data = new byte[0];
        italicImagePath = decodeString(data);
        data = new byte[0];
        boldImagePath = decodeString(data);
        data = new byte[0];
        spareImagePath = decodeString(data);
        data = new byte[0];
        smallImagePath = decodeString(data);
        data = new byte[0];
        fontResourcePath = decodeString(data);
        data = new byte[0];
        headingImagePath = decodeString(data);
        data = new byte[0];
        alt8ImagePath = decodeString(data);
        data = new byte[0];
        alt7ImagePath = decodeString(data);
        data = new byte[0];
        alt4ImagePath = decodeString(data);
        data = new byte[0];
        wideImagePath = decodeString(data);
        data = new byte[0];
        alt3ImagePath = decodeString(data);
        data = new byte[0];
        alt5ImagePath = decodeString(data);
        data = new byte[0];
        symbolsImagePath = decodeString(data);
        data = new byte[0];
        symbolsResourcePath = decodeString(data);
        data = new byte[0];
        altCharset = decodeString(data);
        // The five arrays for the alt image paths and altResourcePath begin with the same bytes at
        // the same positions. decodeString's transform depends only on the byte and its position,
        // so their decoded strings share a common prefix.
        data = new byte[25];
        data[0] = (byte) (0xad);
        data[1] = (byte) (0x8e);
        data[2] = (byte) (0x3b);
        data[3] = (byte) (0x7a);
        data[4] = (byte) (0xa0);
        data[5] = (byte) (0x96);
        data[6] = (byte) (0x93);
        data[7] = (byte) (0x25);
        data[8] = (byte) (0x2b);
        data[9] = (byte) (0xf5);
        data[11] = (byte) (0x74);
        data[12] = (byte) (0x66);
        data[13] = (byte) (0x10);
        data[14] = (byte) (0xf2);
        data[15] = (byte) (0xa3);
        data[16] = (byte) (0x3e);
        data[17] = (byte) (0x57);
        data[18] = (byte) (0x33);
        data[19] = (byte) (0x6a);
        data[20] = (byte) (0x9c);
        data[21] = (byte) (0x01);
        data[22] = (byte) (0x38);
        data[23] = (byte) (0x45);
        data[24] = (byte) (0x94);
        alt9ImagePath = decodeString(data);
        data = new byte[14];
        data[0] = (byte) (0xad);
        data[1] = (byte) (0x8e);
        data[2] = (byte) (0x3b);
        data[3] = (byte) (0x7a);
        data[4] = (byte) (0xa0);
        data[5] = (byte) (0x96);
        data[6] = (byte) (0x93);
        data[7] = (byte) (0x25);
        data[8] = (byte) (0x2b);
        data[9] = (byte) (0xf5);
        data[11] = (byte) (0x74);
        data[12] = (byte) (0x65);
        data[13] = (byte) (0x7a);
        altResourcePath = decodeString(data);
        data = new byte[22];
        data[0] = (byte) (0xad);
        data[1] = (byte) (0x8e);
        data[2] = (byte) (0x3b);
        data[3] = (byte) (0x7a);
        data[4] = (byte) (0xa0);
        data[5] = (byte) (0x96);
        data[6] = (byte) (0x93);
        data[7] = (byte) (0x25);
        data[8] = (byte) (0x2b);
        data[9] = (byte) (0xf5);
        data[11] = (byte) (0x74);
        data[12] = (byte) (0x66);
        data[13] = (byte) (0x0b);
        data[14] = (byte) (0xf2);
        data[15] = (byte) (0xab);
        data[16] = (byte) (0x7c);
        data[17] = (byte) (0x54);
        data[18] = (byte) (0xca);
        data[19] = (byte) (0x53);
        data[20] = (byte) (0x95);
        data[21] = (byte) (0x87);
        alt2ImagePath = decodeString(data);
        data = new byte[24];
        data[0] = (byte) (0xad);
        data[1] = (byte) (0x8e);
        data[2] = (byte) (0x3b);
        data[3] = (byte) (0x7a);
        data[4] = (byte) (0xa0);
        data[5] = (byte) (0x96);
        data[6] = (byte) (0x93);
        data[7] = (byte) (0x25);
        data[8] = (byte) (0x2b);
        data[9] = (byte) (0xf5);
        data[11] = (byte) (0x74);
        data[12] = (byte) (0x66);
        data[13] = (byte) (0x06);
        data[14] = (byte) (0xfd);
        data[15] = (byte) (0xaa);
        data[16] = (byte) (0x37);
        data[17] = (byte) (0x56);
        data[18] = (byte) (0x8a);
        data[19] = (byte) (0xa8);
        data[20] = (byte) (0x9e);
        data[21] = (byte) (0xfe);
        data[22] = (byte) (0x80);
        data[23] = (byte) (0x39);
        alt11ImagePath = decodeString(data);
        data = new byte[24];
        data[0] = (byte) (0xad);
        data[1] = (byte) (0x8e);
        data[2] = (byte) (0x3b);
        data[3] = (byte) (0x7a);
        data[4] = (byte) (0xa0);
        data[5] = (byte) (0x96);
        data[6] = (byte) (0x93);
        data[7] = (byte) (0x25);
        data[8] = (byte) (0x2b);
        data[9] = (byte) (0xf5);
        data[11] = (byte) (0x74);
        data[12] = (byte) (0x66);
        data[13] = (byte) (0x16);
        data[14] = (byte) (0xf7);
        data[15] = (byte) (0xae);
        data[16] = (byte) (0xc6);
        data[17] = (byte) (0x59);
        data[18] = (byte) (0x8a);
        data[19] = (byte) (0xa8);
        data[20] = (byte) (0x9e);
        data[21] = (byte) (0xfe);
        data[22] = (byte) (0x7a);
        data[23] = (byte) (0x5f);
        alt6ImagePath = decodeString(data);
        data = new byte[25];
        data[0] = (byte) (0xad);
        data[1] = (byte) (0x8e);
        data[2] = (byte) (0x3b);
        data[3] = (byte) (0x7a);
        data[4] = (byte) (0xa0);
        data[5] = (byte) (0x96);
        data[6] = (byte) (0x93);
        data[7] = (byte) (0x25);
        data[8] = (byte) (0x2b);
        data[9] = (byte) (0xf5);
        data[11] = (byte) (0x74);
        data[12] = (byte) (0x66);
        data[13] = (byte) (0x0e);
        data[14] = (byte) (0xfd);
        data[15] = (byte) (0x96);
        data[16] = (byte) (0x3c);
        data[17] = (byte) (0x5f);
        data[18] = (byte) (0xc1);
        data[19] = (byte) (0x6a);
        data[20] = (byte) (0x9c);
        data[21] = (byte) (0x01);
        data[22] = (byte) (0x38);
        data[23] = (byte) (0x9a);
        data[24] = (byte) (0x4e);
        alt10ImagePath = decodeString(data);
        data = new byte[0];
        // Assigned last, and it is the only field initIntTable reads.
        intTableData = decodeString(data);
    }

    /**
     * Draws the text with an outline. For each glyph, outlineFont's sheet is drawn once shifted
     * right by intTable[2] and once shifted down by intTable[2], then this font's sheet is drawn
     * on top at the unshifted spot. Anchoring and advance work as in drawString.
     */
    public final void drawStringWithOutline(ScaledGraphics g, String text, int x, int y, int anchor, BitmapFont outlineFont) {
        if (guard != guard) return;
        int len     = text.length();
        int drawX   = x;
        if (anchor == 0) {
            drawX = x;
        } else if (anchor == intTable[2]) {
            drawX = x - stringWidth(text);
        } else {
            drawX = x - (stringWidth(text) >> intTable[2]);
        }
        for (int i = intTable[0]; i < len; i++) {
            int charIndex = this.charset.indexOf(text.charAt(i));
            if (charIndex == intTable[5]) {
                charIndex = intTable[0];
            }
            if (charIndex >= 0) {
                // This font's rectangles are used on outlineFont's sheet, so the two sheets must
                // share one glyph layout, such as two fonts built from the same rectangle
                // resource.
                g.drawRegion(outlineFont.glyphImage, this.glyphRects[charIndex][intTable[0]], this.glyphRects[charIndex][intTable[2]],
                           this.glyphRects[charIndex][intTable[3]], this.glyphRects[charIndex][intTable[4]], intTable[0], drawX + intTable[2],
                           y, intTable[6]);
                g.drawRegion(outlineFont.glyphImage, this.glyphRects[charIndex][intTable[0]], this.glyphRects[charIndex][intTable[2]],
                           this.glyphRects[charIndex][intTable[3]], this.glyphRects[charIndex][intTable[4]], intTable[0], drawX, y + intTable[2],
                           intTable[6]);
                g.drawRegion(this.glyphImage, this.glyphRects[charIndex][intTable[0]], this.glyphRects[charIndex][intTable[2]],
                           this.glyphRects[charIndex][intTable[3]], this.glyphRects[charIndex][intTable[4]], intTable[0], drawX, y,
                           intTable[6]);
            }
            // The advance ignores the outline offset, so outlined text measures the same as plain
            // text under stringWidth.
            drawX = drawX + this.glyphRects[charIndex][intTable[3]] + this.charSpacing;
        }
    }

    /**
     * Treats the final two bytes as a big-endian 16-bit checksum and unmixes every byte before
     * them. Each byte is XORed with i*13 and with key byte ((i*7)+3)&15, then key byte i&15 is
     * subtracted, all modulo 256. A checksum mismatch or a failed UTF-8 conversion returns an
     * empty string instead of throwing.
     */
    private static String decodeString(byte[] encoded) {
        if (guard != guard) return null;
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key1 = new byte[] {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((((encoded[i] & 255) ^ ((i * 13) & 255)) ^ (key1[((i * 7)+3) & 15] & 255)) - (key1[i & 15] & 255)) & 255);
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            // A 31-multiplier rolling hash kept to 16 bits. For example, decoded bytes 1 and 2
            // give 1*31+2 = 33, which the checksum bytes 0 and 33 would match.
            hash = (hash * 31 + (decoded[i] & 255)) & 65535;
        }
        int checksum = ((encoded[length] & 255) << 8) | (encoded[length + 1] & 255);
        if (hash != checksum) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
