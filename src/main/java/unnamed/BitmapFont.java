/*
 * Renders text with bitmap fonts: each instance pairs a character set with a glyph atlas image and
 * a binary table of glyph rectangles, and the static initializer builds every shared instance when
 * the class loads. Drawing and measuring both find a character's glyph row by its position in the
 * charset string. measureText sums glyph widths plus spacing, and drawText, drawTextWithShadow and
 * wrapText are built on that sum. Every index and constant is read from the static intTable, so
 * initStrings must run before initIntTable, and both must run before any constructor.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont {

    public static BitmapFont fontDefault;
    public static BitmapFont fontBlack;
    public static BitmapFont fontGray;
    public static BitmapFont fontRed;
    public static BitmapFont fontGreen;
    public static BitmapFont fontYellow;
    public static BitmapFont fontBlue;
    public static BitmapFont fontOrange;
    public static BitmapFont fontCyan;
    public static BitmapFont fontPurple;
    public static BitmapFont fontLime;
    public static BitmapFont fontPink;
    public static BitmapFont fontEdge;
    public static BitmapFont fontSymbols;
    public static BitmapFont fontAlpha;
    public static BitmapFont fontNumeric;
    public static BitmapFont fontPunctuation;
    public static BitmapFont fontUpper;
    public static BitmapFont fontLower;
    private static String fontImagePathA;
    private static String fontDataPathA;
    private static String fontImagePathB;
    private static String fontImagePathC;
    private static String fontImagePathD;
    private static String fontImagePathE;
    private static String fontImagePathF;
    private static String fontImagePathG;
    private static String fontDataPathB;
    private static String fontImagePathH;
    private static String fontImagePathI;
    private static String fontImagePathJ;
    private static String fontImagePathK;
    private static String fontImagePathL;
    private static String fontImagePathM;
    private static String fontImagePathN;
    private static String fontImagePathO;
    private static String fontDataPathC;
    private static String fontImagePathP;
    private static String fontImagePathQ;
    private static String fontDataPathD;
    private static String fontImagePathR;
    private static String fontImagePathS;
    private static String fontImagePathT;
    private static String fontImagePathU;
    private static String charsetData;
    /**
     * Shared constants filled by initIntTable; every glyph-row slot index, anchor code, wrap
     * character and loop start in this class is read from here.
     */
    private static int[] intTable;
    private static String intTableData;
    private Image image;
    /**
     * One row per glyph, in the same order as the charset string; slots intTable[0], [2], [3] and
     * [4] hold the rectangle that drawRegion reads, and slot intTable[3] is also the advance
     * width.
     */
    private int[][] glyphRects;
    private String charset;
    /**
     * Added after every glyph's width in measureText and in both draw methods, so it widens every
     * glyph and not only the gaps between them.
     */
    private int charSpacing;
    /**
     * Set from the glyph data while loading, not from the image.
     */
    private int lineHeight;
    private String imagePath;

    /**
     * Loads the atlas first, then reads from dataPath a short glyph count followed by four shorts
     * per glyph; every exception is swallowed, so a failed read leaves glyphRects null or with
     * null rows after the last row read; pad is not read.
     */
    private BitmapFont(String charset, String imagePath, String dataPath, int charSpacing, byte pad) {
        try {
            this.charset = charset;
            this.charSpacing = charSpacing;
            this.imagePath = imagePath;

            DataInputStream dataInputStream = null;
            loadImage();

            try {
                dataInputStream = new DataInputStream(getClass().getResourceAsStream(dataPath));
                // glyph count, then x, y, width and height of every glyph
                glyphRects = new int[dataInputStream.readShort()][];

                // Each row is allocated with intTable[1] slots, but only the four slots listed
                // above are filled.
                for (int i = intTable[0]; i < glyphRects.length; ++i) {
                    glyphRects[i] = new int[intTable[1]];
                    glyphRects[i][intTable[0]] = dataInputStream.readShort();
                    glyphRects[i][intTable[2]] = dataInputStream.readShort();
                    glyphRects[i][intTable[3]] = dataInputStream.readShort();
                    glyphRects[i][intTable[4]] = dataInputStream.readShort();
                    // Overwritten on each pass, so the final value is the height slot of the last
                    // glyph in the file.
                    lineHeight = glyphRects[i][intTable[4]];
                }
            } catch (Exception e) {
                // Closes the stream only when reading throws.
                try {
                    dataInputStream.close();
                } catch (IOException closeError) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the atlas reference; call loadImage again before drawing with this font.
     */
    public final void releaseImage() {
        this.image = null;
    }

    public final int getLineHeight() {
        return this.lineHeight;
    }

    /**
     * Splits text into lines no wider than maxWidth, measured with this font; a character equal to
     * intTable[7] forces a break and adds the current line even when it is empty.
     */
    public final SyncVector wrapText(String text, int maxWidth) {
        SyncVector lines = new SyncVector();
        String line = "";

        for (int i = intTable[0]; i < text.length(); ++i) {
            if (text.charAt(i) == intTable[7]) {
                lines.addElement(line);
                line = "";
            } else {
                line = line + text.charAt(i);
                // Width is measured again after every appended character, so each line costs a
                // number of measureText calls that grows with its length squared.
                if (this.measureText(line) > maxWidth) {
                    // Searches backward from the character before the one just added for a
                    // character equal to intTable[8], the preferred break point.
                    int breakAt = line.length() - intTable[2];

                    while (breakAt >= 0 && line.charAt(breakAt) != intTable[8]) {
                        --breakAt;
                    }

                    // No break character was found, so the line is cut near its end and i is moved
                    // back so the cut-off characters are read again.
                    if (breakAt < 0) {
                        breakAt = Math.max(line.length() - intTable[2], intTable[2]);
                        i -= intTable[2];
                    }

                    // The text before breakAt becomes a line; the loop index is then rewound by
                    // the characters past breakAt so they start the next line.
                    lines.addElement(line.substring(intTable[0], breakAt));
                    i = i - (line.length() - breakAt) + intTable[2];
                    line = "";
                }

                // On the last character, any pending line that is not all whitespace is added; a
                // pending line that is all whitespace is dropped.
                if (i == text.length() - intTable[2] && !line.trim().equals("")) {
                    lines.addElement(line);
                }
            }
        }

        return lines;
    }

    public final void loadImage() {
        // GameState.loadImage resolves imagePath; both the constructor and callers that ran
        // releaseImage use this method.
        this.image = GameState.loadImage(this.imagePath);
    }

    /**
     * Returns the same lines as wrapText, copied into an array through each element's toString.
     */
    public final String[] wrapLines(String text, int maxWidth) {
        SyncVector lines = this.wrapText(text, maxWidth);
        String[] result = new String[lines.size()];

        for (int i = intTable[0]; i < lines.size(); ++i) {
            result[i] = lines.elementAt(i).toString();
        }

        return result;
    }

    /**
     * anchor 0 draws from x; anchor intTable[2] treats x as the right edge; any other value
     * centres by subtracting half the measured width (a shift right by intTable[2]).
     */
    public final void drawText(ScaledGraphics g, String text, int x, int y, int anchor) {
        int length = text.length();
        if (anchor == 0) {
            x = x;
        } else if (anchor == intTable[2]) {
            x -= this.measureText(text);
        } else {
            x -= this.measureText(text) >> intTable[2];
        }

        for (int i = intTable[0]; i < length; ++i) {
            // A character whose indexOf result equals intTable[5] is drawn as the glyph at
            // intTable[0].
            int index = this.charset.indexOf(text.charAt(i));
            if (index == intTable[5]) {
                index = intTable[0];
            }

            // Only non-negative indices are drawn, but the advance below still reads
            // glyphRects[index].
            if (index >= 0) {
                g.drawRegion(this.image, this.glyphRects[index][intTable[0]], this.glyphRects[index][intTable[2]], this.glyphRects[index][intTable[3]], this.glyphRects[index][intTable[4]], intTable[0], x, y, intTable[6]);
            }

            // The pen moves by the glyph's width slot plus charSpacing, the same sum measureText
            // adds, so the anchor offsets above match what is drawn.
            x += this.glyphRects[index][intTable[3]] + this.charSpacing;
        }

    }

    /**
     * Returns the total advance of text, the value the anchor logic and wrapText depend on; an
     * empty string returns intTable[0].
     */
    public final int measureText(String text) {
        int width = intTable[0];

        for (int i = intTable[0]; i < text.length(); ++i) {
            int index = this.charset.indexOf(text.charAt(i));
            if (index == intTable[5]) {
                index = intTable[0];
            }

            // Unlike the draw methods, no index check is made here before reading the row.
            width += this.glyphRects[index][intTable[3]] + this.charSpacing;
        }

        return width;
    }

    // Every four chars of the decoded data form one big-endian int.
    private static void initIntTable() {
        String data = intTableData;
        int count = data.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; ++i) {
            // Example: chars 0, 0, 1 and 2 give (1 << 8) | 2 = 258.
            intTable[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Decodes every path, the main charset and the int-table source through decodeString; it must
     * run before initIntTable, which reads intTableData.
     */
    private static void initStrings() {
        charsetData = decodeString(new byte[]{
                -70, -60, 5, -74, 99, -101, 90, 100, 125, 3, 44, 51, -72, 67, -118,
                108, 45, 7, -118, 108, 72, -47, 0, 51, 11, -4, -72, -11, -75, 106,
                -125, 58, 92, 110, -34, 32, -75, 61, -58, 91, 119, -12, -21, 69, 107,
                -38, -20, 72, 11, 34, 101, -105, 66, -44, 47, -123, 103, 29, 50, -107,
                91, 112, -2, 1, 97, 53, -50, 125, -80, -118, 38, 32, 37, -86, -19,
                -11, -92, -109, 124, -42, 64, 73, -123, 62, -105, -75, 116, 106, -32, 42,
                16, -37, 12, -54, 71, 6, -80, -77, 85, 14, -39, 68, -65, -127, -47,
                -99, 100, 92, 38, -40, 36, -42, -53, -29, 7, -7, 43, -8, 86, -77,
                125, -95, -78, -34, -84, 42, -22, -72, -82, -11, 15, -31, 112, -20, 102,
                99, -119, 125, -98, -14, -8, -113, 120, -120, 121, 59, -10, 89, 75, -90,
                20, 21, 7, 60, 40, -101, 65, -88, -76, 22, 91, 115, -57, 105, -101,
                88, -58, -61, -3, -118, -114, -67, -1, 88, 14, -48, -63, -123, -97, 125,
                13, 114, -48, -55, -55, -70, 116, 51, 50, 57, -18, -55, 41, 88, 1,
                -25, 58, 74, -98, -103, -71, -16, 96, 109, 36, 18, -14, 77, -70, -27,
                63, -47, -19, -110, 60, 105, 105, -50, 20, 83, -122, 104, -12, 118, 116,
                -4, -83, -121, 89, -60, 60, 11, 119, 44, 50, -123, -86, 112, -50, 16,
                103, -94, -109, -39, -93, 116, -12, -18, 39, 93, 117, -5, 82, -120, 85,
                -25, 70, -86, -75, 46, -20, 36, -33, -20, -41, -115, 85, -27, -53, -43,
                110, -15, -124, -69, 38, -39, -54, 59, -74, -112, 66, 90, 125, 126, 20,
                3, 5, 70, -16, -32, -74, 71, -112, -85, 17, -43, -111, -78, 6, 46,
                68, 51, -27, -74, 32, 32, 37, -98, 116, -6, 127, 73, 78, 25, -12,
                -77, -107, 72, -108, 57, 59, 19, -112, 73, -69, -119, -117, -73, -116, -46,
                -26, -47, -126, 109, 46, 48, 18, 120, -52, 25, -117, 93, 95, 67, 88,
                -18, 41, 71, -14, 58, 124, -55, -101, -77, 58, 7, -31, 68, -68, 82,
                -47, -121, 100, 35, -11, -40, 36, -71, -53, -29, 48, -7, 43, -55, 86,
                -77, 108, -63, -5, 85, 26, -61, -66, 64, -66, -11, 15, -54, -99, -126,
                33, 89, 121, 53, -69, -43, -45, -22, 99, 26, 9, -30, -25, 1, -83,
                -46, 123, 5, 60, -38, -2, -6, -81, -98, -34, 32, 2, 85, -81, 94,
                125, 34, -115, -7, 25, 89, -92, -29, 21, 23, -121, -66, -87, 65, -91,
                31, -14, 84, -84, -12, -25, -100, -93, 21, -38, -27, -11, -20, 24, 1
        });

        fontImagePathA = decodeString(new byte[]{});

        fontDataPathA = decodeString(new byte[]{});

        fontImagePathB = decodeString(new byte[]{});

        fontImagePathC = decodeString(new byte[]{});

        fontImagePathD = decodeString(new byte[]{});

        fontImagePathE = decodeString(new byte[]{});

        fontImagePathF = decodeString(new byte[]{});

        fontImagePathG = decodeString(new byte[]{});

        fontDataPathB = decodeString(new byte[]{});

        fontImagePathH = decodeString(new byte[]{});

        fontImagePathI = decodeString(new byte[]{});

        fontImagePathJ = decodeString(new byte[]{});

        fontImagePathK = decodeString(new byte[]{});

        fontImagePathL = decodeString(new byte[]{});

        fontImagePathM = decodeString(new byte[]{});

        fontImagePathN = decodeString(new byte[]{});

        fontImagePathO = decodeString(new byte[]{});

        fontDataPathC = decodeString(new byte[]{});

        fontImagePathP = decodeString(new byte[]{});

        fontImagePathQ = decodeString(new byte[]{
                -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 16, -14, -93, 62, 87, 51, 106, -100, 1, 56, 69, -108
        });

        fontDataPathD = decodeString(new byte[]{
                -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 101, 122
        });

        fontImagePathR = decodeString(new byte[]{
                -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 11, -14, -85, 124, 84, -54, 83, -107, -121
        });

        fontImagePathS = decodeString(new byte[]{
                -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 6, -3, -86, 55, 86, -118, -88, -98, -2, -128, 57
        });

        fontImagePathT = decodeString(new byte[]{
                -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 22, -9, -82, -58, 89, -118, -88, -98, -2, 122, 95
        });

        fontImagePathU = decodeString(new byte[]{
                -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 14, -3, -106, 60, 95, -63, 106, -100, 1, 56, -102, 78
        });

        intTableData = decodeString(new byte[]{});
    }

    static {
        initStrings();
        // initStrings fills intTableData, and initIntTable builds intTable from it; every
        // constructor below needs both.
        initIntTable();
        String charset = charsetData;
        // The first group of fonts shares charsetData and fontDataPathA and differs only in atlas
        // image; fontEdge through fontPink share fontDataPathB.
        fontDefault = new BitmapFont(charset, fontImagePathA, fontDataPathA, intTable[0], (byte) intTable[0]);
        fontBlack = new BitmapFont(charset, fontImagePathB, fontDataPathA, intTable[0], (byte) intTable[0]);
        fontGray = new BitmapFont(charset, fontImagePathC, fontDataPathA, intTable[0], (byte) intTable[0]);
        fontRed = new BitmapFont(charset, fontImagePathD, fontDataPathA, intTable[0], (byte) intTable[0]);
        fontGreen = new BitmapFont(charset, fontImagePathE, fontDataPathA, intTable[0], (byte) intTable[0]);
        // This instance is built but kept in no field.
        new BitmapFont(charset, fontImagePathF, fontDataPathA, intTable[0], (byte) intTable[0]);
        fontEdge = new BitmapFont(charset, fontImagePathG, fontDataPathB, intTable[0], (byte) intTable[0]);
        fontYellow = new BitmapFont(charset, fontImagePathH, fontDataPathB, intTable[0], (byte) intTable[0]);
        fontBlue = new BitmapFont(charset, fontImagePathI, fontDataPathB, intTable[0], (byte) intTable[0]);
        fontOrange = new BitmapFont(charset, fontImagePathJ, fontDataPathB, intTable[0], (byte) intTable[0]);
        fontCyan = new BitmapFont(charset, fontImagePathK, fontDataPathB, intTable[0], (byte) intTable[0]);
        fontPurple = new BitmapFont(charset, fontImagePathL, fontDataPathB, intTable[0], (byte) intTable[0]);
        fontLime = new BitmapFont(charset, fontImagePathM, fontDataPathB, intTable[0], (byte) intTable[0]);
        fontPink = new BitmapFont(charset, fontImagePathN, fontDataPathB, intTable[0], (byte) intTable[0]);
        // fontSymbols alone uses fontDataPathC and takes intTable[5] as its character spacing.
        fontSymbols = new BitmapFont(charset, fontImagePathO, fontDataPathC, intTable[5], (byte) intTable[0]);
        // The five fonts from fontAlpha to fontLower use fontImagePathP as their charset and share
        // fontDataPathD, each with its own atlas.
        String altCharset = fontImagePathP;
        fontAlpha = new BitmapFont(altCharset, fontImagePathQ, fontDataPathD, intTable[0], (byte) intTable[0]);
        fontNumeric = new BitmapFont(altCharset, fontImagePathR, fontDataPathD, intTable[0], (byte) intTable[0]);
        fontPunctuation = new BitmapFont(altCharset, fontImagePathS, fontDataPathD, intTable[0], (byte) intTable[0]);
        fontUpper = new BitmapFont(altCharset, fontImagePathT, fontDataPathD, intTable[0], (byte) intTable[0]);
        fontLower = new BitmapFont(altCharset, fontImagePathU, fontDataPathD, intTable[0], (byte) intTable[0]);
    }

    // Draws each glyph twice offset in the given font's image, then once on top in this font's image.
    public final void drawTextWithShadow(ScaledGraphics g,
                                         String text,
                                         int x,
                                         int y,
                                         int anchor,
                                         BitmapFont font) {
        // Uses the same anchor rules as drawText, measuring with this font.
        int len = text.length();
        if (anchor == 0) {
            x = x;
        } else if (anchor == intTable[2]) {
            x -= this.measureText(text);
        } else {
            x -= this.measureText(text) >> intTable[2];
        }

        for (int i = intTable[0]; i < len; ++i) {
            int glyphIndex = this.charset.indexOf(text.charAt(i));
            if (glyphIndex == intTable[5]) {
                glyphIndex = intTable[0];
            }
            if (glyphIndex >= 0) {
                // Both shadow copies take their rectangles from this font's glyphRects, so font's
                // image must have the same glyph layout as this one.
                g.drawRegion(
                        font.image,
                        glyphRects[glyphIndex][intTable[0]],
                        this.glyphRects[glyphIndex][intTable[2]],
                        this.glyphRects[glyphIndex][intTable[3]],
                        this.glyphRects[glyphIndex][intTable[4]],
                        intTable[0],
                        x + intTable[2],
                        y,
                        intTable[6]);
                // The second shadow copy is offset down by intTable[2], where the first is offset
                // right by the same amount.
                g.drawRegion(
                        font.image,
                        glyphRects[glyphIndex][intTable[0]],
                        glyphRects[glyphIndex][intTable[2]],
                        glyphRects[glyphIndex][intTable[3]],
                        glyphRects[glyphIndex][intTable[4]],
                        intTable[0],
                        x,
                        y + intTable[2],
                        intTable[6]);
                // Drawn last so the main glyph covers the shadow copies where they overlap.
                g.drawRegion(
                        image,
                        glyphRects[glyphIndex][intTable[0]],
                        glyphRects[glyphIndex][intTable[2]],
                        glyphRects[glyphIndex][intTable[3]],
                        glyphRects[glyphIndex][intTable[4]],
                        intTable[0],
                        x,
                        y,
                        intTable[6]);
            }

            // The advance comes from this font only; the shadow offsets do not widen the text.
            x += glyphRects[glyphIndex][intTable[3]] + this.charSpacing;
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        int length = data.length;
        // The last two input bytes are the checksum and are not decoded.
        byte[] decoded = new byte[length - 2];
        byte[] key = new byte[]{};

        int hash;
        for (hash = 0; hash < decoded.length; ++hash) {
            // Each output byte is the input byte XORed with i * 13 and with one key byte, minus
            // another key byte, kept to eight bits.
            decoded[hash] = (byte) ((data[hash] & 255 ^ hash * 13 & 255 ^ key[hash * 7 + 3 & 15] & 255)
                    - (key[hash & 15] & 255) & 255);
        }

        hash = 0;

        int i;
        for (i = 0; i < decoded.length; ++i) {
            // Rolling hash: multiply by 31, add the byte, keep the low 16 bits; for decoded bytes
            // 1 and 2 this gives 1, then 1 * 31 + 2 = 33.
            hash = hash * '\u001f' + (decoded[i] & 255) & '\uffff';
        }

        // Checksum bytes 0x00 and 0x21 give 33, which matches the example above.
        int expected = (data[length - 2] & 255) << 8 | data[length - 1] & 255;
        return hash != expected ? "" : newString(decoded);
    }

    /**
     * Decodes as UTF-8; any exception gives an empty string, the same result as a checksum
     * mismatch.
     */
    private static String newString(byte[] data) {
        try {
            return new String(data, 0, data.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
