/*
 * Loads and draws bitmap fonts, each of which pairs a glyph-sheet image with a metrics resource of
 * per-glyph rectangles and finds a character's glyph by its position in a charset string. The
 * static initializer runs in a fixed order: it decodes the resource paths and charset strings from
 * byte arrays, then builds the integer table that every method uses for indices, offsets and
 * character codes, and only then constructs the shared font instances. Callers measure text with
 * stringWidth, split it into lines that fit a width with wrapText or wrapLines, and render it with
 * drawString or drawStringShadow onto a ScaledGraphics. clearImage and loadImage drop and restore
 * a font's sheet image.
 */
package game16;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Instances are created only in the static block below; each public static font field stays null
 * until that block assigns it, and a font whose loading failed is still assigned, with whatever
 * state it reached.
 */
public final class BitmapFont {
    public static BitmapFont FONT_BOLD;
    public static BitmapFont FONT_CAPTION;
    public static BitmapFont FONT_DEFAULT;
    public static BitmapFont FONT_ERROR;
    public static BitmapFont FONT_FOOTER;
    public static BitmapFont FONT_HINT;
    public static BitmapFont FONT_ITALIC;
    public static BitmapFont FONT_LABEL;
    public static BitmapFont FONT_LARGE;
    public static BitmapFont FONT_MENU;
    public static BitmapFont FONT_MONO;
    public static BitmapFont FONT_NUMERIC;
    public static BitmapFont FONT_OUTLINE;
    public static BitmapFont FONT_SCORE;
    public static BitmapFont FONT_STATUS;
    public static BitmapFont FONT_SUBTITLE;
    public static BitmapFont FONT_TINY;
    public static BitmapFont FONT_TITLE;
    /**
     * Filled by initNumericTable; its entries serve as array slot indices, shift amounts, offsets,
     * loop starts and character codes throughout the class, so it must exist before any
     * constructor or method runs.
     */
    private static int[] NUMERIC_TABLE;
    /**
     * Position i in this string selects row i of glyphRects, so its order must match the record
     * order in the metrics resource.
     */
    private String charset;
    /**
     * Added after every glyph's advance in both stringWidth and drawString, which keeps measured
     * and drawn widths equal.
     */
    private int charSpacing;
    private Image glyphImage;
    /**
     * One row per glyph holding four shorts from the metrics resource; the slot at
     * NUMERIC_TABLE[3] is the horizontal advance used for layout.
     */
    private int[][] glyphRects;
    private String imagePath;
    /**
     * Taken from the last glyph record read, not from the largest one.
     */
    private int lineHeight;
    /**
     * Source for NUMERIC_TABLE: every four chars become one int.
     */
    private static String NUMERIC_TABLE_STRING;
    private static String CHARSET;
    /**
     * Decoded charset text; the static block copies it into CHARSET before any font is built.
     */
    private static String CHARSET_DATA;

    /**
     * The last parameter is not read here, and charSpacing is the only per-font spacing value
     * stored.
     */
    private BitmapFont(String charset, String imagePath, String metricsPath, int charSpacing, byte spaceCharCheck) {
        try {
            this.charset = charset;
            this.charSpacing = charSpacing;
            this.imagePath = imagePath;
            loadImage();
            DataInputStream metricsStream = null;
            try {
                // The metrics resource is a big-endian short glyph count followed by four
                // big-endian shorts per glyph, as DataInputStream reads them.
                metricsStream = new DataInputStream(getClass().getResourceAsStream(metricsPath));
                int glyphCount = metricsStream.readShort();
                glyphRects = new int[glyphCount][];
                // Starts at NUMERIC_TABLE[0], the same constant used as the first slot index and
                // as the fallback glyph index in drawing.
                for (int i = NUMERIC_TABLE[0]; i < glyphRects.length; i++) {
                    // Each row is sized by NUMERIC_TABLE[1], which must exceed all four slot
                    // indices used below.
                    glyphRects[i] = new int[NUMERIC_TABLE[1]];
                    // The four shorts land in slots NUMERIC_TABLE[0], [2], [3] and [4] in that
                    // order, matching the argument order later passed to drawRegion.
                    glyphRects[i][NUMERIC_TABLE[0]] = metricsStream.readShort();
                    glyphRects[i][NUMERIC_TABLE[2]] = metricsStream.readShort();
                    glyphRects[i][NUMERIC_TABLE[3]] = metricsStream.readShort();
                    glyphRects[i][NUMERIC_TABLE[4]] = metricsStream.readShort();
                    // Overwritten on every record, so lineHeight ends as the slot-[4] value of the
                    // final glyph.
                    lineHeight = glyphRects[i][NUMERIC_TABLE[4]];
                }
                return;
            } catch (Exception e) {
                try {
                    metricsStream.close();
                } catch (IOException e2) {
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception is swallowed, leaving the font with the fields set so far.
            return;
        }
    }

    /**
     * Fills every static string field from its byte array through decodeString; the static block
     * relies on all of them, NUMERIC_TABLE_STRING included, being set before initNumericTable
     * runs.
     */
    private static void initStrings() {
        if (OPAQUE_ZERO != OPAQUE_ZERO) {
            int opaque = OPAQUE_ZERO;
        }
        byte[] charsetData = new byte[]{
                (byte)-70, (byte)-60, (byte)5, (byte)-74, (byte)99, (byte)-101, (byte)90, (byte)100, (byte)125, (byte)3,
                (byte)44, (byte)51, (byte)-72, (byte)67, (byte)-118, (byte)108, (byte)45, (byte)7, (byte)-118, (byte)108,
                (byte)72, (byte)-47, (byte)0, (byte)51, (byte)11, (byte)-4, (byte)-72, (byte)-11, (byte)-75, (byte)106,
                (byte)-125, (byte)58, (byte)92, (byte)110, (byte)-34, (byte)32, (byte)-75, (byte)61, (byte)-58, (byte)91,
                (byte)119, (byte)-12, (byte)-21, (byte)69, (byte)107, (byte)-38, (byte)-20, (byte)72, (byte)11, (byte)34,
                (byte)101, (byte)-105, (byte)66, (byte)-44, (byte)47, (byte)-123, (byte)103, (byte)29, (byte)50, (byte)-107,
                (byte)91, (byte)112, (byte)-2, (byte)1, (byte)97, (byte)53, (byte)-50, (byte)125, (byte)-80, (byte)-118,
                (byte)38, (byte)32, (byte)37, (byte)-86, (byte)-19, (byte)-11, (byte)-92, (byte)-109, (byte)124, (byte)-42,
                (byte)64, (byte)73, (byte)-123, (byte)62, (byte)-105, (byte)-75, (byte)116, (byte)106, (byte)-32, (byte)42,
                (byte)16, (byte)-37, (byte)12, (byte)-54, (byte)71, (byte)6, (byte)-80, (byte)-77, (byte)85, (byte)14,
                (byte)-39, (byte)68, (byte)-65, (byte)-127, (byte)-47, (byte)-99, (byte)100, (byte)92, (byte)38, (byte)-40,
                (byte)36, (byte)-42, (byte)-53, (byte)-29, (byte)7, (byte)-7, (byte)43, (byte)-8, (byte)86, (byte)-77,
                (byte)125, (byte)-95, (byte)-78, (byte)-34, (byte)-84, (byte)42, (byte)-22, (byte)-72, (byte)-82, (byte)-11,
                (byte)15, (byte)-31, (byte)112, (byte)-20, (byte)102, (byte)99, (byte)-119, (byte)125, (byte)-98, (byte)-14,
                (byte)-8, (byte)-113, (byte)120, (byte)-120, (byte)121, (byte)59, (byte)-10, (byte)89, (byte)75, (byte)-90,
                (byte)20, (byte)21, (byte)7, (byte)60, (byte)40, (byte)-101, (byte)65, (byte)-88, (byte)-76, (byte)22,
                (byte)91, (byte)115, (byte)-57, (byte)105, (byte)-101, (byte)88, (byte)-58, (byte)-61, (byte)-3, (byte)-118,
                (byte)-114, (byte)-67, (byte)-1, (byte)88, (byte)14, (byte)-48, (byte)-63, (byte)-123, (byte)-97, (byte)125,
                (byte)13, (byte)114, (byte)-48, (byte)-55, (byte)-55, (byte)-70, (byte)116, (byte)51, (byte)50, (byte)57,
                (byte)-18, (byte)-55, (byte)41, (byte)88, (byte)1, (byte)-25, (byte)58, (byte)74, (byte)-98, (byte)-103,
                (byte)-71, (byte)-16, (byte)96, (byte)109, (byte)36, (byte)18, (byte)-14, (byte)77, (byte)-70, (byte)-27,
                (byte)63, (byte)-47, (byte)-19, (byte)-110, (byte)60, (byte)105, (byte)105, (byte)-50, (byte)20, (byte)83,
                (byte)-122, (byte)104, (byte)-12, (byte)118, (byte)116, (byte)-4, (byte)-83, (byte)-121, (byte)89, (byte)-60,
                (byte)60, (byte)11, (byte)119, (byte)44, (byte)50, (byte)-123, (byte)-86, (byte)112, (byte)-50, (byte)16,
                (byte)103, (byte)-94, (byte)-109, (byte)-39, (byte)-93, (byte)116, (byte)-12, (byte)-18, (byte)39, (byte)93,
                (byte)117, (byte)-5, (byte)82, (byte)-120, (byte)85, (byte)-25, (byte)70, (byte)-86, (byte)-75, (byte)46,
                (byte)-20, (byte)36, (byte)-33, (byte)-20, (byte)-41, (byte)-115, (byte)85, (byte)-27, (byte)-53, (byte)-43,
                (byte)110, (byte)-15, (byte)-124, (byte)-69, (byte)38, (byte)-39, (byte)-54, (byte)59, (byte)-74, (byte)-112,
                (byte)66, (byte)90, (byte)125, (byte)126, (byte)20, (byte)3, (byte)5, (byte)70, (byte)-16, (byte)-32,
                (byte)-74, (byte)71, (byte)-112, (byte)-85, (byte)17, (byte)-43, (byte)-111, (byte)-78, (byte)6, (byte)46,
                (byte)68, (byte)51, (byte)-27, (byte)-74, (byte)32, (byte)32, (byte)37, (byte)-98, (byte)116, (byte)-6,
                (byte)127, (byte)73, (byte)78, (byte)25, (byte)-12, (byte)-77, (byte)-107, (byte)72, (byte)-108, (byte)57,
                (byte)59, (byte)19, (byte)-112, (byte)73, (byte)-69, (byte)-119, (byte)-117, (byte)-73, (byte)-116, (byte)-46,
                (byte)-26, (byte)-47, (byte)-126, (byte)109, (byte)46, (byte)48, (byte)18, (byte)120, (byte)-52, (byte)25,
                (byte)-117, (byte)93, (byte)95, (byte)67, (byte)88, (byte)-18, (byte)41, (byte)71, (byte)-14, (byte)58,
                (byte)124, (byte)-55, (byte)-101, (byte)-77, (byte)58, (byte)7, (byte)-31, (byte)68, (byte)-68, (byte)82,
                (byte)-47, (byte)-121, (byte)100, (byte)35, (byte)-11, (byte)-40, (byte)36, (byte)-71, (byte)-53, (byte)-29,
                (byte)48, (byte)-7, (byte)43, (byte)-55, (byte)86, (byte)-77, (byte)108, (byte)-63, (byte)-5, (byte)85,
                (byte)26, (byte)-61, (byte)-66, (byte)64, (byte)-66, (byte)-11, (byte)15, (byte)-54, (byte)-99, (byte)-126,
                (byte)33, (byte)89, (byte)121, (byte)53, (byte)-69, (byte)-43, (byte)-45, (byte)-22, (byte)99, (byte)26,
                (byte)9, (byte)-30, (byte)-25, (byte)1, (byte)-83, (byte)-46, (byte)123, (byte)5, (byte)60, (byte)-38,
                (byte)-2, (byte)-6, (byte)-81, (byte)-98, (byte)-34, (byte)32, (byte)2, (byte)85, (byte)-81, (byte)94,
                (byte)125, (byte)34, (byte)-115, (byte)-7, (byte)25, (byte)89, (byte)-92, (byte)-29, (byte)21, (byte)23,
                (byte)-121, (byte)-66, (byte)-87, (byte)65, (byte)-91, (byte)31, (byte)-14, (byte)84, (byte)-84, (byte)-12,
                (byte)-25, (byte)-100, (byte)-93, (byte)21, (byte)-38, (byte)-27, (byte)-11, (byte)-20, (byte)24, (byte)1
        };
        CHARSET_DATA = decodeString(charsetData);
        IMAGE_PATH_C = decodeString(new byte[0]);
        METRICS_PATH_A = decodeString(new byte[0]);
        IMAGE_PATH_B = decodeString(new byte[0]);
        IMAGE_PATH_D = decodeString(new byte[0]);
        IMAGE_PATH_E = decodeString(new byte[0]);
        IMAGE_PATH_F = decodeString(new byte[0]);
        IMAGE_PATH_G = decodeString(new byte[0]);
        IMAGE_PATH_H = decodeString(new byte[0]);
        METRICS_PATH_B = decodeString(new byte[0]);
        IMAGE_PATH_I = decodeString(new byte[0]);
        IMAGE_PATH_J = decodeString(new byte[0]);
        IMAGE_PATH_K = decodeString(new byte[0]);
        IMAGE_PATH_L = decodeString(new byte[0]);
        IMAGE_PATH_M = decodeString(new byte[0]);
        IMAGE_PATH_N = decodeString(new byte[0]);
        IMAGE_PATH_O = decodeString(new byte[0]);
        IMAGE_PATH_S = decodeString(new byte[0]);
        METRICS_PATH_C = decodeString(new byte[0]);
        CHARSET_ALT = decodeString(new byte[0]);
        byte[] altDataA = new byte[]{
                (byte)-83, (byte)-114, (byte)59, (byte)122, (byte)-96, (byte)-106, (byte)-109, (byte)37,
                (byte)43, (byte)-11, (byte)0, (byte)116, (byte)102, (byte)16, (byte)-14, (byte)-93,
                (byte)62, (byte)87, (byte)51, (byte)106, (byte)-100, (byte)1, (byte)56, (byte)69, (byte)-108
        };
        // Passed to the constructor as an image path for FONT_TINY, despite the field name.
        CHARSET_ALT_DATA_A = decodeString(altDataA);
        byte[] metricsD = new byte[]{
                (byte)-83, (byte)-114, (byte)59, (byte)122, (byte)-96, (byte)-106, (byte)-109, (byte)37,
                (byte)43, (byte)-11, (byte)0, (byte)116, (byte)101, (byte)122
        };
        METRICS_PATH_D = decodeString(metricsD);
        byte[] altDataB = new byte[]{
                (byte)-83, (byte)-114, (byte)59, (byte)122, (byte)-96, (byte)-106, (byte)-109, (byte)37,
                (byte)43, (byte)-11, (byte)0, (byte)116, (byte)102, (byte)11, (byte)-14, (byte)-85,
                (byte)124, (byte)84, (byte)-54, (byte)83, (byte)-107, (byte)-121
        };
        CHARSET_ALT_DATA_B = decodeString(altDataB);
        byte[] altDataC = new byte[]{
                (byte)-83, (byte)-114, (byte)59, (byte)122, (byte)-96, (byte)-106, (byte)-109, (byte)37, (byte)43, (byte)-11,
                (byte)0, (byte)116, (byte)102, (byte)6, (byte)-3, (byte)-86, (byte)55, (byte)86, (byte)-118, (byte)-88, 
                (byte)-98, (byte)-2, (byte)-128, (byte)57
        };
        IMAGE_PATH_P = decodeString(altDataC);
        byte[] altDataD = new byte[]{
                (byte)-83, (byte)-114, (byte)59, (byte)122, (byte)-96, (byte)-106, (byte)-109, (byte)37, (byte)43, (byte)-11,
                (byte)0, (byte)116, (byte)102, (byte)22, (byte)-9, (byte)-82, (byte)-58, (byte)89, (byte)-118, (byte)-88,
                (byte)-98, (byte)-2, (byte)122, (byte)95
        };
        IMAGE_PATH_Q = decodeString(altDataD);
        byte[] altDataE = new byte[]{
                (byte)-83, (byte)-114, (byte)59, (byte)122, (byte)-96, (byte)-106, (byte)-109, (byte)37, (byte)43, (byte)-11,
                (byte)0, (byte)116, (byte)102, (byte)14, (byte)-3, (byte)-106, (byte)60, (byte)95, (byte)-63, (byte)106, 
                (byte)-100, (byte)1, (byte)56, (byte)-102, (byte)78
        };
        CHARSET_ALT_DATA_C = decodeString(altDataE);
        // Must be assigned before initNumericTable, which reads it directly.
        NUMERIC_TABLE_STRING = decodeString(new byte[0]);
    }

    private static int OPAQUE_ZERO;

    /**
     * After this, drawing passes a null image to drawRegion until loadImage runs again; metrics
     * and lineHeight are kept.
     */
    public final void clearImage() {
        if (OPAQUE_ZERO != OPAQUE_ZERO) {
            int opaque = OPAQUE_ZERO;
        }
        glyphImage = null;
    }

    public final int getLineHeight() {
        if (OPAQUE_ZERO != OPAQUE_ZERO) {
            int opaque = OPAQUE_ZERO;
        }
        return lineHeight;
    }

    /**
     * Builds lines by appending one character at a time and measuring with stringWidth, so the
     * cost grows with the square of the line length; an empty text yields an empty vector.
     */
    public final SafeVector wrapText(String text, int maxWidth) {
        if (OPAQUE_ZERO != OPAQUE_ZERO) {
            int opaque = OPAQUE_ZERO;
        }
        SafeVector lines = new SafeVector();
        String currentLine = "";
        for (int i = NUMERIC_TABLE[0]; i < text.length(); i++) {
            // The character code in NUMERIC_TABLE[7] forces a break: the line so far is emitted,
            // even if it is empty.
            if (text.charAt(i) == NUMERIC_TABLE[7]) {
                lines.addElement(currentLine);
                currentLine = "";
            } else {
                currentLine += text.charAt(i);
                // Once the appended character pushes the width past maxWidth, the line is cut and
                // the loop index is moved back so the cut-off characters are read again into the
                // next line.
                if (stringWidth(currentLine) > maxWidth) {
                    int spaceIdx;
                    // Scans backward from NUMERIC_TABLE[2] before the end for the character code
                    // in NUMERIC_TABLE[8], the preferred break point.
                    for (spaceIdx = currentLine.length() - NUMERIC_TABLE[2]; spaceIdx >= 0 && currentLine.charAt(spaceIdx) != NUMERIC_TABLE[8]; spaceIdx--) {
                    }
                    // With no such character present, the cut falls at a fixed distance from the
                    // end, never below NUMERIC_TABLE[2], and i steps back one further unit so the
                    // character cut off is not lost.
                    if (spaceIdx < 0) {
                        spaceIdx = Math.max(currentLine.length() - NUMERIC_TABLE[2], NUMERIC_TABLE[2]);
                        i -= NUMERIC_TABLE[2];
                    }
                    // The text before the break point is emitted; the break character itself is
                    // left out of this line.
                    lines.addElement(currentLine.substring(NUMERIC_TABLE[0], spaceIdx));
                    // Rewinds i by the number of characters past the break point, and the loop's
                    // increment then resumes reading right after the break.
                    i = i - (currentLine.length() - spaceIdx) + NUMERIC_TABLE[2];
                    currentLine = "";
                }
                // Only the last character of the text flushes the pending line, and a line of only
                // blank characters is dropped.
                if (i == text.length() - NUMERIC_TABLE[2] && !currentLine.trim().equals("")) {
                    lines.addElement(currentLine);
                }
            }
        }
        return lines;
    }

    /**
     * Reloads from the path stored at construction; this is also how the constructor first sets
     * glyphImage.
     */
    public final void loadImage() {
        if (OPAQUE_ZERO != OPAQUE_ZERO) {
            int opaque = OPAQUE_ZERO;
        }
        glyphImage = MainCanvas.loadImage(imagePath);
    }

    /**
     * Copies wrapText's result into an array, keeping the order of the lines.
     */
    public final String[] wrapLines(String text, int maxWidth) {
        if (OPAQUE_ZERO != OPAQUE_ZERO) {
            int opaque = OPAQUE_ZERO;
        }
        SafeVector lines = wrapText(text, maxWidth);
        String[] result = new String[lines.size()];
        for (int i = NUMERIC_TABLE[0]; i < lines.size(); i++) {
            result[i] = lines.elementAt(i).toString();
        }
        return result;
    }

    /**
     * Anchor 0 puts the left edge at x, anchor NUMERIC_TABLE[2] puts the right edge at x, and any
     * other value moves left by the measured width shifted right by NUMERIC_TABLE[2].
     */
    public final void drawString(ScaledGraphics g, String text, int x, int y, int anchor) {
        if (OPAQUE_ZERO != OPAQUE_ZERO) {
            int opaque = OPAQUE_ZERO;
        }
        int len = text.length();
        int startX;
        if (anchor == 0) {
            startX = x;
        } else if (anchor == NUMERIC_TABLE[2]) {
            startX = x - stringWidth(text);
        } else {
            startX = x - (stringWidth(text) >> NUMERIC_TABLE[2]);
        }
        for (int i = NUMERIC_TABLE[0]; i < len; i++) {
            // A glyph's index in glyphRects is its character's position in charset.
            int idx = charset.indexOf(text.charAt(i));
            // An index equal to NUMERIC_TABLE[5] is replaced by glyph NUMERIC_TABLE[0], the same
            // substitution stringWidth makes, so alignment uses the same widths that are drawn.
            if (idx == NUMERIC_TABLE[5]) {
                idx = NUMERIC_TABLE[0];
            }
            if (idx >= 0) {
                // Source rectangle from the glyph row, transform NUMERIC_TABLE[0], destination at
                // the pen position with anchor NUMERIC_TABLE[6].
                g.drawRegion(glyphImage, glyphRects[idx][NUMERIC_TABLE[0]], glyphRects[idx][NUMERIC_TABLE[2]], glyphRects[idx][NUMERIC_TABLE[3]], glyphRects[idx][NUMERIC_TABLE[4]], NUMERIC_TABLE[0], startX, y, NUMERIC_TABLE[6]);
            }
            // The pen moves by the glyph's advance plus charSpacing, the same step summed in
            // stringWidth.
            startX += glyphRects[idx][NUMERIC_TABLE[3]] + charSpacing;
        }
    }

    /**
     * Sums the advance plus charSpacing for each character, so a trailing spacing is included and
     * an empty string measures zero.
     */
    public final int stringWidth(String text) {
        if (OPAQUE_ZERO != OPAQUE_ZERO) {
            int opaque = OPAQUE_ZERO;
        }
        int w = NUMERIC_TABLE[0];
        for (int i = NUMERIC_TABLE[0]; i < text.length(); i++) {
            int idx = charset.indexOf(text.charAt(i));
            // Must stay identical to the substitution in drawString and drawStringShadow, or
            // alignment would not match what is drawn.
            if (idx == NUMERIC_TABLE[5]) {
                idx = NUMERIC_TABLE[0];
            }
            w += glyphRects[idx][NUMERIC_TABLE[3]] + charSpacing;
        }
        return w;
    }

    // Packs every four chars of the decoded string into one int of the constant table.
    private static void initNumericTable() {
        if (OPAQUE_ZERO != OPAQUE_ZERO) {
            int opaque = OPAQUE_ZERO;
        }
        String numStr = NUMERIC_TABLE_STRING;
        // Integer division drops one to three trailing chars that cannot form a full group.
        int len = numStr.length() / 4;
        NUMERIC_TABLE = new int[len];
        for (int i = 0; i < len; i++) {
            // Big-endian order: chars with codes 0, 0, 1 and 2 give 0x0102, that is 258; a char
            // above 0xFF would overlap the bits of its neighbour since nothing masks it.
            NUMERIC_TABLE[i] = (numStr.charAt(i * 4) << 24) |
                               (numStr.charAt(i * 4 + 1) << 16) |
                               (numStr.charAt(i * 4 + 2) << 8) |
                               numStr.charAt(i * 4 + 3);
        }
    }

    /**
     * Draws each glyph from shadowFont's image offset by NUMERIC_TABLE[2] in x, then again offset
     * in y, and finally this font's glyph at the pen position, so the main glyph lands on top.
     */
    public final void drawStringShadow(ScaledGraphics g, String text, int x, int y, int anchor, BitmapFont shadowFont) {
        if (OPAQUE_ZERO != OPAQUE_ZERO) {
            int opaque = OPAQUE_ZERO;
        }
        int len = text.length();
        int startX;
        if (anchor == 0) {
            startX = x;
        } else if (anchor == NUMERIC_TABLE[2]) {
            startX = x - stringWidth(text);
        } else {
            startX = x - (stringWidth(text) >> NUMERIC_TABLE[2]);
        }
        for (int i = NUMERIC_TABLE[0]; i < len; i++) {
            int idx = charset.indexOf(text.charAt(i));
            if (idx == NUMERIC_TABLE[5]) {
                idx = NUMERIC_TABLE[0];
            }
            if (idx >= 0) {
                // The shadow uses this font's rectangles against shadowFont's image, so both
                // fonts' sheets must share one glyph layout, as fonts built with the same metrics
                // resource in the static block do.
                g.drawRegion(shadowFont.glyphImage, glyphRects[idx][NUMERIC_TABLE[0]], glyphRects[idx][NUMERIC_TABLE[2]], glyphRects[idx][NUMERIC_TABLE[3]], glyphRects[idx][NUMERIC_TABLE[4]], NUMERIC_TABLE[0], startX + NUMERIC_TABLE[2], y, NUMERIC_TABLE[6]);
                g.drawRegion(shadowFont.glyphImage, glyphRects[idx][NUMERIC_TABLE[0]], glyphRects[idx][NUMERIC_TABLE[2]], glyphRects[idx][NUMERIC_TABLE[3]], glyphRects[idx][NUMERIC_TABLE[4]], NUMERIC_TABLE[0], startX, y + NUMERIC_TABLE[2], NUMERIC_TABLE[6]);
                g.drawRegion(glyphImage, glyphRects[idx][NUMERIC_TABLE[0]], glyphRects[idx][NUMERIC_TABLE[2]], glyphRects[idx][NUMERIC_TABLE[3]], glyphRects[idx][NUMERIC_TABLE[4]], NUMERIC_TABLE[0], startX, y, NUMERIC_TABLE[6]);
            }
            // The pen advance ignores the shadow offsets, so the measured width matches
            // drawString's.
            startX += glyphRects[idx][NUMERIC_TABLE[3]] + charSpacing;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (OPAQUE_ZERO != OPAQUE_ZERO) {
            int opaque = OPAQUE_ZERO;
        }
        // The final two bytes are excluded from the payload because they hold the stored check
        // value.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int val = encoded[i] & 0xFF;
            val ^= (i * 13) & 0xFF;
            val ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
            val -= key[i & 0x0F] & 0xFF;
            decoded[i] = (byte)(val & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash kept to 16 bits: payload bytes 1 then 2 give 0*31+1=1, then
            // 1*31+2=33.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // Reads the check value big-endian: bytes 0x00 and 0x21 give 33, which would match the
        // example above.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            // The payload is read as UTF-8, and a decoding error also yields an empty string.
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String IMAGE_PATH_C;
    private static String METRICS_PATH_A;
    private static String IMAGE_PATH_B;
    private static String IMAGE_PATH_D;
    private static String IMAGE_PATH_E;
    private static String IMAGE_PATH_F;
    private static String IMAGE_PATH_G;
    private static String IMAGE_PATH_H;
    private static String METRICS_PATH_B;
    private static String IMAGE_PATH_I;
    private static String IMAGE_PATH_J;
    private static String IMAGE_PATH_K;
    private static String IMAGE_PATH_L;
    private static String IMAGE_PATH_M;
    private static String IMAGE_PATH_N;
    private static String IMAGE_PATH_O;
    private static String IMAGE_PATH_S;
    private static String METRICS_PATH_C;
    private static String CHARSET_ALT;
    private static String CHARSET_ALT_DATA_A;
    private static String METRICS_PATH_D;
    private static String CHARSET_ALT_DATA_B;
    private static String IMAGE_PATH_P;
    private static String IMAGE_PATH_Q;
    private static String CHARSET_ALT_DATA_C;

    static {
        // Order matters: strings first, then the table built from one of them, then constructors
        // that index that table.
        initStrings();
        initNumericTable();
        CHARSET = CHARSET_DATA;
        // Fonts down to FONT_LARGE share the first metrics resource, so their sheets share one
        // glyph layout and can shade one another in drawStringShadow.
        FONT_DEFAULT = new BitmapFont(CHARSET, IMAGE_PATH_C, METRICS_PATH_A, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_BOLD = new BitmapFont(CHARSET, IMAGE_PATH_B, METRICS_PATH_A, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_ITALIC = new BitmapFont(CHARSET, IMAGE_PATH_D, METRICS_PATH_A, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_MONO = new BitmapFont(CHARSET, IMAGE_PATH_E, METRICS_PATH_A, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_LARGE = new BitmapFont(CHARSET, IMAGE_PATH_F, METRICS_PATH_A, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        new BitmapFont(CHARSET, IMAGE_PATH_G, METRICS_PATH_A, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        // This group shares a second metrics resource.
        FONT_TITLE = new BitmapFont(CHARSET, IMAGE_PATH_H, METRICS_PATH_B, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_SUBTITLE = new BitmapFont(CHARSET, IMAGE_PATH_I, METRICS_PATH_B, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_OUTLINE = new BitmapFont(CHARSET, IMAGE_PATH_J, METRICS_PATH_B, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_CAPTION = new BitmapFont(CHARSET, IMAGE_PATH_K, METRICS_PATH_B, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_SCORE = new BitmapFont(CHARSET, IMAGE_PATH_L, METRICS_PATH_B, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_LABEL = new BitmapFont(CHARSET, IMAGE_PATH_M, METRICS_PATH_B, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_HINT = new BitmapFont(CHARSET, IMAGE_PATH_N, METRICS_PATH_B, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_ALERT = new BitmapFont(CHARSET, IMAGE_PATH_O, METRICS_PATH_B, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        // Unlike the others, this font takes its spacing from NUMERIC_TABLE[5] and has its own
        // metrics resource.
        FONT_NUMERIC = new BitmapFont(CHARSET, IMAGE_PATH_S, METRICS_PATH_C, NUMERIC_TABLE[5], (byte) NUMERIC_TABLE[0]);
        // The last five fonts use the alternate charset and share one metrics resource.
        FONT_TINY = new BitmapFont(CHARSET_ALT, CHARSET_ALT_DATA_A, METRICS_PATH_D, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_MENU = new BitmapFont(CHARSET_ALT, CHARSET_ALT_DATA_B, METRICS_PATH_D, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_ERROR = new BitmapFont(CHARSET_ALT, IMAGE_PATH_P, METRICS_PATH_D, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_STATUS = new BitmapFont(CHARSET_ALT, IMAGE_PATH_Q, METRICS_PATH_D, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
        FONT_FOOTER = new BitmapFont(CHARSET_ALT, CHARSET_ALT_DATA_C, METRICS_PATH_D, NUMERIC_TABLE[0], (byte) NUMERIC_TABLE[0]);
    }
    /**
     * Assigned in the static block above; a static field without an initializer may be declared
     * after the code that sets it.
     */
    public static BitmapFont FONT_ALERT;
}
