/*
 * Loads a set of bitmap fonts during class initialisation and draws strings by copying one
 * rectangle per character out of a sheet image through ScaledGraphics.drawRegion. The static block
 * first unpacks the string tables (initStrings) and then the integer table (initNumbers), and the
 * constructors and most methods take their constants from that shared numbers table, so this order
 * cannot change. Each constructor loads its sheet through GameScreen.loadImage and reads a metrics
 * resource into glyphMetrics. getStringWidth, wrapText and both draw methods map a character to a
 * glyph by its position in the font's charset. splitLines turns wrapText's list into an array, and
 * unloadSheet and loadSheet drop and reload the image.
 */
package game13;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Bitmap font renderer. Glyph rectangles (x, y, width, height) are read from a metrics resource
 * and blitted from a sheet image; each character is looked up by its index in the font's charset.
 */
public final class BitmapFont {
    /**
     * Resource name passed to GameScreen.loadImage; it is kept so loadSheet can reload the image
     * after unloadSheet.
     */
    private String sheetName;
    /**
     * Characters in glyph order; indexOf on this string picks the glyphMetrics row for a
     * character, so its order must match the record order in the metrics resource.
     */
    private String charset;
    /**
     * Image that every draw call copies from; it is null after unloadSheet until loadSheet runs
     * again.
     */
    private Image sheet;
    /**
     * Assigned from the fourth short of each record as records are read, so it ends up holding the
     * value from the last record read; it stays 0 if no record is read.
     */
    private int glyphHeight;
    /**
     * One row per glyph, each an int[numbers[1]] whose slots numbers[0], numbers[2], numbers[3]
     * and numbers[4] hold that glyph's four shorts; slot numbers[3] also serves as the horizontal
     * advance before spacing.
     */
    private int[][] glyphMetrics;
    /**
     * Extra amount added after every glyph, including the last one, both when measuring and when
     * drawing.
     */
    private int spacing;

    /**
     * Builds one font. The outer catch swallows any exception, so a failed load leaves the font
     * with whatever fields were already set instead of aborting the class's static initialisation.
     */
    private BitmapFont(String charset, String sheetName, String metricsResource, int spacing,
            byte pad) {
        try {
            this.charset = charset;
            this.spacing = spacing;
            this.sheetName = sheetName;

            // If loadSheet throws, the outer catch skips the metrics read entirely and
            // glyphMetrics stays null.
            loadSheet();

            // Declared outside the inner try so the catch below can reach it.
            DataInputStream in = null;
            try {
                in = new DataInputStream(getClass().getResourceAsStream(metricsResource));
                // The resource starts with a signed 16-bit glyph count followed by four signed
                // 16-bit values per glyph, all read big-endian by DataInputStream.
                int glyphCount = in.readShort();
                // Every character in charset needs a record, so the count must be at least
                // charset's length for lookups to stay inside this array.
                glyphMetrics = new int[glyphCount][];

                // Records are read in order, so record k describes the k-th character of charset.
                int i = numbers[0];
                while (i < glyphMetrics.length) {
                    glyphMetrics[i] = new int[numbers[1]];
                    glyphMetrics[i][numbers[0]] = in.readShort();
                    glyphMetrics[i][numbers[2]] = in.readShort();
                    glyphMetrics[i][numbers[3]] = in.readShort();
                    glyphMetrics[i][numbers[4]] = in.readShort();

                    // Overwritten on every pass, so only the last glyph's value survives.
                    glyphHeight = glyphMetrics[i][numbers[4]];

                    i++;
                }
            } catch (Exception ex) {
                // The metrics stream is only closed when loading fails.
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception ex) {
            // Font construction must not fail class initialisation.
        }
    }

    /**
     * Only the image is dropped: getStringWidth and wrapText keep working because they use
     * glyphMetrics alone, but drawing passes a null sheet until loadSheet is called.
     */
    public final void unloadSheet() {
        sheet = null;
    }

    /**
     * Returns the value taken from the last metrics record, not a maximum over all glyphs.
     */
    public final int getGlyphHeight() {
        return glyphHeight;
    }

    /**
     * Splits text into lines no wider than maxWidth, as measured by getStringWidth, and returns
     * them in order. currentLine grows one character at a time; once it is too wide, the method
     * looks back for a break character, emits everything before it, and rewinds i so the
     * characters after the break are scanned again into the next line.
     */
    public final SyncVector wrapText(String text, int maxWidth) {
        SyncVector lines = new SyncVector();
        String currentLine = "";

        int i = numbers[0];
        while (i < text.length()) {
            char ch = text.charAt(i);
            // A character equal to numbers[7] ends the line unconditionally; the line is emitted
            // even when it is empty, so two such characters in a row produce an empty line.
            if (ch == numbers[7]) {
                lines.addElement(currentLine);
                currentLine = "";
            } else {
                currentLine += text.charAt(i);
                // The width is measured again from scratch after each appended character, so
                // wrapping a line of length L costs on the order of L squared glyph lookups.
                if (getStringWidth(currentLine) > maxWidth) {
                    // Searches backwards, starting at index length - numbers[2], for the last
                    // occurrence of the character numbers[8].
                    int spaceIndex = currentLine.length() - numbers[2];
                    while (spaceIndex >= 0 && currentLine.charAt(spaceIndex) != numbers[8]) {
                        spaceIndex--;
                    }
                    // When no break character is found, the line is cut at the fixed position
                    // max(length - numbers[2], numbers[2]), and i is stepped back by numbers[2] to
                    // offset the rewind below.
                    if (spaceIndex < 0) {
                        spaceIndex = Math.max(currentLine.length() - numbers[2], numbers[2]);
                        i -= numbers[2];
                    }

                    // The character at spaceIndex is not emitted, because substring stops just
                    // before it.
                    lines.addElement(currentLine.substring(numbers[0], spaceIndex));

                    // Moves i back by the number of characters left off the emitted line (length -
                    // spaceIndex), then forward by numbers[2]. For a line of length 10 broken at
                    // 6, i drops by 4 before the numbers[2] step and the loop's own increment.
                    i = i - (currentLine.length() - spaceIndex) + numbers[2];
                    currentLine = "";
                }

                // Emits the trailing partial line once the scan reaches index text.length() -
                // numbers[2]; a line that is empty or only whitespace is dropped here.
                if (i == text.length() - numbers[2] && !currentLine.trim().equals("")) {
                    lines.addElement(currentLine);
                }
            }

            i++;
        }

        return lines;
    }

    /**
     * The constructor calls this, so every font loads its image during class initialisation.
     */
    public final void loadSheet() {
        sheet = GameScreen.loadImage(sheetName);
    }

    public final String[] splitLines(String txt, int maxWidth) {
        SyncVector wrapped = wrapText(txt, maxWidth);
        // Sized from the wrapped list so that indices line up one to one.
        String[] results = new String[wrapped.size()];

        int i = numbers[0];
        while (i < wrapped.size()) {
            // Each element is turned into a String through toString.
            results[i] = wrapped.elementAt(i).toString();
            i++;
        }

        return results;
    }

    /**
     * Draws text one glyph at a time on row y, starting from a left position worked out from
     * anchor.
     */
    public final void drawString(ScaledGraphics g, String text, int x, int y, int anchor) {
        int charCount = text.length();
        int cursorX;

        // Anchor 0 uses x as the left edge. Anchor numbers[2] subtracts the full measured width,
        // so x becomes the right edge. Any other value subtracts the width shifted right by
        // numbers[2] bits.
        if (anchor == 0) {
            cursorX = x;
        } else if (anchor == numbers[2]) {
            cursorX = x - getStringWidth(text);
        } else {
            cursorX = x - (getStringWidth(text) >> numbers[2]);
        }

        int i = numbers[0];
        while (i < charCount) {
            // indexOf gives -1 for a character missing from charset; any result equal to
            // numbers[5] is remapped to row numbers[0].
            int c = charset.indexOf(text.charAt(i));
            if (c == numbers[5]) {
                c = numbers[0];
            }

            if (c >= 0) {
                // Copies the glyph's rectangle, its four values in slot order numbers[0],
                // numbers[2], numbers[3], numbers[4], from the sheet, with transform argument
                // numbers[0] and anchor argument numbers[6], at the current cursor.
                g.drawRegion(sheet, glyphMetrics[c][numbers[0]], glyphMetrics[c][numbers[2]],
                        glyphMetrics[c][numbers[3]], glyphMetrics[c][numbers[4]], numbers[0], cursorX, y,
                        numbers[6]);
            }
            // The advance is the numbers[3] slot plus spacing, the same sum getStringWidth uses,
            // so the anchored start and the drawn width agree.
            cursorX += glyphMetrics[c][numbers[3]] + spacing;

            i++;
        }
    }

    /**
     * Sums the numbers[3] slot plus spacing over all characters, with the same numbers[5]
     * remapping as drawString. For two glyphs of advance 5 and 7 with spacing 1, it returns
     * numbers[0] + 5 + 1 + 7 + 1, so the trailing spacing is included.
     */
    public final int getStringWidth(String text) {
        int width = numbers[0];

        int i = numbers[0];
        while (i < text.length()) {
            int c = charset.indexOf(text.charAt(i));
            if (c == numbers[5]) {
                c = numbers[0];
            }

            width += glyphMetrics[c][numbers[3]] + spacing;

            i++;
        }

        return width;
    }

    /**
     * Draws the text with a shadow: two passes from the outline font's sheet, offset right and
     * down, then the text itself. All passes use this font's glyph rectangles.
     */
    public final void drawOutlinedString(ScaledGraphics g, String text, int x, int y, int anchor,
            BitmapFont outlineFont) {
        // Holds the character count of text, not a width.
        int btnWidth = text.length();
        int textLeft;

        // Uses the same anchor rule as drawString.
        if (anchor == 0) {
            textLeft = x;
        } else if (anchor == numbers[2]) {
            textLeft = x - getStringWidth(text);
        } else {
            textLeft = x - (getStringWidth(text) >> numbers[2]);
        }

        int i = numbers[0];
        while (i < btnWidth) {
            int gi = charset.indexOf(text.charAt(i));
            if (gi == numbers[5]) {
                gi = numbers[0];
            }

            if (gi >= 0) {
                // First outline pass, shifted right by numbers[2]. It uses outlineFont's sheet but
                // this font's rectangles, so the two sheets must place each glyph at the same
                // coordinates.
                g.drawRegion(outlineFont.sheet, glyphMetrics[gi][numbers[0]],
                        glyphMetrics[gi][numbers[2]], glyphMetrics[gi][numbers[3]],
                        glyphMetrics[gi][numbers[4]], numbers[0], textLeft + numbers[2], y,
                        numbers[6]);
                // Second outline pass, shifted down by numbers[2].
                g.drawRegion(outlineFont.sheet, glyphMetrics[gi][numbers[0]],
                        glyphMetrics[gi][numbers[2]], glyphMetrics[gi][numbers[3]],
                        glyphMetrics[gi][numbers[4]], numbers[0], textLeft, y + numbers[2],
                        numbers[6]);
                // The main glyph is drawn last so that it lies over both outline passes.
                g.drawRegion(sheet, glyphMetrics[gi][numbers[0]], glyphMetrics[gi][numbers[2]],
                        glyphMetrics[gi][numbers[3]], glyphMetrics[gi][numbers[4]], numbers[0], textLeft, y,
                        numbers[6]);
            }
            // The advance ignores the outline offsets, so the text's span still starts at the
            // anchored position and is getStringWidth(text) wide.
            textLeft += glyphMetrics[gi][numbers[3]] + spacing;

            i++;
        }
    }

    /**
     * Shared font instances, each assigned once by the static block below.
     */
    public static BitmapFont digitFont;
    public static BitmapFont headerFont;
    public static BitmapFont captionFont;
    public static BitmapFont symbolFont;
    public static BitmapFont monoFont;
    public static BitmapFont scoreFont;
    public static BitmapFont defaultFont;
    public static BitmapFont italicFont;
    public static BitmapFont smallFont;
    public static BitmapFont largeFont;
    public static BitmapFont hudFont;
    public static BitmapFont titleFont;
    public static BitmapFont alertFont;
    public static BitmapFont menuFont;
    public static BitmapFont labelFont;
    public static BitmapFont statusFont;
    public static BitmapFont tinyFont;
    public static BitmapFont dialogFont;
    public static BitmapFont boldFont;

    /**
     * Integer constants unpacked by initNumbers; the highest index this class reads is numbers[8],
     * so the table needs at least nine entries.
     */
    private static int[] numbers;

    /**
     * Decoded by initStrings from the 450-byte block, then copied into defaultCharset by the
     * static block.
     */
    private static String defaultCharsetData;
    private static String defaultSheetName;
    /**
     * Metrics resource shared by defaultFont, boldFont, smallFont, largeFont, digitFont and the
     * unstored font, so their sheets must share one glyph layout.
     */
    private static String smallResourcePath;
    private static String boldSheetName;
    private static String smallSheetName;
    private static String largeSheetName;
    private static String digitSheetName;
    private static String extraSheetName;
    private static String titleSheetName;
    /**
     * Metrics resource shared by titleFont, headerFont, italicFont, monoFont, scoreFont,
     * captionFont, menuFont and tinyFont.
     */
    private static String largeResourcePath;
    private static String headerSheetName;
    private static String italicSheetName;
    private static String monoSheetName;
    private static String scoreSheetName;
    private static String captionSheetName;
    private static String menuSheetName;
    private static String tinySheetName;
    private static String symbolSheetName;
    /**
     * Metrics resource used only by symbolFont.
     */
    private static String symbolResourcePath;
    /** Characters in sheet order; a character's index selects its glyph rectangle. */
    private static String defaultCharset;
    /**
     * Charset for the five fonts built from hudResourcePath.
     */
    private static String altCharset;
    /** Packed int table: 4 chars per number (big-endian). See {@link #initNumbers}. */
    private static String numbersData;
    private static String hudSheetName;
    /**
     * Metrics resource shared by hudFont, alertFont, dialogFont, labelFont and statusFont.
     */
    private static String hudResourcePath;
    private static String alertSheetName;
    private static String dialogSheetName;
    private static String labelSheetName;
    private static String statusSheetName;

    static {
        // Unpack the encoded string and number tables.
        initStrings();
        // Must follow initStrings, because it reads numbersData, which initStrings assigns last.
        // Both must finish before any constructor runs, since constructors index numbers.
        initNumbers();

        // defaultCharset now refers to the same String as defaultCharsetData.
        defaultCharset = defaultCharsetData;

        // Every font here gets spacing numbers[0] except symbolFont, and every final byte argument
        // is numbers[0] cast to byte.
        defaultFont = new BitmapFont(defaultCharset, defaultSheetName, smallResourcePath, numbers[0],
                (byte) numbers[0]);
        boldFont = new BitmapFont(defaultCharset, boldSheetName, smallResourcePath,
                numbers[0], (byte) numbers[0]);
        smallFont = new BitmapFont(defaultCharset, smallSheetName, smallResourcePath,
                numbers[0], (byte) numbers[0]);
        largeFont = new BitmapFont(defaultCharset, largeSheetName, smallResourcePath,
                numbers[0], (byte) numbers[0]);
        digitFont = new BitmapFont(defaultCharset, digitSheetName, smallResourcePath,
                numbers[0], (byte) numbers[0]);

        // Built but never stored.
        new BitmapFont(defaultCharset, extraSheetName, smallResourcePath,
                numbers[0], (byte) numbers[0]);

        titleFont = new BitmapFont(defaultCharset, titleSheetName, largeResourcePath,
                numbers[0], (byte) numbers[0]);
        headerFont = new BitmapFont(defaultCharset, headerSheetName, largeResourcePath,
                numbers[0], (byte) numbers[0]);
        italicFont = new BitmapFont(defaultCharset, italicSheetName, largeResourcePath,
                numbers[0], (byte) numbers[0]);
        monoFont = new BitmapFont(defaultCharset, monoSheetName, largeResourcePath,
                numbers[0], (byte) numbers[0]);
        scoreFont = new BitmapFont(defaultCharset, scoreSheetName, largeResourcePath,
                numbers[0], (byte) numbers[0]);
        captionFont = new BitmapFont(defaultCharset, captionSheetName, largeResourcePath,
                numbers[0], (byte) numbers[0]);
        menuFont = new BitmapFont(defaultCharset, menuSheetName, largeResourcePath,
                numbers[0], (byte) numbers[0]);
        tinyFont = new BitmapFont(defaultCharset, tinySheetName, largeResourcePath,
                numbers[0], (byte) numbers[0]);
        // symbolFont gets spacing numbers[5], the same constant the glyph lookup compares indexOf
        // results against.
        symbolFont = new BitmapFont(defaultCharset, symbolSheetName, symbolResourcePath,
                numbers[5], (byte) numbers[0]);

        hudFont = new BitmapFont(altCharset, hudSheetName, hudResourcePath,
                numbers[0], (byte) numbers[0]);
        alertFont = new BitmapFont(altCharset, alertSheetName, hudResourcePath,
                numbers[0], (byte) numbers[0]);
        dialogFont = new BitmapFont(altCharset, dialogSheetName, hudResourcePath,
                numbers[0], (byte) numbers[0]);
        labelFont = new BitmapFont(altCharset, labelSheetName, hudResourcePath,
                numbers[0], (byte) numbers[0]);
        statusFont = new BitmapFont(altCharset, statusSheetName, hudResourcePath,
                numbers[0], (byte) numbers[0]);
    }

    /**
     * Decodes an encoded string; the last two bytes hold a 16-bit checksum of the decoded bytes.
     * Returns an empty string when the checksum does not match.
     */
    private static String decodeString(byte[] b0) {
        // The last two bytes are the checksum rather than payload, so n is the number of bytes
        // decoded.
        int n = (b0.length - 2);
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            // Each byte is XORed with the low byte of i*13 and with key[(i*7+3) & 0xF], then key[i
            // & 0xF] is subtracted, all modulo 256. For i = 2, that means XOR with 26 and key[1],
            // minus key[2].
            out[i] = (byte) ((((b0[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int computed = 0;
        for (int i = 0; i < n; i++) {
            // Rolling hash h = h*31 + byte, kept to 16 bits. Decoded bytes {1, 2} give 1, then 31
            // + 2 = 33.
            computed = (computed * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The checksum is stored big-endian, with the high byte at n and the low byte at n + 1.
        int stored = (((b0[n] & 0xFF) << 8) | (b0[n + 1] & 0xFF));
        if (computed != stored) {
            return "";
        }
        try {
            // Bytes are read as UTF-8; if that conversion throws, the result is also the empty
            // string.
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills each static string field used here for charsets, sheet names and resource paths,
     * ending with numbersData.
     */
    private static void initStrings() {
        {
            // Encoded bytes whose decoded result becomes the default charset.
            byte[] b0 = new byte[450];
            b0[0] = -70;
            b0[1] = -60;
            b0[2] = 5;
            b0[3] = -74;
            b0[4] = 99;
            b0[5] = -101;
            b0[6] = 90;
            b0[7] = 100;
            b0[8] = 125;
            b0[9] = 3;
            b0[10] = 44;
            b0[11] = 51;
            b0[12] = -72;
            b0[13] = 67;
            b0[14] = -118;
            b0[15] = 108;
            b0[16] = 45;
            b0[17] = 7;
            b0[18] = -118;
            b0[19] = 108;
            b0[20] = 72;
            b0[21] = -47;
            b0[23] = 51;
            b0[24] = 11;
            b0[25] = -4;
            b0[26] = -72;
            b0[27] = -11;
            b0[28] = -75;
            b0[29] = 106;
            b0[30] = -125;
            b0[31] = 58;
            b0[32] = 92;
            b0[33] = 110;
            b0[34] = -34;
            b0[35] = 32;
            b0[36] = -75;
            b0[37] = 61;
            b0[38] = -58;
            b0[39] = 91;
            b0[40] = 119;
            b0[41] = -12;
            b0[42] = -21;
            b0[43] = 69;
            b0[44] = 107;
            b0[45] = -38;
            b0[46] = -20;
            b0[47] = 72;
            b0[48] = 11;
            b0[49] = 34;
            b0[50] = 101;
            b0[51] = -105;
            b0[52] = 66;
            b0[53] = -44;
            b0[54] = 47;
            b0[55] = -123;
            b0[56] = 103;
            b0[57] = 29;
            b0[58] = 50;
            b0[59] = -107;
            b0[60] = 91;
            b0[61] = 112;
            b0[62] = -2;
            b0[63] = 1;
            b0[64] = 97;
            b0[65] = 53;
            b0[66] = -50;
            b0[67] = 125;
            b0[68] = -80;
            b0[69] = -118;
            b0[70] = 38;
            b0[71] = 32;
            b0[72] = 37;
            b0[73] = -86;
            b0[74] = -19;
            b0[75] = -11;
            b0[76] = -92;
            b0[77] = -109;
            b0[78] = 124;
            b0[79] = -42;
            b0[80] = 64;
            b0[81] = 73;
            b0[82] = -123;
            b0[83] = 62;
            b0[84] = -105;
            b0[85] = -75;
            b0[86] = 116;
            b0[87] = 106;
            b0[88] = -32;
            b0[89] = 42;
            b0[90] = 16;
            b0[91] = -37;
            b0[92] = 12;
            b0[93] = -54;
            b0[94] = 71;
            b0[95] = 6;
            b0[96] = -80;
            b0[97] = -77;
            b0[98] = 85;
            b0[99] = 14;
            b0[100] = -39;
            b0[101] = 68;
            b0[102] = -65;
            b0[103] = -127;
            b0[104] = -47;
            b0[105] = -99;
            b0[106] = 100;
            b0[107] = 92;
            b0[108] = 38;
            b0[109] = -40;
            b0[110] = 36;
            b0[111] = -42;
            b0[112] = -53;
            b0[113] = -29;
            b0[114] = 7;
            b0[115] = -7;
            b0[116] = 43;
            b0[117] = -8;
            b0[118] = 86;
            b0[119] = -77;
            b0[120] = 125;
            b0[121] = -95;
            b0[122] = -78;
            b0[123] = -34;
            b0[124] = -84;
            b0[125] = 42;
            b0[126] = -22;
            b0[127] = -72;
            b0[128] = -82;
            b0[129] = -11;
            b0[130] = 15;
            b0[131] = -31;
            b0[132] = 112;
            b0[133] = -20;
            b0[134] = 102;
            b0[135] = 99;
            b0[136] = -119;
            b0[137] = 125;
            b0[138] = -98;
            b0[139] = -14;
            b0[140] = -8;
            b0[141] = -113;
            b0[142] = 120;
            b0[143] = -120;
            b0[144] = 121;
            b0[145] = 59;
            b0[146] = -10;
            b0[147] = 89;
            b0[148] = 75;
            b0[149] = -90;
            b0[150] = 20;
            b0[151] = 21;
            b0[152] = 7;
            b0[153] = 60;
            b0[154] = 40;
            b0[155] = -101;
            b0[156] = 65;
            b0[157] = -88;
            b0[158] = -76;
            b0[159] = 22;
            b0[160] = 91;
            b0[161] = 115;
            b0[162] = -57;
            b0[163] = 105;
            b0[164] = -101;
            b0[165] = 88;
            b0[166] = -58;
            b0[167] = -61;
            b0[168] = -3;
            b0[169] = -118;
            b0[170] = -114;
            b0[171] = -67;
            b0[172] = -1;
            b0[173] = 88;
            b0[174] = 14;
            b0[175] = -48;
            b0[176] = -63;
            b0[177] = -123;
            b0[178] = -97;
            b0[179] = 125;
            b0[180] = 13;
            b0[181] = 114;
            b0[182] = -48;
            b0[183] = -55;
            b0[184] = -55;
            b0[185] = -70;
            b0[186] = 116;
            b0[187] = 51;
            b0[188] = 50;
            b0[189] = 57;
            b0[190] = -18;
            b0[191] = -55;
            b0[192] = 41;
            b0[193] = 88;
            b0[194] = 1;
            b0[195] = -25;
            b0[196] = 58;
            b0[197] = 74;
            b0[198] = -98;
            b0[199] = -103;
            b0[200] = -71;
            b0[201] = -16;
            b0[202] = 96;
            b0[203] = 109;
            b0[204] = 36;
            b0[205] = 18;
            b0[206] = -14;
            b0[207] = 77;
            b0[208] = -70;
            b0[209] = -27;
            b0[210] = 63;
            b0[211] = -47;
            b0[212] = -19;
            b0[213] = -110;
            b0[214] = 60;
            b0[215] = 105;
            b0[216] = 105;
            b0[217] = -50;
            b0[218] = 20;
            b0[219] = 83;
            b0[220] = -122;
            b0[221] = 104;
            b0[222] = -12;
            b0[223] = 118;
            b0[224] = 116;
            b0[225] = -4;
            b0[226] = -83;
            b0[227] = -121;
            b0[228] = 89;
            b0[229] = -60;
            b0[230] = 60;
            b0[231] = 11;
            b0[232] = 119;
            b0[233] = 44;
            b0[234] = 50;
            b0[235] = -123;
            b0[236] = -86;
            b0[237] = 112;
            b0[238] = -50;
            b0[239] = 16;
            b0[240] = 103;
            b0[241] = -94;
            b0[242] = -109;
            b0[243] = -39;
            b0[244] = -93;
            b0[245] = 116;
            b0[246] = -12;
            b0[247] = -18;
            b0[248] = 39;
            b0[249] = 93;
            b0[250] = 117;
            b0[251] = -5;
            b0[252] = 82;
            b0[253] = -120;
            b0[254] = 85;
            b0[255] = -25;
            b0[256] = 70;
            b0[257] = -86;
            b0[258] = -75;
            b0[259] = 46;
            b0[260] = -20;
            b0[261] = 36;
            b0[262] = -33;
            b0[263] = -20;
            b0[264] = -41;
            b0[265] = -115;
            b0[266] = 85;
            b0[267] = -27;
            b0[268] = -53;
            b0[269] = -43;
            b0[270] = 110;
            b0[271] = -15;
            b0[272] = -124;
            b0[273] = -69;
            b0[274] = 38;
            b0[275] = -39;
            b0[276] = -54;
            b0[277] = 59;
            b0[278] = -74;
            b0[279] = -112;
            b0[280] = 66;
            b0[281] = 90;
            b0[282] = 125;
            b0[283] = 126;
            b0[284] = 20;
            b0[285] = 3;
            b0[286] = 5;
            b0[287] = 70;
            b0[288] = -16;
            b0[289] = -32;
            b0[290] = -74;
            b0[291] = 71;
            b0[292] = -112;
            b0[293] = -85;
            b0[294] = 17;
            b0[295] = -43;
            b0[296] = -111;
            b0[297] = -78;
            b0[298] = 6;
            b0[299] = 46;
            b0[300] = 68;
            b0[301] = 51;
            b0[302] = -27;
            b0[303] = -74;
            b0[304] = 32;
            b0[305] = 32;
            b0[306] = 37;
            b0[307] = -98;
            b0[308] = 116;
            b0[309] = -6;
            b0[310] = 127;
            b0[311] = 73;
            b0[312] = 78;
            b0[313] = 25;
            b0[314] = -12;
            b0[315] = -77;
            b0[316] = -107;
            b0[317] = 72;
            b0[318] = -108;
            b0[319] = 57;
            b0[320] = 59;
            b0[321] = 19;
            b0[322] = -112;
            b0[323] = 73;
            b0[324] = -69;
            b0[325] = -119;
            b0[326] = -117;
            b0[327] = -73;
            b0[328] = -116;
            b0[329] = -46;
            b0[330] = -26;
            b0[331] = -47;
            b0[332] = -126;
            b0[333] = 109;
            b0[334] = 46;
            b0[335] = 48;
            b0[336] = 18;
            b0[337] = 120;
            b0[338] = -52;
            b0[339] = 25;
            b0[340] = -117;
            b0[341] = 93;
            b0[342] = 95;
            b0[343] = 67;
            b0[344] = 88;
            b0[345] = -18;
            b0[346] = 41;
            b0[347] = 71;
            b0[348] = -14;
            b0[349] = 58;
            b0[350] = 124;
            b0[351] = -55;
            b0[352] = -101;
            b0[353] = -77;
            b0[354] = 58;
            b0[355] = 7;
            b0[356] = -31;
            b0[357] = 68;
            b0[358] = -68;
            b0[359] = 82;
            b0[360] = -47;
            b0[361] = -121;
            b0[362] = 100;
            b0[363] = 35;
            b0[364] = -11;
            b0[365] = -40;
            b0[366] = 36;
            b0[367] = -71;
            b0[368] = -53;
            b0[369] = -29;
            b0[370] = 48;
            b0[371] = -7;
            b0[372] = 43;
            b0[373] = -55;
            b0[374] = 86;
            b0[375] = -77;
            b0[376] = 108;
            b0[377] = -63;
            b0[378] = -5;
            b0[379] = 85;
            b0[380] = 26;
            b0[381] = -61;
            b0[382] = -66;
            b0[383] = 64;
            b0[384] = -66;
            b0[385] = -11;
            b0[386] = 15;
            b0[387] = -54;
            b0[388] = -99;
            b0[389] = -126;
            b0[390] = 33;
            b0[391] = 89;
            b0[392] = 121;
            b0[393] = 53;
            b0[394] = -69;
            b0[395] = -43;
            b0[396] = -45;
            b0[397] = -22;
            b0[398] = 99;
            b0[399] = 26;
            b0[400] = 9;
            b0[401] = -30;
            b0[402] = -25;
            b0[403] = 1;
            b0[404] = -83;
            b0[405] = -46;
            b0[406] = 123;
            b0[407] = 5;
            b0[408] = 60;
            b0[409] = -38;
            b0[410] = -2;
            b0[411] = -6;
            b0[412] = -81;
            b0[413] = -98;
            b0[414] = -34;
            b0[415] = 32;
            b0[416] = 2;
            b0[417] = 85;
            b0[418] = -81;
            b0[419] = 94;
            b0[420] = 125;
            b0[421] = 34;
            b0[422] = -115;
            b0[423] = -7;
            b0[424] = 25;
            b0[425] = 89;
            b0[426] = -92;
            b0[427] = -29;
            b0[428] = 21;
            b0[429] = 23;
            b0[430] = -121;
            b0[431] = -66;
            b0[432] = -87;
            b0[433] = 65;
            b0[434] = -91;
            b0[435] = 31;
            b0[436] = -14;
            b0[437] = 84;
            b0[438] = -84;
            b0[439] = -12;
            b0[440] = -25;
            b0[441] = -100;
            b0[442] = -93;
            b0[443] = 21;
            b0[444] = -38;
            b0[445] = -27;
            b0[446] = -11;
            b0[447] = -20;
            b0[448] = 24;
            b0[449] = 1;
            defaultCharsetData = decodeString(b0);
        }

        defaultSheetName = decodeString(new byte[]{});
        smallResourcePath = decodeString(new byte[]{});
        boldSheetName = decodeString(new byte[]{});
        smallSheetName = decodeString(new byte[]{});
        largeSheetName = decodeString(new byte[]{});
        digitSheetName = decodeString(new byte[]{});
        extraSheetName = decodeString(new byte[]{});
        titleSheetName = decodeString(new byte[]{});
        largeResourcePath = decodeString(new byte[]{});
        headerSheetName = decodeString(new byte[]{});
        italicSheetName = decodeString(new byte[]{});
        monoSheetName = decodeString(new byte[]{});
        scoreSheetName = decodeString(new byte[]{});
        captionSheetName = decodeString(new byte[]{});
        menuSheetName = decodeString(new byte[]{});
        tinySheetName = decodeString(new byte[]{});
        symbolSheetName = decodeString(new byte[]{});
        symbolResourcePath = decodeString(new byte[]{});
        altCharset = decodeString(new byte[]{});

        {
            byte[] b0 = new byte[25];
            b0[0] = -83;
            b0[1] = -114;
            b0[2] = 59;
            b0[3] = 122;
            b0[4] = -96;
            b0[5] = -106;
            b0[6] = -109;
            b0[7] = 37;
            b0[8] = 43;
            b0[9] = -11;
            b0[11] = 116;
            b0[12] = 102;
            b0[13] = 16;
            b0[14] = -14;
            b0[15] = -93;
            b0[16] = 62;
            b0[17] = 87;
            b0[18] = 51;
            b0[19] = 106;
            b0[20] = -100;
            b0[21] = 1;
            b0[22] = 56;
            b0[23] = 69;
            b0[24] = -108;
            hudSheetName = decodeString(b0);
        }
        {
            byte[] b0 = new byte[14];
            b0[0] = -83;
            b0[1] = -114;
            b0[2] = 59;
            b0[3] = 122;
            b0[4] = -96;
            b0[5] = -106;
            b0[6] = -109;
            b0[7] = 37;
            b0[8] = 43;
            b0[9] = -11;
            b0[11] = 116;
            b0[12] = 101;
            b0[13] = 122;
            hudResourcePath = decodeString(b0);
        }

        {
            byte[] b0 = new byte[22];
            b0[0] = -83;
            b0[1] = -114;
            b0[2] = 59;
            b0[3] = 122;
            b0[4] = -96;
            b0[5] = -106;
            b0[6] = -109;
            b0[7] = 37;
            b0[8] = 43;
            b0[9] = -11;
            b0[11] = 116;
            b0[12] = 102;
            b0[13] = 11;
            b0[14] = -14;
            b0[15] = -85;
            b0[16] = 124;
            b0[17] = 84;
            b0[18] = -54;
            b0[19] = 83;
            b0[20] = -107;
            b0[21] = -121;
            alertSheetName = decodeString(b0);
        }

        {
            byte[] b0 = new byte[24];
            b0[0] = -83;
            b0[1] = -114;
            b0[2] = 59;
            b0[3] = 122;
            b0[4] = -96;
            b0[5] = -106;
            b0[6] = -109;
            b0[7] = 37;
            b0[8] = 43;
            b0[9] = -11;
            b0[11] = 116;
            b0[12] = 102;
            b0[13] = 6;
            b0[14] = -3;
            b0[15] = -86;
            b0[16] = 55;
            b0[17] = 86;
            b0[18] = -118;
            b0[19] = -88;
            b0[20] = -98;
            b0[21] = -2;
            b0[22] = -128;
            b0[23] = 57;
            dialogSheetName = decodeString(b0);
        }

        {
            byte[] b0 = new byte[24];
            b0[0] = -83;
            b0[1] = -114;
            b0[2] = 59;
            b0[3] = 122;
            b0[4] = -96;
            b0[5] = -106;
            b0[6] = -109;
            b0[7] = 37;
            b0[8] = 43;
            b0[9] = -11;
            b0[11] = 116;
            b0[12] = 102;
            b0[13] = 22;
            b0[14] = -9;
            b0[15] = -82;
            b0[16] = -58;
            b0[17] = 89;
            b0[18] = -118;
            b0[19] = -88;
            b0[20] = -98;
            b0[21] = -2;
            b0[22] = 122;
            b0[23] = 95;
            labelSheetName = decodeString(b0);
        }

        {
            byte[] b0 = new byte[25];
            b0[0] = -83;
            b0[1] = -114;
            b0[2] = 59;
            b0[3] = 122;
            b0[4] = -96;
            b0[5] = -106;
            b0[6] = -109;
            b0[7] = 37;
            b0[8] = 43;
            b0[9] = -11;
            b0[11] = 116;
            b0[12] = 102;
            b0[13] = 14;
            b0[14] = -3;
            b0[15] = -106;
            b0[16] = 60;
            b0[17] = 95;
            b0[18] = -63;
            b0[19] = 106;
            b0[20] = -100;
            b0[21] = 1;
            b0[22] = 56;
            b0[23] = -102;
            b0[24] = 78;
            statusSheetName = decodeString(b0);
        }

        // Assigned last; initNumbers depends on it having been set.
        numbersData = decodeString(new byte[]{});
    }

    /** Unpacks {@link #numbersData} into {@link #numbers}, four chars per big-endian int. */
    private static void initNumbers() {
        String out = numbersData;
        // Integer division drops any trailing one to three characters.
        int n = out.length() / 4;
        numbers = new int[n];
        int i = 0;
        while (i < n) {
            // Characters are packed most significant first: values 0, 0, 1, 2 give (1 << 8) | 2 =
            // 258.
            int b = out.charAt(i * 4) << 24;
            b |= out.charAt(i * 4 + 1) << 16;
            b |= out.charAt(i * 4 + 2) << 8;
            b |= out.charAt(i * 4 + 3);
            numbers[i] = b;
            i++;
        }
    }
}
