/*
 * Provides bitmap fonts that draw text by copying glyph rectangles out of an atlas image. When the
 * class loads, the static block fills the shared string and integer tables, then builds the public
 * font instances. Each constructor loads its atlas through GameScreen.loadImage and reads one
 * rectangle per glyph from a binary resource. A character's position in the font's character
 * string is its row in that rectangle table. getStringWidth and wrapText measure and split text
 * with those rectangles, and drawText and drawOutlined blit them through ScaledGraphics.
 */
package app.game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    /**
     * Set by loadImage and cleared by releaseImage; every drawing call reads it, so it must be
     * loaded again after a release before drawing.
     */
    private Image atlasImage;
    /**
     * One row per glyph, indexed by the glyph's position in glyphChars; the four values sit in the
     * order they were read from the data resource.
     */
    private int[][] glyphRects;
    private String imageName;
    /**
     * Maps characters to glyphs: indexOf on this string gives the row in glyphRects, so its order
     * must match the order of records in the data resource.
     */
    private String glyphChars;
    /**
     * Added after every glyph, including the last, both when measuring and when drawing.
     */
    private int letterSpacing;
    /**
     * Taken from the fourth value of the last glyph record read, not from the tallest glyph.
     */
    private int lineHeight;

    /**
     * Built from intConstantData by initIntConstants; every method indexes into it, so it must
     * exist before any font is constructed.
     */
    private static int[] intConstants;

    private static String charset;
    private static String charsetSource;
    private static String symbolCharset;
    private static String defaultImageName;
    private static String standardDataPath;
    private static String boldImageName;
    private static String titleImageName;
    private static String subtitleImageName;
    private static String captionImageName;
    private static String unusedImageName;
    private static String scoreImageName;
    private static String alternateDataPath;
    private static String timerImageName;
    private static String hudImageName;
    private static String menuImageName;
    private static String labelImageName;
    private static String alertImageName;
    private static String tooltipImageName;
    private static String footerImageName;
    private static String iconImageName;
    private static String iconDataPath;
    private static String smallImageName;
    private static String symbolDataPath;
    private static String mediumImageName;
    private static String largeImageName;
    private static String hugeImageName;
    private static String symbolImageName;
    private static String intConstantData;

    /**
     * Shared instances created once when the class loads; callers use these rather than
     * constructing fonts.
     */
    public static BitmapFont defaultFont;
    public static BitmapFont boldFont;
    public static BitmapFont titleFont;
    public static BitmapFont subtitleFont;
    public static BitmapFont captionFont;
    public static BitmapFont scoreDigitsFont;
    public static BitmapFont timerFont;
    public static BitmapFont hudFont;
    public static BitmapFont menuFont;
    public static BitmapFont labelFont;
    public static BitmapFont alertFont;
    public static BitmapFont tooltipFont;
    public static BitmapFont footerFont;
    public static BitmapFont iconFont;
    public static BitmapFont smallFont;
    public static BitmapFont mediumFont;
    public static BitmapFont largeFont;
    public static BitmapFont hugeFont;
    public static BitmapFont symbolFont;

    /**
     * Order matters: initStrings sets intConstantData, initIntConstants reads it, and the
     * constructors below read intConstants, so swapping these steps would fail at class load.
     */
    static
    {
        initStrings();
        initIntConstants();

        charset            = charsetSource;
        // The fonts from default to caption share standardDataPath, so they have identical glyph
        // layouts and differ only in their atlas image.
        defaultFont        = new BitmapFont(charset,       defaultImageName, standardDataPath,  intConstants[0], (byte)intConstants[0]);
        boldFont           = new BitmapFont(charset,       boldImageName,    standardDataPath,  intConstants[0], (byte)intConstants[0]);
        titleFont          = new BitmapFont(charset,       titleImageName,         standardDataPath,  intConstants[0], (byte)intConstants[0]);
        subtitleFont       = new BitmapFont(charset,       subtitleImageName,      standardDataPath,  intConstants[0], (byte)intConstants[0]);
        captionFont        = new BitmapFont(charset,       captionImageName,        standardDataPath,  intConstants[0], (byte)intConstants[0]);
        new BitmapFont(charset,      unusedImageName, standardDataPath,  intConstants[0], (byte)intConstants[0]);
        // The fonts from scoreDigits to footer share alternateDataPath, giving them a common glyph
        // layout of their own.
        scoreDigitsFont    = new BitmapFont(charset,       scoreImageName,   alternateDataPath, intConstants[0], (byte)intConstants[0]);
        timerFont          = new BitmapFont(charset,       timerImageName,   alternateDataPath, intConstants[0], (byte)intConstants[0]);
        hudFont            = new BitmapFont(charset,       hudImageName,     alternateDataPath, intConstants[0], (byte)intConstants[0]);
        menuFont           = new BitmapFont(charset,       menuImageName,    alternateDataPath, intConstants[0], (byte)intConstants[0]);
        labelFont          = new BitmapFont(charset,       labelImageName,         alternateDataPath, intConstants[0], (byte)intConstants[0]);
        alertFont          = new BitmapFont(charset,       alertImageName,   alternateDataPath, intConstants[0], (byte)intConstants[0]);
        tooltipFont        = new BitmapFont(charset,       tooltipImageName,       alternateDataPath, intConstants[0], (byte)intConstants[0]);
        footerFont         = new BitmapFont(charset,       footerImageName,        alternateDataPath, intConstants[0], (byte)intConstants[0]);
        // The only font built with intConstants[5] as its letter spacing instead of
        // intConstants[0].
        iconFont           = new BitmapFont(charset,       iconImageName,          iconDataPath,      intConstants[5], (byte)intConstants[0]);
        // These five use symbolCharset and symbolDataPath, so their character lookup and
        // rectangles are separate from the fonts above.
        smallFont          = new BitmapFont(symbolCharset,   smallImageName,   symbolDataPath,    intConstants[0], (byte)intConstants[0]);
        mediumFont         = new BitmapFont(symbolCharset,   mediumImageName,  symbolDataPath,    intConstants[0], (byte)intConstants[0]);
        largeFont          = new BitmapFont(symbolCharset,   largeImageName,   symbolDataPath,    intConstants[0], (byte)intConstants[0]);
        hugeFont           = new BitmapFont(symbolCharset,   hugeImageName,    symbolDataPath,    intConstants[0], (byte)intConstants[0]);
        symbolFont         = new BitmapFont(symbolCharset,   symbolImageName,  symbolDataPath,    intConstants[0], (byte)intConstants[0]);
    }

    /**
     * Any exception during loading is absorbed by the surrounding catch blocks, so construction
     * never throws; fields assigned before a failure keep their values and the rest stay at their
     * defaults.
     */
    private BitmapFont(final String glyphChars, final String imageName, final String dataPath, final int letterSpacing, final byte b) {
        try {
            this.glyphChars  = glyphChars;
            this.letterSpacing = letterSpacing;
            this.imageName   = imageName;
            DataInputStream dataInputStream = null;
            try
            {
                this.loadImage();
                try
                {
                    // Each glyph is stored as four shorts: x, y, width, height in the atlas
                    dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(dataPath));
                    // The first short in the resource is the glyph count; after it come that many
                    // records of four shorts each.
                    this.glyphRects = new int[dataInputStream.readShort()][];
                    for (int i = intConstants[0]; i < this.glyphRects.length; ++i)
                    {
                        this.glyphRects[i] = new int[intConstants[1]];
                        this.glyphRects[i][intConstants[0]] = dataInputStream.readShort();
                        this.glyphRects[i][intConstants[2]] = dataInputStream.readShort();
                        this.glyphRects[i][intConstants[3]] = dataInputStream.readShort();
                        this.glyphRects[i][intConstants[4]] = dataInputStream.readShort();
                        // Overwritten on every pass, so after the loop it holds the fourth value
                        // of the final record, for example 9 if the last record is (40, 0, 6, 9).
                        this.lineHeight = this.glyphRects[i][intConstants[4]];
                    }
                }
                catch (Exception ex)
                {
                    dataInputStream.close();
                }
            }
            catch (Exception ex)
            {}
        }
        catch (Exception ex)
        {}
    }

    /**
     * Drops the atlas reference so the image can be reclaimed; call loadImage before drawing with
     * this font again.
     */
    public final void releaseImage() 
    {
        this.atlasImage = null;
    }

    public final int getLineHeight()
    {
        return this.lineHeight;
    }

    /**
     * Splits text into lines no wider than maxWidth by building each line one character at a time
     * and measuring it with getStringWidth. An empty text returns an empty list.
     */
    public final ObjectList wrapText(final String text, final int maxWidth)
    {
        final ObjectList lines = new ObjectList();
        String line = "";
        for (int i = intConstants[0]; i < text.length(); ++i)
        {
            // A character equal to intConstants[7] ends the current line as it stands, even if the
            // line is empty.
            if (text.charAt(i) == intConstants[7])
            {
                lines.addElement(line);
                line = "";
            }
            else
            {
                line = String.valueOf(line) + String.valueOf(text.charAt(i));
                // Re-measures the whole line after each added character, so wrapping costs time
                // proportional to the square of the line length.
                if (this.getStringWidth(line) > maxWidth)
                {
                    // Break at the last space, or just before the overflowing character if there is none
                    int breakIndex;
                    for (breakIndex = line.length() - intConstants[2]; breakIndex >= 0 && line.charAt(breakIndex) != intConstants[8]; breakIndex--) {}
                    if (breakIndex < 0)
                    {
                        // No break character was found, so the line is cut just before the
                        // overflowing character; the extra decrement of i cancels the later offset
                        // so that character is scanned again.
                        breakIndex = Math.max(line.length() - intConstants[2], intConstants[2]);
                        i -= intConstants[2];
                    }
                    lines.addElement(line.substring(intConstants[0], breakIndex));
                    // Rewinds i by the characters after breakIndex. If the line began at text
                    // index s, the next index scanned is s + breakIndex + intConstants[2], or s +
                    // breakIndex in the no-break case, so the cut-off characters are read again
                    // for the next line.
                    i = i - (line.length() - breakIndex) + intConstants[2];
                    line = "";
                }
                // Only the text's final character flushes the remaining line, and only if it is
                // not blank after trim; blank trailing content adds no line.
                if (i == text.length() - intConstants[2] && !line.trim().equals(""))
                {
                    lines.addElement(line);
                }
            }
        }
        return lines;
    }

    /**
     * Loads the atlas named by imageName through GameScreen and replaces any current atlas.
     */
    public final void loadImage()
    {
        this.atlasImage = GameScreen.loadImage(this.imageName);
    }

    /**
     * Copies the list from wrapText into an array in the same order, calling toString on each
     * element.
     */
    public final String[] wrapTextLines(final String text, final int maxWidth)
    {
        final ObjectList lines = this.wrapText(text, maxWidth);
        final String[] result = new String[lines.size()];
        for (int i = intConstants[0]; i < lines.size(); ++i)
        {
            result[i] = lines.elementAt(i).toString();
        }
        return result;
    }

    /**
     * Draws each character's glyph from this font's atlas, starting from a position chosen by the
     * anchor, and advances by the same amounts that getStringWidth adds.
     */
    public final void drawText(final ScaledGraphics scaledGraphics, final String text, final int x, final int y, final int anchor)
    {
        final int length = text.length();
        int drawX;
        // Anchor 0 starts the text at x; anchor intConstants[2] subtracts the full width so the
        // text ends at x; any other value subtracts the width shifted right by intConstants[2].
        if (anchor == 0)
        {
            drawX = x;
        }
        else if (anchor == intConstants[2])
        {
            drawX = x - this.getStringWidth(text);
        }
        else
        {
            drawX = x - (this.getStringWidth(text) >> intConstants[2]);
        }
        for (int i = intConstants[0]; i < length; ++i)
        {
            // indexOf gives the glyph row; a result equal to intConstants[5] is redirected to
            // glyph intConstants[0].
            int index = this.glyphChars.indexOf(text.charAt(i));
            if (index == intConstants[5])
            {
                index = intConstants[0];
            }
            if (index >= 0)
            {
                scaledGraphics.drawRegion(this.atlasImage, this.glyphRects[index][intConstants[0]], this.glyphRects[index][intConstants[2]], this.glyphRects[index][intConstants[3]], this.glyphRects[index][intConstants[4]], intConstants[0], drawX, y, intConstants[6]);
            }
            // The advance is the third stored value of the glyph plus letterSpacing, so a string
            // placed by its measured width ends exactly where getStringWidth predicts.
            drawX += this.glyphRects[index][intConstants[3]] + this.letterSpacing;
        }
    }

    /**
     * Sums, for each character, the third stored glyph value plus letterSpacing; for example,
     * widths 5 and 6 with a spacing of 1 give 5+1+6+1 = 13, counting spacing after the last glyph
     * too.
     */
    public final int getStringWidth(final String text)
    {
        int width = intConstants[0];
        for (int i = intConstants[0]; i < text.length(); ++i)
        {
            int index = this.glyphChars.indexOf(text.charAt(i));
            if (index == intConstants[5])
            {
                index = intConstants[0];
            }
            width += this.glyphRects[index][intConstants[3]] + this.letterSpacing;
        }
        return width;
    }

    /**
     * Packs each group of four characters into one int, big-endian; for example the characters 0,
     * 0, 1, 2 give (1 << 8) | 2 = 258. Characters left over beyond a multiple of four are ignored.
     */
    private static void initIntConstants()
    {
        final String s = intConstantData;
        intConstants = new int[s.length() / 4];
        for (int i = 0; i < intConstants.length; ++i)
        {
            // Each character is shifted by a multiple of 8 bits and ORed in, so only character
            // values below 256 keep their bytes from overlapping.
            intConstants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Assigns the static names, resource paths, character sets and intConstantData through
     * decodeString; this must run first in the static block.
     */
    private static void initStrings()
    {
        charsetSource            = decodeString(new byte[]{-70, -60, 5, -74, 99, -101, 90, 100, 125, 3, 44, 51, -72, 67, -118, 108, 45, 7, -118, 108, 72, -47, 0, 51, 11, -4, -72, -11, -75, 106, -125, 58, 92, 110, -34, 32, -75, 61, -58, 91, 119, -12, -21, 69, 107, -38, -20, 72, 11, 34, 101, -105, 66, -44, 47, -123, 103, 29, 50, -107, 91, 112, -2, 1, 97, 53, -50, 125, -80, -118, 38, 32, 37, -86, -19, -11, -92, -109, 124, -42, 64, 73, -123, 62, -105, -75, 116, 106, -32, 42, 16, -37, 12, -54, 71, 6, -80, -77, 85, 14, -39, 68, -65, -127, -47, -99, 100, 92, 38, -40, 36, -42, -53, -29, 7, -7, 43, -8, 86, -77, 125, -95, -78, -34, -84, 42, -22, -72, -82, -11, 15, -31, 112, -20, 102, 99, -119, 125, -98, -14, -8, -113, 120, -120, 121, 59, -10, 89, 75, -90, 20, 21, 7, 60, 40, -101, 65, -88, -76, 22, 91, 115, -57, 105, -101, 88, -58, -61, -3, -118, -114, -67, -1, 88, 14, -48, -63, -123, -97, 125, 13, 114, -48, -55, -55, -70, 116, 51, 50, 57, -18, -55, 41, 88, 1, -25, 58, 74, -98, -103, -71, -16, 96, 109, 36, 18, -14, 77, -70, -27, 63, -47, -19, -110, 60, 105, 105, -50, 20, 83, -122, 104, -12, 118, 116, -4, -83, -121, 89, -60, 60, 11, 119, 44, 50, -123, -86, 112, -50, 16, 103, -94, -109, -39, -93, 116, -12, -18, 39, 93, 117, -5, 82, -120, 85, -25, 70, -86, -75, 46, -20, 36, -33, -20, -41, -115, 85, -27, -53, -43, 110, -15, -124, -69, 38, -39, -54, 59, -74, -112, 66, 90, 125, 126, 20, 3, 5, 70, -16, -32, -74, 71, -112, -85, 17, -43, -111, -78, 6, 46, 68, 51, -27, -74, 32, 32, 37, -98, 116, -6, 127, 73, 78, 25, -12, -77, -107, 72, -108, 57, 59, 19, -112, 73, -69, -119, -117, -73, -116, -46, -26, -47, -126, 109, 46, 48, 18, 120, -52, 25, -117, 93, 95, 67, 88, -18, 41, 71, -14, 58, 124, -55, -101, -77, 58, 7, -31, 68, -68, 82, -47, -121, 100, 35, -11, -40, 36, -71, -53, -29, 48, -7, 43, -55, 86, -77, 108, -63, -5, 85, 26, -61, -66, 64, -66, -11, 15, -54, -99, -126, 33, 89, 121, 53, -69, -43, -45, -22, 99, 26, 9, -30, -25, 1, -83, -46, 123, 5, 60, -38, -2, -6, -81, -98, -34, 32, 2, 85, -81, 94, 125, 34, -115, -7, 25, 89, -92, -29, 21, 23, -121, -66, -87, 65, -91, 31, -14, 84, -84, -12, -25, -100, -93, 21, -38, -27, -11, -20, 24, 1});
        defaultImageName         = decodeString(new byte[0]);
        standardDataPath        = decodeString(new byte[0]);
        boldImageName            = decodeString(new byte[0]);
        titleImageName           = decodeString(new byte[0]);
        subtitleImageName        = decodeString(new byte[0]);
        captionImageName          = decodeString(new byte[0]);
        unusedImageName  = decodeString(new byte[0]);
        scoreImageName           = decodeString(new byte[0]);
        alternateDataPath        = decodeString(new byte[0]);
        timerImageName           = decodeString(new byte[0]);
        hudImageName             = decodeString(new byte[0]);
        menuImageName            = decodeString(new byte[0]);
        labelImageName           = decodeString(new byte[0]);
        alertImageName           = decodeString(new byte[0]);
        tooltipImageName             = decodeString(new byte[0]);
        footerImageName              = decodeString(new byte[0]);
        iconImageName              = decodeString(new byte[0]);
        iconDataPath               = decodeString(new byte[0]);
        symbolCharset             = decodeString(new byte[0]);
        smallImageName             = decodeString(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 16, -14, -93, 62, 87, 51, 106, -100, 1, 56, 69, -108});
        symbolDataPath            = decodeString(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 101, 122});
        mediumImageName            = decodeString(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 11, -14, -85, 124, 84, -54, 83, -107, -121});
        largeImageName             = decodeString(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 6, -3, -86, 55, 86, -118, -88, -98, -2, -128, 57});
        hugeImageName              = decodeString(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 22, -9, -82, -58, 89, -118, -88, -98, -2, 122, 95});
        symbolImageName            = decodeString(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 14, -3, -106, 60, 95, -63, 106, -100, 1, 56, -102, 78});
        intConstantData          = decodeString(new byte[0]);
    }
    
    /**
     * Draws two copies offset by intConstants[2] to the right and downward from outlineFont's
     * atlas, then this font's glyph on top. The rectangles come from this font, so outlineFont's
     * atlas must use the same layout, as fonts built from the same data path do.
     */
    public final void drawOutlined(final ScaledGraphics scaledGraphics, final String text, final int x, final int y, final int anchor, final BitmapFont outlineFont)
    {
        final int length = text.length();
        int drawX;
        if (anchor == 0)
        {
            drawX = x;
        }
        else if (anchor == intConstants[2])
        {
            drawX = x - this.getStringWidth(text);
        }
        else
        {
            drawX = x - (this.getStringWidth(text) >> intConstants[2]);
        }
        for (int i = intConstants[0]; i < length; ++i)
        {
            int index = this.glyphChars.indexOf(text.charAt(i));
            if (index == intConstants[5])
            {
                index = intConstants[0];
            }
            if (index >= 0)
            {
                // Both outline copies go down before the main glyph, so the main glyph is drawn
                // over them.
                scaledGraphics.drawRegion(outlineFont.atlasImage, this.glyphRects[index][intConstants[0]], this.glyphRects[index][intConstants[2]], this.glyphRects[index][intConstants[3]], this.glyphRects[index][intConstants[4]], intConstants[0], drawX + intConstants[2], y, intConstants[6]);
                scaledGraphics.drawRegion(outlineFont.atlasImage, this.glyphRects[index][intConstants[0]], this.glyphRects[index][intConstants[2]], this.glyphRects[index][intConstants[3]], this.glyphRects[index][intConstants[4]], intConstants[0], drawX, y + intConstants[2], intConstants[6]);
                scaledGraphics.drawRegion(this.atlasImage, this.glyphRects[index][intConstants[0]], this.glyphRects[index][intConstants[2]], this.glyphRects[index][intConstants[3]], this.glyphRects[index][intConstants[4]], intConstants[0], drawX, y, intConstants[6]);
            }
            // The advance ignores the outline offset, so outlined text is measured by
            // getStringWidth like plain text.
            drawX += this.glyphRects[index][intConstants[3]] + this.letterSpacing;
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded text
    private static String decodeString(final byte[] encoded)
    {
        // Everything except the final two checksum bytes is payload.
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i)
        {
            // Each payload byte is XORed with a value derived from its position and with key
            // bytes, then a key byte is subtracted, all kept within 0..255.
            decoded[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j)
        {
            // The checksum multiplies by 31 and adds each decoded byte, kept to 16 bits; for
            // example the bytes 65, 66 give 65*31+66 = 2081, which is 0x0821, so the trailing
            // bytes would have to be 0x08, 0x21.
            checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is the two trailing bytes read big-endian; on a mismatch the result
        // is an empty string, not an exception.
        if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            // The payload is decoded as UTF-8; a decoding failure also gives an empty string.
            final String s = new String(decoded, 0, length, "UTF-8");
            return s;
        } 
        catch (Exception ex)
        {
            return "";
        }
    }
}
