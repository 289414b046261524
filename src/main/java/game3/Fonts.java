/*
 * Draws and measures bitmap text: each instance pairs a character string with per-glyph rectangles
 * read from a resource stream and an image fetched through GameScreen, and the static initializer
 * builds a fixed set of shared instances. Static setup runs in a set order: the string table is
 * filled first, then the integer table is unpacked from one of those strings, and only then are
 * the fonts built, because the constructor and the text methods index that table. measureWidth
 * sums glyph advances. wrapText and wrapLines use it to break text to a width, and drawText and
 * drawTextOutlined use it to align text before blitting each glyph through ScaledGraphics.
 * releaseImage drops a font's image and loadImage fetches it again.
 */
package game3;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * One bitmap font: the glyph for a character is found by its position in the charset and cut out
 * of the shared glyph image by its rectangle.
 */
public final class Fonts
{
    /**
     * Shared fonts, each assigned once by the static initializer below and not reassigned in this
     * class.
     */
    public static Fonts fontTiny;
    public static Fonts fontSmall;
    public static Fonts fontMedium;
    public static Fonts fontLarge;
    public static Fonts fontHuge;
    public static Fonts fontBoldSmall;
    public static Fonts fontBoldLarge;
    public static Fonts fontDigitsSmall;
    public static Fonts fontDigitsMedium;
    public static Fonts fontDigitsLarge;
    public static Fonts fontItalicSmall;
    public static Fonts fontBoldMedium;
    public static Fonts fontItalicLarge;
    public static Fonts fontSymbols;
    public static Fonts fontOutlineA;
    public static Fonts fontOutlineB;
    public static Fonts fontOutlineC;
    public static Fonts fontOutlineD;
    public static Fonts fontOutlineE;
    /**
     * A character's position in this string is its glyph index. Lookups use indexOf, so a
     * character listed twice always maps to its first position.
     */
    private String charset;
    // one entry per glyph: x, y, width, height inside the glyph image
    private int[][] glyphRects;
    private Image glyphImage;
    /**
     * Taken from the last glyph rectangle the constructor reads, not a maximum over all glyphs. It
     * stays zero if the resource holds no glyphs.
     */
    private int lineHeight;
    /**
     * Added after every glyph, the last one included, by measureWidth and both draw methods, so
     * widths and positions always agree.
     */
    private int letterSpacing;
    /**
     * Kept so that loadImage can fetch the image again after releaseImage.
     */
    private String imageName;
    /**
     * Filled by initStringData. It must be set before initConstants runs and before any font is
     * constructed.
     */
    private static String charsetData;
    private static String tinyImageName;
    private static String smallImageName;
    private static String mediumImageName;
    private static String largeImageName;
    private static String hugeImageName;
    private static String spareImageName;
    private static String digitsSmallImageName;
    private static String digitsMediumImageName;
    private static String digitsLargeImageName;
    private static String boldSmallImageName;
    private static String boldMediumImageName;
    private static String boldLargeImageName;
    private static String italicSmallImageName;
    private static String italicLargeImageName;
    private static String symbolsImageName;
    private static String outlineAImageName;
    private static String outlineBImageName;
    private static String outlineCImageName;
    private static String outlineDImageName;
    private static String outlineEImageName;
    /**
     * Source text that initConstants unpacks into the constants table.
     */
    private static String constantData;
    private static String fontCharset;
    private static String latinResourcePath;
    private static String extendedResourcePath;
    private static String outlineResourcePath;
    private static String symbolResourcePath;
    private static String symbolCharset;
    /**
     * Shared integer table. Glyph rectangle slots, alignment codes, and the characters wrapText
     * breaks on are all read from it, so reordering it changes every font.
     */
    private static int[] constants;
    private static int guard;

    /**
     * Strings come first because initConstants reads constantData, and constants must exist before
     * any constructor indexes it.
     */
    static
    {
        initStringData();
        initConstants();
        // Charset shared by every non-outline font built below.
        Fonts.fontCharset = Fonts.charsetData;
        Fonts.fontTiny = new Fonts(Fonts.fontCharset, Fonts.tinyImageName, Fonts.latinResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontSmall = new Fonts(Fonts.fontCharset, Fonts.smallImageName, Fonts.latinResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontMedium = new Fonts(Fonts.fontCharset, Fonts.mediumImageName, Fonts.latinResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontLarge = new Fonts(Fonts.fontCharset, Fonts.largeImageName, Fonts.latinResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontHuge = new Fonts(Fonts.fontCharset, Fonts.hugeImageName, Fonts.latinResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        new Fonts(Fonts.fontCharset, Fonts.spareImageName, Fonts.latinResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontDigitsSmall = new Fonts(Fonts.fontCharset, Fonts.digitsSmallImageName, Fonts.extendedResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontDigitsMedium = new Fonts(Fonts.fontCharset, Fonts.digitsMediumImageName, Fonts.extendedResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontDigitsLarge = new Fonts(Fonts.fontCharset, Fonts.digitsLargeImageName, Fonts.extendedResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontBoldSmall = new Fonts(Fonts.fontCharset, Fonts.boldSmallImageName, Fonts.extendedResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontBoldMedium = new Fonts(Fonts.fontCharset, Fonts.boldMediumImageName, Fonts.extendedResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontBoldLarge = new Fonts(Fonts.fontCharset, Fonts.boldLargeImageName, Fonts.extendedResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontItalicSmall = new Fonts(Fonts.fontCharset, Fonts.italicSmallImageName, Fonts.extendedResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontItalicLarge = new Fonts(Fonts.fontCharset, Fonts.italicLargeImageName, Fonts.extendedResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        // The symbols font takes its letter spacing from constants[5], while every other font here
        // passes constants[0].
        Fonts.fontSymbols = new Fonts(Fonts.fontCharset, Fonts.symbolsImageName, Fonts.symbolResourcePath, Fonts.constants[5], (byte) Fonts.constants[0]);
        // Outline fonts use a different charset and rectangle resource from the text fonts above.
        Fonts.fontOutlineA = new Fonts(Fonts.symbolCharset, Fonts.outlineAImageName, Fonts.outlineResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontOutlineB = new Fonts(Fonts.symbolCharset, Fonts.outlineBImageName, Fonts.outlineResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontOutlineC = new Fonts(Fonts.symbolCharset, Fonts.outlineCImageName, Fonts.outlineResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontOutlineD = new Fonts(Fonts.symbolCharset, Fonts.outlineDImageName, Fonts.outlineResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
        Fonts.fontOutlineE = new Fonts(Fonts.symbolCharset, Fonts.outlineEImageName, Fonts.outlineResourcePath, Fonts.constants[0], (byte) Fonts.constants[0]);
    }

    /**
     * Loads the image, then reads the rectangle table: a short glyph count followed by four shorts
     * per glyph. Exceptions are swallowed, so a font whose resource fails still exists, with
     * whatever fields were set before the failure.
     */
    private Fonts(final String charset, final String imageName, final String resourcePath, final int letterSpacing, final byte b)
    {
        try
        {
            this.charset = charset;
            this.letterSpacing = letterSpacing;
            this.imageName = imageName;
            DataInputStream dataInputStream = null;
            // The image is fetched before the rectangles are read, so it stays loaded even if
            // reading the resource fails.
            this.loadImage();
            try
            {
                dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(resourcePath));
                // The first short in the stream sets how many glyph rows exist. It should match
                // the charset length so that indexOf results stay in range.
                this.glyphRects = new int[dataInputStream.readShort()][];
                for (int glyph = Fonts.constants[0]; glyph < this.glyphRects.length; ++glyph)
                {
                    // Each row has constants[1] slots. The four reads below fill the slots at
                    // constants[0], [2], [3] and [4], in the x, y, width, height order noted on
                    // glyphRects.
                    this.glyphRects[glyph] = new int[Fonts.constants[1]];
                    this.glyphRects[glyph][Fonts.constants[0]] = dataInputStream.readShort();
                    this.glyphRects[glyph][Fonts.constants[2]] = dataInputStream.readShort();
                    this.glyphRects[glyph][Fonts.constants[3]] = dataInputStream.readShort();
                    this.glyphRects[glyph][Fonts.constants[4]] = dataInputStream.readShort();
                    // Overwritten on every glyph, so the last row read decides the line height.
                    this.lineHeight = this.glyphRects[glyph][Fonts.constants[4]];
                }
            }
            catch (Exception e)
            {
                // On a read failure the stream is closed, and any rows not yet filled stay null.
                try
                {
                    dataInputStream.close();
                }
                catch (IOException closeException) {}
            }
        }
        catch (Exception outer) {}
    }

    public final void releaseImage()
    {
        if (Fonts.guard != Fonts.guard) {
            int ignored = Fonts.guard;
        }
        // Any draw after this hands a null image to ScaledGraphics until loadImage runs again.
        this.glyphImage = null;
    }

    public final int getLineHeight()
    {
        if (Fonts.guard != Fonts.guard) {
            int ignored = Fonts.guard;
        }
        // Value fixed by the constructor from the last glyph row.
        return this.lineHeight;
    }

    /**
     * Splits text into lines no wider than maxWidth, measuring the growing line after each added
     * character. When a line overflows, it breaks at the last constants[8] character, or else near
     * the end of the line. The loop index is then moved back so the characters after the break are
     * read again into the next line.
     */
    public final SyncVector wrapText(final String text, final int maxWidth)
    {
        if (Fonts.guard != Fonts.guard) {
            int ignored = Fonts.guard;
        }
        final SyncVector lines = new SyncVector();
        String line = "";
        for (int i = Fonts.constants[0]; i < text.length(); ++i)
        {
            // A constants[7] character ends the current line at once, even if it is empty, and is
            // not copied into any line.
            if (text.charAt(i) == Fonts.constants[7])
            {
                lines.addElement(line);
                line = "";
            }
            else
            {
                line += text.charAt(i);
                // The whole line is measured again on each character, so the cost grows with the
                // square of the line length.
                if (this.measureWidth(line) > maxWidth)
                {
                    // break at the last separator, or just before the overflowing character
                    int splitAt;
                    // Scans back from the character before the overflowing one, looking for the
                    // break character.
                    for (splitAt = line.length() - Fonts.constants[2]; splitAt >= 0 && line.charAt(splitAt) != Fonts.constants[8]; --splitAt) {}
                    // With no break character, the split falls just before the overflowing
                    // character, but no earlier than constants[2]. The extra step back of i lets
                    // the re-read land on the right character.
                    if (splitAt < 0) {
                        splitAt = Math.max(line.length() - Fonts.constants[2], Fonts.constants[2]);
                        i -= Fonts.constants[2];
                    }
                    // The line is cut at splitAt, and the break character itself starts the
                    // remainder.
                    lines.addElement(line.substring(Fonts.constants[0], splitAt));
                    // i moves back by the number of characters after the split, then forward by
                    // constants[2], so the loop's increment resumes right after the emitted text.
                    i = i - (line.length() - splitAt) + Fonts.constants[2];
                    line = "";
                }
                // The leftover line is added only when the last character has been read and the
                // line is not blank. A trailing line of only spaces is dropped, and so is a line
                // closed by a final break character.
                if (i == text.length() - Fonts.constants[2] && !line.trim().equals("")) {
                    lines.addElement(line);
                }
            }
        }
        return lines;
    }

    public final void loadImage()
    {
        if (Fonts.guard != Fonts.guard) {
            int ignored = Fonts.guard;
        }
        // Fetches the image through GameScreen by the stored name. Both draw methods need this to
        // have run.
        this.glyphImage = GameScreen.loadImage(this.imageName);
    }

    /**
     * Same lines as wrapText in the same order, copied into an array through each element's
     * toString.
     */
    public final String[] wrapLines(final String text, final int maxWidth)
    {
        if (Fonts.guard != Fonts.guard) {
            int ignored = Fonts.guard;
        }
        final SyncVector lines = this.wrapText(text, maxWidth);
        final String[] result = new String[lines.size()];
        for (int i = Fonts.constants[0]; i < lines.size(); ++i) {
            result[i] = lines.elementAt(i).toString();
        }
        return result;
    }

    /**
     * Draws text whose anchor point is x: anchor 0 draws from x, anchor equal to constants[2] ends
     * at x, and any other value centres on x. Glyphs are blitted from this font's image one after
     * another.
     */
    public final void drawText(final ScaledGraphics scaledGraphics, final String text, int x, final int y, final int anchor)
    {
        if (Fonts.guard != Fonts.guard) {
            int ignored = Fonts.guard;
        }
        final int length = text.length();
        // Alignment uses measureWidth, so the right and centre cases include the spacing that
        // follows the last glyph.
        if (anchor == 0) {
            x = x;
        } else if (anchor == Fonts.constants[2]) {
            x -= this.measureWidth(text);
        } else {
            x -= this.measureWidth(text) >> Fonts.constants[2];
        }
        for (int i = Fonts.constants[0]; i < length; ++i)
        {
            int indexOf;
            if ((indexOf = this.charset.indexOf(text.charAt(i))) == Fonts.constants[5]) {
                indexOf = Fonts.constants[0];
            }
            // Only indexes that pass this check are drawn, but the advance below runs for every
            // character.
            if (indexOf >= 0) {
                scaledGraphics.drawRegionTile(this.glyphImage, this.glyphRects[indexOf][Fonts.constants[0]], this.glyphRects[indexOf][Fonts.constants[2]], this.glyphRects[indexOf][Fonts.constants[3]], this.glyphRects[indexOf][Fonts.constants[4]], Fonts.constants[0], x, y, Fonts.constants[6]);
            }
            // The advance uses the same slot and spacing as measureWidth, which keeps aligned text
            // from drifting.
            x += this.glyphRects[indexOf][Fonts.constants[3]] + this.letterSpacing;
        }
    }

    /**
     * Sums, for each character, the rectangle entry at constants[3] plus letterSpacing. For two
     * glyphs with entries 5 and 6 and a spacing of 1, the width is 5+1+6+1 = 13. An empty string
     * gives 0.
     */
    public final int measureWidth(final String text)
    {
        if (Fonts.guard != Fonts.guard) {
            int ignored = Fonts.guard;
        }
        int width = Fonts.constants[0];
        for (int i = Fonts.constants[0]; i < text.length(); ++i)
        {
            int indexOf;
            if ((indexOf = this.charset.indexOf(text.charAt(i))) == Fonts.constants[5]) {
                indexOf = Fonts.constants[0];
            }
            width += this.glyphRects[indexOf][Fonts.constants[3]] + this.letterSpacing;
        }
        return width;
    }

    // every four characters of the constant data form one big-endian int
    private static void initConstants()
    {
        if (Fonts.guard != Fonts.guard) {
            int ignored = Fonts.guard;
        }
        final String data = Fonts.constantData;
        // Integer division drops any trailing characters that don't fill a group of four.
        Fonts.constants = new int[data.length() / 4];
        for (int i = 0; i < Fonts.constants.length; ++i) {
            // For example, the characters with codes 0, 0, 1, 2 give (1<<8)|2 = 258.
            Fonts.constants[i] = (data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
        }
    }

    /**
     * Fills every static string the fonts need. The static initializer must call it before
     * initConstants.
     */
    private static void initStringData()
    {
        if (Fonts.guard != Fonts.guard) {
            int ignored = Fonts.guard;
        }
        // Character table for the text fonts. The position of each character selects its glyph
        // row.
        Fonts.charsetData = decodeString(new byte[]{
                -70, -60, 5, -74, 99, -101, 90, 100, 125, 3,
                44, 51, -72, 67, -118, 108, 45, 7, -118, 108,
                72, -47, 0, 51, 11, -4, -72, -11, -75, 106,
                -125, 58, 92, 110, -34, 32, -75, 61, -58, 91,
                119, -12, -21, 69, 107, -38, -20, 72, 11, 34,
                101, -105, 66, -44, 47, -123, 103, 29, 50, -107,
                91, 112, -2, 1, 97, 53, -50, 125, -80, -118,
                38, 32, 37, -86, -19, -11, -92, -109, 124, -42,
                64, 73, -123, 62, -105, -75, 116, 106, -32, 42,
                16, -37, 12, -54, 71, 6, -80, -77, 85, 14,
                -39, 68, -65, -127, -47, -99, 100, 92, 38, -40,
                36, -42, -53, -29, 7, -7, 43, -8, 86, -77,
                125, -95, -78, -34, -84, 42, -22, -72, -82, -11,
                15, -31, 112, -20, 102, 99, -119, 125, -98, -14,
                -8, -113, 120, -120, 121, 59, -10, 89, 75, -90,
                20, 21, 7, 60, 40, -101, 65, -88, -76, 22,
                91, 115, -57, 105, -101, 88, -58, -61, -3, -118,
                -114, -67, -1, 88, 14, -48, -63, -123, -97, 125,
                13, 114, -48, -55, -55, -70, 116, 51, 50, 57,
                -18, -55, 41, 88, 1, -25, 58, 74, -98, -103,
                -71, -16, 96, 109, 36, 18, -14, 77, -70, -27,
                63, -47, -19, -110, 60, 105, 105, -50, 20, 83,
                -122, 104, -12, 118, 116, -4, -83, -121, 89, -60,
                60, 11, 119, 44, 50, -123, -86, 112, -50, 16,
                103, -94, -109, -39, -93, 116, -12, -18, 39, 93,
                117, -5, 82, -120, 85, -25, 70, -86, -75, 46,
                -20, 36, -33, -20, -41, -115, 85, -27, -53, -43,
                110, -15, -124, -69, 38, -39, -54, 59, -74, -112,
                66, 90, 125, 126, 20, 3, 5, 70, -16, -32,
                -74, 71, -112, -85, 17, -43, -111, -78, 6, 46,
                68, 51, -27, -74, 32, 32, 37, -98, 116, -6,
                127, 73, 78, 25, -12, -77, -107, 72, -108, 57,
                59, 19, -112, 73, -69, -119, -117, -73, -116, -46,
                -26, -47, -126, 109, 46, 48, 18, 120, -52, 25,
                -117, 93, 95, 67, 88, -18, 41, 71, -14, 58,
                124, -55, -101, -77, 58, 7, -31, 68, -68, 82,
                -47, -121, 100, 35, -11, -40, 36, -71, -53, -29,
                48, -7, 43, -55, 86, -77, 108, -63, -5, 85,
                26, -61, -66, 64, -66, -11, 15, -54, -99, -126,
                33, 89, 121, 53, -69, -43, -45, -22, 99, 26,
                9, -30, -25, 1, -83, -46, 123, 5, 60, -38,
                -2, -6, -81, -98, -34, 32, 2, 85, -81, 94,
                125, 34, -115, -7, 25, 89, -92, -29, 21, 23,
                -121, -66, -87, 65, -91, 31, -14, 84, -84, -12,
                -25, -100, -93, 21, -38, -27, -11, -20, 24, 1 });
        Fonts.tinyImageName = decodeString(new byte[]{});
        Fonts.latinResourcePath = decodeString(new byte[]{});
        Fonts.smallImageName = decodeString(new byte[]{});
        Fonts.mediumImageName = decodeString(new byte[]{});
        Fonts.largeImageName = decodeString(new byte[]{});
        Fonts.hugeImageName = decodeString(new byte[]{});
        Fonts.spareImageName = decodeString(new byte[]{});
        Fonts.digitsSmallImageName = decodeString(new byte[]{});
        Fonts.extendedResourcePath = decodeString(new byte[]{});
        Fonts.digitsMediumImageName = decodeString(new byte[]{});
        Fonts.digitsLargeImageName = decodeString(new byte[]{});
        Fonts.boldSmallImageName = decodeString(new byte[]{});
        Fonts.boldMediumImageName = decodeString(new byte[]{});
        Fonts.boldLargeImageName = decodeString(new byte[]{});
        Fonts.italicSmallImageName = decodeString(new byte[]{});
        Fonts.italicLargeImageName = decodeString(new byte[]{});
        Fonts.symbolsImageName = decodeString(new byte[]{});
        Fonts.symbolResourcePath = decodeString(new byte[]{});
        Fonts.symbolCharset = decodeString(new byte[]{});
        // Image names for the outline fonts, one per outline style, which all share
        // outlineResourcePath.
        Fonts.outlineAImageName = decodeString(new byte[]{ -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 16, -14, -93, 62, 87, 51, 106, -100, 1, 56, 69, -108 });
        Fonts.outlineResourcePath = decodeString(new byte[]{ -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 101, 122 });
        Fonts.outlineBImageName = decodeString(new byte[]{ -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 11, -14, -85, 124, 84, -54, 83, -107, -121 });
        Fonts.outlineCImageName = decodeString(new byte[]{ -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 6, -3, -86, 55, 86, -118, -88, -98, -2, -128, 57 });
        Fonts.outlineDImageName = decodeString(new byte[]{ -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 22, -9, -82, -58, 89, -118, -88, -98, -2, 122, 95 });
        Fonts.outlineEImageName = decodeString(new byte[]{ -83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 14, -3, -106, 60, 95, -63, 106, -100, 1, 56, -102, 78 });
        Fonts.constantData = decodeString(new byte[]{});
    }

    /**
     * Same alignment and advance as drawText, but each glyph is first drawn from outlineFont's
     * image, offset by constants[2] right and then down, and then drawn from this font's image on
     * top. outlineFont's image must use this font's glyph layout and must be loaded.
     */
    public final void drawTextOutlined(final ScaledGraphics scaledGraphics, final String text, int x, final int y, final int anchor, final Fonts outlineFont)
    {
        if (Fonts.guard != Fonts.guard) {
            int ignored = Fonts.guard;
        }
        final int length = text.length();
        if (anchor == 0) {
            x = x;
        } else if (anchor == Fonts.constants[2]) {
            x -= this.measureWidth(text);
        } else {
            x -= this.measureWidth(text) >> Fonts.constants[2];
        }
        for (int i = Fonts.constants[0]; i < length; ++i)
        {
            int indexOf;
            if ((indexOf = this.charset.indexOf(text.charAt(i))) == Fonts.constants[5]) {
                indexOf = Fonts.constants[0];
            }
            if (indexOf >= 0)
            {
                // The two offset copies are drawn before the main glyph so that the main glyph
                // covers them.
                scaledGraphics.drawRegionTile(outlineFont.glyphImage, this.glyphRects[indexOf][Fonts.constants[0]], this.glyphRects[indexOf][Fonts.constants[2]], this.glyphRects[indexOf][Fonts.constants[3]], this.glyphRects[indexOf][Fonts.constants[4]], Fonts.constants[0], x + Fonts.constants[2], y, Fonts.constants[6]);
                scaledGraphics.drawRegionTile(outlineFont.glyphImage, this.glyphRects[indexOf][Fonts.constants[0]], this.glyphRects[indexOf][Fonts.constants[2]], this.glyphRects[indexOf][Fonts.constants[3]], this.glyphRects[indexOf][Fonts.constants[4]], Fonts.constants[0], x, y + Fonts.constants[2], Fonts.constants[6]);
                // The main glyph is drawn last, at the unshifted position.
                scaledGraphics.drawRegionTile(this.glyphImage, this.glyphRects[indexOf][Fonts.constants[0]], this.glyphRects[indexOf][Fonts.constants[2]], this.glyphRects[indexOf][Fonts.constants[3]], this.glyphRects[indexOf][Fonts.constants[4]], Fonts.constants[0], x, y, Fonts.constants[6]);
            }
            x += this.glyphRects[indexOf][Fonts.constants[3]] + this.letterSpacing;
        }
    }

    // the last two bytes hold a 16-bit checksum of the decoded text
    private static String decodeString(final byte[] encoded)
    {
        if (Fonts.guard != Fonts.guard) {
            int ignored = Fonts.guard;
        }
        // The output is two bytes shorter than the input because the last two bytes are the
        // checksum.
        final byte[] decoded = new byte[encoded.length - 2];
        final byte[] key = {};
        for (int i = 0; i < decoded.length; ++i) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        // The checksum is a rolling hash over the decoded bytes, kept to 16 bits at each step.
        int checksum = 0;
        for (int j = 0; j < decoded.length; ++j) {
            // For decoded bytes 65 and 66: the first step gives 65, and the second gives 65*31+66
            // = 2081.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian. 2081 must appear as the bytes 8 and 33 (8*256+33).
        // Any mismatch yields an empty string instead of text.
        if (checksum != ((encoded[decoded.length] & 0xFF) << 8 | (encoded[decoded.length + 1] & 0xFF))) {
            return "";
        }
        try
        {
            // The bytes are read as UTF-8. An encoding failure also falls back to an empty string.
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
