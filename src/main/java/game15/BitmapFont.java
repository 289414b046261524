/*
 * Renders text from bitmap fonts, where each character's glyph is a rectangle cut from a shared
 * atlas image. Characters map to glyph indices by their position in a charset string, and a
 * metrics resource supplies one rectangle per index. The static block first decodes the font
 * strings and the int table, then builds the shared font instances. Callers measure text with
 * textWidth, break it into lines with wrap or splitLines, and draw it with either drawText, whose
 * second form lays a shadow from another font's image underneath. releaseImage and loadImage drop
 * and reload the atlas image, and the draw methods need it loaded.
 */
package game15;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont {
    // Always equal to itself, so the checks against it never run.
    private static int zeroFlag;

    /**
     * Turns an encoded byte array into a string: every byte but the last two is decoded, and the
     * last two carry a checksum of the result. The text is returned only when the checksum matches
     * and the bytes form valid UTF-8, otherwise the result is the empty string.
     */
    private static String decodeString(byte[] raw) {
        if (zeroFlag != zeroFlag) {
            int unused = zeroFlag;
        }
        // The final two bytes are kept out of the decoded text because they hold the checksum, so
        // the plain text is two bytes shorter than the input.
        int len = raw.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};

        int j = 0;
        while (j < len) {
            // Each position gets its own mask from its index: for j = 2 the mask is 26, and the
            // key is read at (2*7+3)&0xF = 1 for the XOR and at 2&0xF = 2 for the subtraction.
            int xorByte1 = (j * 13) & 0xFF;
            int xorMask = key[((j) * 7 + 3) & 0xF] & 0xFF;
            int xorByte2 = (raw[j] & 0xFF) ^ xorByte1;
            int baseMask = key[j & 0xF] & 0xFF;
            // The subtraction can go below zero, so the &0xFF brings it back into the range 0 to
            // 255 before it is stored as a byte.
            int decoded = ((xorByte2 ^ xorMask) - baseMask) & 0xFF;
            plain[j] = (byte) decoded;
            j++;
        }

        // A rolling hash over the decoded bytes, kept to 16 bits: for the bytes 65 and 66 it is 65
        // after the first step and 65*31+66 = 2081 after the second.
        int chk = 0;
        int idx = 0;
        while (idx < len) {
            int contributor = plain[idx] & 0xFF;
            chk = (chk * 31 + contributor) & 0xFFFF;
            idx++;
        }

        // The last two bytes hold the checksum of the decoded text.
        int receivedChk = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);

        // If the sums differ the caller gets "" rather than a partly decoded string, so a bad
        // table gives an empty charset or path instead of wrong text.
        if (chk != receivedChk) {
            return "";
        } else {
            try {
                // Decoding as UTF-8 lets one encoded character take several bytes. If that fails,
                // the catch falls through to the empty-string return below.
                return new String(plain, 0, len, "UTF-8");
            } catch (Exception e) {
            }
            return "";
        }

    }

    // ── String fields ────────────────────────────────
    private static String charsetSource;
    /**
     * Holds the decoded charset text. The static block copies it into charsetSource before any
     * font is built, because the constructors read charsetSource.
     */
    private static String charsetSourceText;
    private static String secondCharsetSource;
    private static String imagePathA;
    private static String imagePathB;
    private static String imagePathC;
    private static String imagePathD;
    private static String imagePathE;
    private static String imagePathF;
    private static String imagePathG;
    private static String imagePathH;
    private static String imagePathI;
    private static String imagePathJ;
    private static String imagePathK;
    private static String imagePathL;
    private static String imagePathM;
    private static String imagePathN;
    private static String imagePathO;
    private static String imagePathP;
    private static String imagePathQ;
    private static String imagePathR;
    private static String imagePathS;
    private static String imagePathT;
    private static String resourcePathA;
    private static String resourcePathB;
    private static String resourcePathC;
    private static String resourcePathD;
    /**
     * Decoded text that initIntTable turns into intTable, four characters per entry.
     */
    private static String intTableSource;
    /**
     * Indices, slot numbers, and the special characters and values the rest of the class compares
     * against. It has to be filled before any font is built, because the constructor and every
     * method index into it.
     */
    private static int[] intTable;

    // ── Per-font configuration ───────────────────────
    private String charset;
    private String imagePath;
    /**
     * Added after every glyph when measuring or drawing, including the last one in a string.
     */
    private int spacing;
    /**
     * Ends up as the height of the last glyph rectangle the constructor reads, and getGlyphHeight
     * reports this one value for the whole font.
     */
    private int glyphHeight;
    private Image image;
    /**
     * One row per glyph index. The row's x, y, width and height slots are the positions
     * intTable[0], [2], [3] and [4], as the constructor fills them.
     */
    private int[][] glyphRects;

    // ── Available fonts ──────────────────────────────
    public static BitmapFont fontA;
    public static BitmapFont fontB;
    public static BitmapFont fontC;
    public static BitmapFont fontD;
    public static BitmapFont fontE;
    public static BitmapFont fontG;
    public static BitmapFont fontH;
    public static BitmapFont fontI;
    public static BitmapFont fontJ;
    public static BitmapFont fontK;
    public static BitmapFont fontL;
    public static BitmapFont fontM;
    public static BitmapFont fontN;
    public static BitmapFont fontO;
    public static BitmapFont fontP;
    public static BitmapFont fontQ;
    public static BitmapFont fontR;
    public static BitmapFont fontS;
    public static BitmapFont fontT;

    static {
        // Order matters here: initStrings sets intTableSource, initIntTable decodes it, and only
        // then can the constructors below index intTable.
        initStrings();
        initIntTable();

        charsetSource = charsetSourceText;
        // The fonts down to the unstored one built from imagePathF share resourcePathA, so they
        // share one glyph layout and differ only in their atlas image.
        fontA = new BitmapFont(charsetSource, imagePathA, resourcePathA, intTable[0], (byte) intTable[0]);
        fontB = new BitmapFont(charsetSource, imagePathB, resourcePathA, intTable[0], (byte) intTable[0]);
        fontC = new BitmapFont(charsetSource, imagePathC, resourcePathA, intTable[0], (byte) intTable[0]);
        fontD = new BitmapFont(charsetSource, imagePathD, resourcePathA, intTable[0], (byte) intTable[0]);
        fontE = new BitmapFont(charsetSource, imagePathE, resourcePathA, intTable[0], (byte) intTable[0]);
        new BitmapFont(charsetSource, imagePathF, resourcePathA, intTable[0], (byte) intTable[0]);
        // The fonts through fontN read resourcePathB, a second shared layout.
        fontG = new BitmapFont(charsetSource, imagePathG, resourcePathB, intTable[0], (byte) intTable[0]);
        fontH = new BitmapFont(charsetSource, imagePathH, resourcePathB, intTable[0], (byte) intTable[0]);
        fontI = new BitmapFont(charsetSource, imagePathI, resourcePathB, intTable[0], (byte) intTable[0]);
        fontJ = new BitmapFont(charsetSource, imagePathJ, resourcePathB, intTable[0], (byte) intTable[0]);
        fontK = new BitmapFont(charsetSource, imagePathK, resourcePathB, intTable[0], (byte) intTable[0]);
        fontL = new BitmapFont(charsetSource, imagePathL, resourcePathB, intTable[0], (byte) intTable[0]);
        fontM = new BitmapFont(charsetSource, imagePathM, resourcePathB, intTable[0], (byte) intTable[0]);
        fontN = new BitmapFont(charsetSource, imagePathN, resourcePathB, intTable[0], (byte) intTable[0]);
        // fontO has its own metrics resource, and unlike the other fonts it uses intTable[5]
        // rather than intTable[0] as its spacing.
        fontO = new BitmapFont(charsetSource, imagePathO, resourcePathC, intTable[5], (byte) intTable[0]);
        // The last five fonts use the second charset and one shared metrics resource, so their
        // glyph indices follow a different character order from the fonts above.
        fontP = new BitmapFont(secondCharsetSource, imagePathP, resourcePathD, intTable[0], (byte) intTable[0]);
        fontQ = new BitmapFont(secondCharsetSource, imagePathQ, resourcePathD, intTable[0], (byte) intTable[0]);
        fontR = new BitmapFont(secondCharsetSource, imagePathR, resourcePathD, intTable[0], (byte) intTable[0]);
        fontS = new BitmapFont(secondCharsetSource, imagePathS, resourcePathD, intTable[0], (byte) intTable[0]);
        fontT = new BitmapFont(secondCharsetSource, imagePathT, resourcePathD, intTable[0], (byte) intTable[0]);
    }

    // ── Constructor ──────────────────────────────────
    private BitmapFont(String charset, String imagePath, String metricsPath, int spacing, byte preloadFlag) {
        // Any failure while setting up is swallowed by the outer catch, so a font can come out
        // with no image or no rectangles and only fail later, when it is drawn or measured.
        try {
            this.charset = charset;
            this.spacing = spacing;
            this.imagePath = imagePath;
            DataInputStream dis = null;
            // The atlas image is loaded before the metrics are read, so a metrics failure still
            // leaves the image set.
            loadImage();
            try {
                dis = new DataInputStream(getClass().getResourceAsStream(metricsPath));
                // The metrics stream starts with a short glyph count. Each glyph then takes four
                // shorts, read in the slot order x, y, width, height.
                glyphRects = new int[dis.readShort()][];
                int gi = intTable[0];
                while (gi < glyphRects.length) {
                    // Each row gets intTable[1] slots, and the four reads below fill the slots
                    // named by intTable[0], [2], [3] and [4].
                    glyphRects[gi] = new int[intTable[1]];
                    glyphRects[gi][intTable[0]] = dis.readShort();   // x
                    glyphRects[gi][intTable[2]] = dis.readShort();   // y
                    glyphRects[gi][intTable[3]] = dis.readShort();   // width
                    glyphRects[gi][intTable[4]] = dis.readShort();   // height
                    // Overwritten on every pass, so only the last glyph's height survives as the
                    // font height.
                    glyphHeight = glyphRects[gi][intTable[4]];
                    gi++;
                }
            } catch (Exception e) {
                // On a read error the stream is closed here. The inner catch ignores a failure to
                // close.
                try {
                    dis.close();
                } catch (IOException io) {
                }
            }
        } catch (Exception e) {
        }
    }

    // ── Image management ─────────────────────────────
    public final void releaseImage() {
        if (zeroFlag != zeroFlag) {
            int unused = zeroFlag;
        }
        // Dropping the atlas frees its memory, but the draw methods use this field directly, so
        // loadImage has to run again before the next draw.
        image = null;
    }

    /**
     * Reports the height stored while the metrics were read, that is, the last glyph's height.
     */
    public final int getGlyphHeight() {
        if (zeroFlag != zeroFlag) {
            int unused = zeroFlag;
        }
        return glyphHeight;
    }

    /**
     * Breaks text into lines of at most maxWidth pixels as textWidth measures them. A break
     * character always ends a line. Otherwise a line is broken at the last space-like character
     * (intTable[8]), or cut mid-word when the line has none. Empty text gives an empty vector.
     */
    public final SynchronizedVector wrap(String text, int maxWidth) {
        if (zeroFlag != zeroFlag) {
            int unused = zeroFlag;
        }
        SynchronizedVector lines = new SynchronizedVector();
        String current = "";
        int idx = intTable[0];
        while (idx < text.length()) {
            // A character equal to intTable[7] closes the current line even if it is empty, so two
            // in a row add an empty line.
            if (text.charAt(idx) == intTable[7]) {
                lines.addElement(current);
                current = "";
            } else {
                current = current + text.charAt(idx);
                // The line is measured after each added character, so the first character that
                // pushes it over the limit triggers the break.
                if (textWidth(current) > maxWidth) {
                    // The search for a break character starts intTable[2] places before the end
                    // and walks back to index 0.
                    int lastSpace = current.length() - intTable[2];
                    while (lastSpace >= 0 && current.charAt(lastSpace) != intTable[8]) {
                        lastSpace--;
                    }
                    // No break character was found, so the cut falls near the end of the line, but
                    // at no less than intTable[2] characters, so each line keeps some text. idx is
                    // also stepped back to rescan the character that was cut off.
                    if (lastSpace < 0) {
                        lastSpace = Math.max(current.length() - intTable[2], intTable[2]);
                        idx -= intTable[2];
                    }
                    // The break character itself is not part of the emitted line, because
                    // substring stops before lastSpace.
                    lines.addElement(current.substring(intTable[0], lastSpace));
                    // idx is moved back over the characters past the cut so they start the next
                    // line. With a 12-character line and lastSpace 8, it moves back 4 places, less
                    // intTable[2], and the idx++ below then continues from there.
                    idx = idx - (current.length() - lastSpace) + intTable[2];
                    current = "";
                }
                // The text has no final break character to flush the last line, so it is added
                // when the scan reaches the last index, but only if it is not blank.
                if (idx == text.length() - intTable[2] && !current.trim().equals("")) {
                    lines.addElement(current);
                }
            }
            idx++;
        }
        return lines;
    }

    /**
     * Loads or reloads the atlas through GameCanvas from the stored path. This is what undoes
     * releaseImage.
     */
    public final void loadImage() {
        if (zeroFlag != zeroFlag) {
            int unused = zeroFlag;
        }
        // Replaces any image already held. The constructor calls this too, so the image is
        // available right after a font is built.
        image = GameCanvas.loadImage(imagePath);
    }

    // ── Public API ───────────────────────────────────
    public final String[] splitLines(String text, int maxWidth) {
        if (zeroFlag != zeroFlag) {
            int unused = zeroFlag;
        }
        // Uses wrap for the line breaking and copies the lines into a fixed array of the same
        // size, in the same order.
        SynchronizedVector wrapped = wrap(text, maxWidth);
        String[] result = new String[wrapped.size()];
        int li = intTable[0];
        while (li < wrapped.size()) {
            result[li] = wrapped.elementAt(li).toString();
            li++;
        }
        return result;
    }

    /**
     * Draws text one glyph at a time, moving right by each glyph's width plus spacing. The anchor
     * only sets the starting x: 0 starts at x, intTable[2] ends the text at x, and any other value
     * subtracts the width shifted right by intTable[2].
     */
    public final void drawText(ScaledGraphics g, String text, int x, int y, int anchor) {
        if (zeroFlag != zeroFlag) {
            int unused = zeroFlag;
        }
        int len = text.length();

        int cursorX;
        // Both the right and the other alignment call textWidth, which walks the whole string once
        // before any drawing begins.
        if (anchor == 0) {
            cursorX = x;
        } else {
            if (anchor == intTable[2]) {
                cursorX = x - textWidth(text);
            } else {
                cursorX = x - (textWidth(text) >> intTable[2]);
            }
        }
        int ci = intTable[0];
        while (ci < len) {
            // A character's glyph is its position in the charset. An index equal to intTable[5] is
            // sent to glyph intTable[0], as textWidth does, so measured and drawn widths agree.
            int glyphIndex = charset.indexOf(text.charAt(ci));
            if (glyphIndex == intTable[5]) {
                glyphIndex = intTable[0];
            }
            if (glyphIndex >= 0) {
                // The source rectangle comes from this glyph's row. Transform intTable[0] and
                // anchor intTable[6] are the same for every glyph.
                g.drawRegion(image,
                        glyphRects[glyphIndex][intTable[0]],
                        glyphRects[glyphIndex][intTable[2]],
                        glyphRects[glyphIndex][intTable[3]],
                        glyphRects[glyphIndex][intTable[4]],
                        intTable[0], cursorX, y, intTable[6]);
            }
            // The advance is the same width plus spacing that textWidth adds, so right alignment
            // ends exactly at x.
            cursorX += glyphRects[glyphIndex][intTable[3]] + spacing;
            ci++;
        }
    }

    /**
     * Adds width plus spacing for every character, so the trailing spacing is counted too: two
     * glyphs of widths 5 and 7 with spacing 1 measure 5+1+7+1 = 14.
     */
    public final int textWidth(String text) {
        if (zeroFlag != zeroFlag) {
            int unused = zeroFlag;
        }
        int total = intTable[0];
        int ti = intTable[0];
        while (ti < text.length()) {
            int idx = charset.indexOf(text.charAt(ti));
            // The same index remap as in drawText, so both methods pick the same glyph for a
            // character.
            if (idx == intTable[5]) {
                idx = intTable[0];
            }
            // Each character adds the width slot of its glyph row plus the spacing.
            total += glyphRects[idx][intTable[3]] + spacing;
            ti++;
        }
        return total;
    }

    /**
     * Draws each glyph three times: twice from shadowFont's image, shifted by intTable[2] to the
     * right and then down, and once from this font's image on top. Only this font's rectangles are
     * used, even for the shadow image, so the two fonts' atlases must share one glyph layout, as
     * the fonts that share a metrics resource in the static block do.
     */
    public final void drawText(ScaledGraphics g, String text, int x, int y, int anchor, BitmapFont shadowFont) {
        if (zeroFlag != zeroFlag) {
            int unused = zeroFlag;
        }
        int len = text.length();

        int cursorX;
        if (anchor == 0) {
            cursorX = x;
        } else {
            if (anchor == intTable[2]) {
                cursorX = x - textWidth(text);
            } else {
                cursorX = x - (textWidth(text) >> intTable[2]);
            }
        }
        int ci = intTable[0];
        while (ci < len) {
            int glyphIndex = charset.indexOf(text.charAt(ci));
            if (glyphIndex == intTable[5]) {
                glyphIndex = intTable[0];
            }
            if (glyphIndex >= 0) {
                // The shadow copies are drawn first, so the main glyph drawn last covers them
                // where they overlap.
                g.drawRegion(shadowFont.image,
                        glyphRects[glyphIndex][intTable[0]],
                        glyphRects[glyphIndex][intTable[2]],
                        glyphRects[glyphIndex][intTable[3]],
                        glyphRects[glyphIndex][intTable[4]],
                        intTable[0], cursorX + intTable[2], y, intTable[6]);
                g.drawRegion(shadowFont.image,
                        glyphRects[glyphIndex][intTable[0]],
                        glyphRects[glyphIndex][intTable[2]],
                        glyphRects[glyphIndex][intTable[3]],
                        glyphRects[glyphIndex][intTable[4]],
                        intTable[0], cursorX, y + intTable[2], intTable[6]);
                // The main glyph sits at the unshifted cursor position, so text aligns the same
                // with or without a shadow.
                g.drawRegion(image,
                        glyphRects[glyphIndex][intTable[0]],
                        glyphRects[glyphIndex][intTable[2]],
                        glyphRects[glyphIndex][intTable[3]],
                        glyphRects[glyphIndex][intTable[4]],
                        intTable[0], cursorX, y, intTable[6]);
            }
            cursorX += glyphRects[glyphIndex][intTable[3]] + spacing;
            ci++;
        }
    }

    /**
     * Builds intTable from intTableSource, so it has to run after initStrings. Leftover characters
     * past a multiple of four are ignored.
     */
    private static void initIntTable() {
        if (zeroFlag != zeroFlag) {
            int unused = zeroFlag;
        }

        // Every four chars of the source string form one big-endian int.
        String src = intTableSource;
        // Integer division drops a partial group: a 10-character source gives 2 entries.
        int n = src.length() / 4;
        intTable = new int[n];
        int i = 0;
        while (i < n) {
            int b1 = src.charAt(i * 4);
            int b2 = src.charAt(i * 4 + 1) << 16;
            int b3 = src.charAt(i * 4 + 2) << 8;
            int b4 = src.charAt(i * 4 + 3);
            // The four characters fill the top, second, third and low bytes: the codes 0, 0, 1, 2
            // give 1<<8 | 2 = 258.
            intTable[i] = b1 << 24 | b2 | b3 | b4;
            i++;
        }
    }

    /**
     * Fills the string fields by passing encoded byte arrays through decodeString. It must finish
     * before initIntTable, which reads intTableSource.
     */
    private static void initStrings() {
        if (zeroFlag != zeroFlag) {
            int unused = zeroFlag;
        }

        // Positions that are never assigned below keep Java's default value of zero, and
        // decodeString uses that zero like any other byte.
        byte[] b = new byte[450];
        b[0] = -70;
        b[1] = -60;
        b[2] = 5;
        b[3] = -74;
        b[4] = 99;
        b[5] = -101;
        b[6] = 90;
        b[7] = 100;
        b[8] = 125;
        b[9] = 3;
        b[10] = 44;
        b[11] = 51;
        b[12] = -72;
        b[13] = 67;
        b[14] = -118;
        b[15] = 108;
        b[16] = 45;
        b[17] = 7;
        b[18] = -118;
        b[19] = 108;
        b[20] = 72;
        b[21] = -47;
        b[23] = 51;
        b[24] = 11;
        b[25] = -4;
        b[26] = -72;
        b[27] = -11;
        b[28] = -75;
        b[29] = 106;
        b[30] = -125;
        b[31] = 58;
        b[32] = 92;
        b[33] = 110;
        b[34] = -34;
        b[35] = 32;
        b[36] = -75;
        b[37] = 61;
        b[38] = -58;
        b[39] = 91;
        b[40] = 119;
        b[41] = -12;
        b[42] = -21;
        b[43] = 69;
        b[44] = 107;
        b[45] = -38;
        b[46] = -20;
        b[47] = 72;
        b[48] = 11;
        b[49] = 34;
        b[50] = 101;
        b[51] = -105;
        b[52] = 66;
        b[53] = -44;
        b[54] = 47;
        b[55] = -123;
        b[56] = 103;
        b[57] = 29;
        b[58] = 50;
        b[59] = -107;
        b[60] = 91;
        b[61] = 112;
        b[62] = -2;
        b[63] = 1;
        b[64] = 97;
        b[65] = 53;
        b[66] = -50;
        b[67] = 125;
        b[68] = -80;
        b[69] = -118;
        b[70] = 38;
        b[71] = 32;
        b[72] = 37;
        b[73] = -86;
        b[74] = -19;
        b[75] = -11;
        b[76] = -92;
        b[77] = -109;
        b[78] = 124;
        b[79] = -42;
        b[80] = 64;
        b[81] = 73;
        b[82] = -123;
        b[83] = 62;
        b[84] = -105;
        b[85] = -75;
        b[86] = 116;
        b[87] = 106;
        b[88] = -32;
        b[89] = 42;
        b[90] = 16;
        b[91] = -37;
        b[92] = 12;
        b[93] = -54;
        b[94] = 71;
        b[95] = 6;
        b[96] = -80;
        b[97] = -77;
        b[98] = 85;
        b[99] = 14;
        b[100] = -39;
        b[101] = 68;
        b[102] = -65;
        b[103] = -127;
        b[104] = -47;
        b[105] = -99;
        b[106] = 100;
        b[107] = 92;
        b[108] = 38;
        b[109] = -40;
        b[110] = 36;
        b[111] = -42;
        b[112] = -53;
        b[113] = -29;
        b[114] = 7;
        b[115] = -7;
        b[116] = 43;
        b[117] = -8;
        b[118] = 86;
        b[119] = -77;
        b[120] = 125;
        b[121] = -95;
        b[122] = -78;
        b[123] = -34;
        b[124] = -84;
        b[125] = 42;
        b[126] = -22;
        b[127] = -72;
        b[128] = -82;
        b[129] = -11;
        b[130] = 15;
        b[131] = -31;
        b[132] = 112;
        b[133] = -20;
        b[134] = 102;
        b[135] = 99;
        b[136] = -119;
        b[137] = 125;
        b[138] = -98;
        b[139] = -14;
        b[140] = -8;
        b[141] = -113;
        b[142] = 120;
        b[143] = -120;
        b[144] = 121;
        b[145] = 59;
        b[146] = -10;
        b[147] = 89;
        b[148] = 75;
        b[149] = -90;
        b[150] = 20;
        b[151] = 21;
        b[152] = 7;
        b[153] = 60;
        b[154] = 40;
        b[155] = -101;
        b[156] = 65;
        b[157] = -88;
        b[158] = -76;
        b[159] = 22;
        b[160] = 91;
        b[161] = 115;
        b[162] = -57;
        b[163] = 105;
        b[164] = -101;
        b[165] = 88;
        b[166] = -58;
        b[167] = -61;
        b[168] = -3;
        b[169] = -118;
        b[170] = -114;
        b[171] = -67;
        b[172] = -1;
        b[173] = 88;
        b[174] = 14;
        b[175] = -48;
        b[176] = -63;
        b[177] = -123;
        b[178] = -97;
        b[179] = 125;
        b[180] = 13;
        b[181] = 114;
        b[182] = -48;
        b[183] = -55;
        b[184] = -55;
        b[185] = -70;
        b[186] = 116;
        b[187] = 51;
        b[188] = 50;
        b[189] = 57;
        b[190] = -18;
        b[191] = -55;
        b[192] = 41;
        b[193] = 88;
        b[194] = 1;
        b[195] = -25;
        b[196] = 58;
        b[197] = 74;
        b[198] = -98;
        b[199] = -103;
        b[200] = -71;
        b[201] = -16;
        b[202] = 96;
        b[203] = 109;
        b[204] = 36;
        b[205] = 18;
        b[206] = -14;
        b[207] = 77;
        b[208] = -70;
        b[209] = -27;
        b[210] = 63;
        b[211] = -47;
        b[212] = -19;
        b[213] = -110;
        b[214] = 60;
        b[215] = 105;
        b[216] = 105;
        b[217] = -50;
        b[218] = 20;
        b[219] = 83;
        b[220] = -122;
        b[221] = 104;
        b[222] = -12;
        b[223] = 118;
        b[224] = 116;
        b[225] = -4;
        b[226] = -83;
        b[227] = -121;
        b[228] = 89;
        b[229] = -60;
        b[230] = 60;
        b[231] = 11;
        b[232] = 119;
        b[233] = 44;
        b[234] = 50;
        b[235] = -123;
        b[236] = -86;
        b[237] = 112;
        b[238] = -50;
        b[239] = 16;
        b[240] = 103;
        b[241] = -94;
        b[242] = -109;
        b[243] = -39;
        b[244] = -93;
        b[245] = 116;
        b[246] = -12;
        b[247] = -18;
        b[248] = 39;
        b[249] = 93;
        b[250] = 117;
        b[251] = -5;
        b[252] = 82;
        b[253] = -120;
        b[254] = 85;
        b[255] = -25;
        b[256] = 70;
        b[257] = -86;
        b[258] = -75;
        b[259] = 46;
        b[260] = -20;
        b[261] = 36;
        b[262] = -33;
        b[263] = -20;
        b[264] = -41;
        b[265] = -115;
        b[266] = 85;
        b[267] = -27;
        b[268] = -53;
        b[269] = -43;
        b[270] = 110;
        b[271] = -15;
        b[272] = -124;
        b[273] = -69;
        b[274] = 38;
        b[275] = -39;
        b[276] = -54;
        b[277] = 59;
        b[278] = -74;
        b[279] = -112;
        b[280] = 66;
        b[281] = 90;
        b[282] = 125;
        b[283] = 126;
        b[284] = 20;
        b[285] = 3;
        b[286] = 5;
        b[287] = 70;
        b[288] = -16;
        b[289] = -32;
        b[290] = -74;
        b[291] = 71;
        b[292] = -112;
        b[293] = -85;
        b[294] = 17;
        b[295] = -43;
        b[296] = -111;
        b[297] = -78;
        b[298] = 6;
        b[299] = 46;
        b[300] = 68;
        b[301] = 51;
        b[302] = -27;
        b[303] = -74;
        b[304] = 32;
        b[305] = 32;
        b[306] = 37;
        b[307] = -98;
        b[308] = 116;
        b[309] = -6;
        b[310] = 127;
        b[311] = 73;
        b[312] = 78;
        b[313] = 25;
        b[314] = -12;
        b[315] = -77;
        b[316] = -107;
        b[317] = 72;
        b[318] = -108;
        b[319] = 57;
        b[320] = 59;
        b[321] = 19;
        b[322] = -112;
        b[323] = 73;
        b[324] = -69;
        b[325] = -119;
        b[326] = -117;
        b[327] = -73;
        b[328] = -116;
        b[329] = -46;
        b[330] = -26;
        b[331] = -47;
        b[332] = -126;
        b[333] = 109;
        b[334] = 46;
        b[335] = 48;
        b[336] = 18;
        b[337] = 120;
        b[338] = -52;
        b[339] = 25;
        b[340] = -117;
        b[341] = 93;
        b[342] = 95;
        b[343] = 67;
        b[344] = 88;
        b[345] = -18;
        b[346] = 41;
        b[347] = 71;
        b[348] = -14;
        b[349] = 58;
        b[350] = 124;
        b[351] = -55;
        b[352] = -101;
        b[353] = -77;
        b[354] = 58;
        b[355] = 7;
        b[356] = -31;
        b[357] = 68;
        b[358] = -68;
        b[359] = 82;
        b[360] = -47;
        b[361] = -121;
        b[362] = 100;
        b[363] = 35;
        b[364] = -11;
        b[365] = -40;
        b[366] = 36;
        b[367] = -71;
        b[368] = -53;
        b[369] = -29;
        b[370] = 48;
        b[371] = -7;
        b[372] = 43;
        b[373] = -55;
        b[374] = 86;
        b[375] = -77;
        b[376] = 108;
        b[377] = -63;
        b[378] = -5;
        b[379] = 85;
        b[380] = 26;
        b[381] = -61;
        b[382] = -66;
        b[383] = 64;
        b[384] = -66;
        b[385] = -11;
        b[386] = 15;
        b[387] = -54;
        b[388] = -99;
        b[389] = -126;
        b[390] = 33;
        b[391] = 89;
        b[392] = 121;
        b[393] = 53;
        b[394] = -69;
        b[395] = -43;
        b[396] = -45;
        b[397] = -22;
        b[398] = 99;
        b[399] = 26;
        b[400] = 9;
        b[401] = -30;
        b[402] = -25;
        b[403] = 1;
        b[404] = -83;
        b[405] = -46;
        b[406] = 123;
        b[407] = 5;
        b[408] = 60;
        b[409] = -38;
        b[410] = -2;
        b[411] = -6;
        b[412] = -81;
        b[413] = -98;
        b[414] = -34;
        b[415] = 32;
        b[416] = 2;
        b[417] = 85;
        b[418] = -81;
        b[419] = 94;
        b[420] = 125;
        b[421] = 34;
        b[422] = -115;
        b[423] = -7;
        b[424] = 25;
        b[425] = 89;
        b[426] = -92;
        b[427] = -29;
        b[428] = 21;
        b[429] = 23;
        b[430] = -121;
        b[431] = -66;
        b[432] = -87;
        b[433] = 65;
        b[434] = -91;
        b[435] = 31;
        b[436] = -14;
        b[437] = 84;
        b[438] = -84;
        b[439] = -12;
        b[440] = -25;
        b[441] = -100;
        b[442] = -93;
        b[443] = 21;
        b[444] = -38;
        b[445] = -27;
        b[446] = -11;
        b[447] = -20;
        b[448] = 24;
        b[449] = 1;
        // The whole array except its last two checksum bytes decodes to the charset text used by
        // most fonts.
        charsetSourceText = decodeString(b);

        imagePathA = decodeString(new byte[]{});
        resourcePathA = decodeString(new byte[]{});
        imagePathB = decodeString(new byte[]{});
        imagePathC = decodeString(new byte[]{});
        imagePathD = decodeString(new byte[]{});
        imagePathE = decodeString(new byte[]{});
        imagePathF = decodeString(new byte[]{});
        imagePathG = decodeString(new byte[]{});
        resourcePathB = decodeString(new byte[]{});
        imagePathH = decodeString(new byte[]{});
        imagePathI = decodeString(new byte[]{});
        imagePathJ = decodeString(new byte[]{});
        imagePathK = decodeString(new byte[]{});
        imagePathL = decodeString(new byte[]{});
        imagePathM = decodeString(new byte[]{});
        imagePathN = decodeString(new byte[]{});
        imagePathO = decodeString(new byte[]{});
        resourcePathC = decodeString(new byte[]{});
        secondCharsetSource = decodeString(new byte[]{});

        // The encoded arrays from here on start with the same bytes, and each is decoded on its
        // own into the paths of the second-charset fonts and their metrics resource.
        byte[] b1 = new byte[25];
        b1[0] = -83;
        b1[1] = -114;
        b1[2] = 59;
        b1[3] = 122;
        b1[4] = -96;
        b1[5] = -106;
        b1[6] = -109;
        b1[7] = 37;
        b1[8] = 43;
        b1[9] = -11;
        b1[11] = 116;
        b1[12] = 102;
        b1[13] = 16;
        b1[14] = -14;
        b1[15] = -93;
        b1[16] = 62;
        b1[17] = 87;
        b1[18] = 51;
        b1[19] = 106;
        b1[20] = -100;
        b1[21] = 1;
        b1[22] = 56;
        b1[23] = 69;
        b1[24] = -108;
        imagePathP = decodeString(b1);

        byte[] b2 = new byte[14];
        b2[0] = -83;
        b2[1] = -114;
        b2[2] = 59;
        b2[3] = 122;
        b2[4] = -96;
        b2[5] = -106;
        b2[6] = -109;
        b2[7] = 37;
        b2[8] = 43;
        b2[9] = -11;
        b2[11] = 116;
        b2[12] = 101;
        b2[13] = 122;
        resourcePathD = decodeString(b2);

        byte[] b3 = new byte[22];
        b3[0] = -83;
        b3[1] = -114;
        b3[2] = 59;
        b3[3] = 122;
        b3[4] = -96;
        b3[5] = -106;
        b3[6] = -109;
        b3[7] = 37;
        b3[8] = 43;
        b3[9] = -11;
        b3[11] = 116;
        b3[12] = 102;
        b3[13] = 11;
        b3[14] = -14;
        b3[15] = -85;
        b3[16] = 124;
        b3[17] = 84;
        b3[18] = -54;
        b3[19] = 83;
        b3[20] = -107;
        b3[21] = -121;
        imagePathQ = decodeString(b3);

        byte[] b4 = new byte[24];
        b4[0] = -83;
        b4[1] = -114;
        b4[2] = 59;
        b4[3] = 122;
        b4[4] = -96;
        b4[5] = -106;
        b4[6] = -109;
        b4[7] = 37;
        b4[8] = 43;
        b4[9] = -11;
        b4[11] = 116;
        b4[12] = 102;
        b4[13] = 6;
        b4[14] = -3;
        b4[15] = -86;
        b4[16] = 55;
        b4[17] = 86;
        b4[18] = -118;
        b4[19] = -88;
        b4[20] = -98;
        b4[21] = -2;
        b4[22] = -128;
        b4[23] = 57;
        imagePathR = decodeString(b4);

        byte[] b5 = new byte[24];
        b5[0] = -83;
        b5[1] = -114;
        b5[2] = 59;
        b5[3] = 122;
        b5[4] = -96;
        b5[5] = -106;
        b5[6] = -109;
        b5[7] = 37;
        b5[8] = 43;
        b5[9] = -11;
        b5[11] = 116;
        b5[12] = 102;
        b5[13] = 22;
        b5[14] = -9;
        b5[15] = -82;
        b5[16] = -58;
        b5[17] = 89;
        b5[18] = -118;
        b5[19] = -88;
        b5[20] = -98;
        b5[21] = -2;
        b5[22] = 122;
        b5[23] = 95;
        imagePathS = decodeString(b5);

        byte[] b6 = new byte[25];
        b6[0] = -83;
        b6[1] = -114;
        b6[2] = 59;
        b6[3] = 122;
        b6[4] = -96;
        b6[5] = -106;
        b6[6] = -109;
        b6[7] = 37;
        b6[8] = 43;
        b6[9] = -11;
        b6[11] = 116;
        b6[12] = 102;
        b6[13] = 14;
        b6[14] = -3;
        b6[15] = -106;
        b6[16] = 60;
        b6[17] = 95;
        b6[18] = -63;
        b6[19] = 106;
        b6[20] = -100;
        b6[21] = 1;
        b6[22] = 56;
        b6[23] = -102;
        b6[24] = 78;
        imagePathT = decodeString(b6);

        // intTableSource is assigned last, and nothing in this class reads it until initIntTable
        // runs after this method returns.
        intTableSource = decodeString(new byte[]{});
    }

}
