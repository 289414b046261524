/*
 * Loads the game's bitmap fonts and uses them to measure, wrap and draw text. Each font pairs a
 * charset string with one image and a binary descriptor of per-glyph rectangles, and a character's
 * position in the charset selects its rectangle. The static initializer first fills the static
 * path and charset strings and the integer table read through M, then builds the shared fonts from
 * them. Drawing walks a string glyph by glyph, advancing by each glyph's stored width plus the
 * font's spacing, and the wrapping code uses the same width sum to decide where lines break.
 */
package game12;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont {

    /**
     * Glyph lookup string: the index of a character here is the row of glyphRects used for it, so
     * its order must match the descriptor file.
     */
    private String charset;
    /**
     * Extra pixels added after every glyph's own width, in both measuring and drawing.
     */
    private int glyphSpacing;

    /**
     * Source image for drawRegion; null after clearImage until loadImage runs again.
     */
    private Image glyphImage;

    private String imagePath;

    /**
     * One row per glyph, each holding four shorts from the descriptor; slot M(3) is used as the
     * glyph's advance width and slot M(4) as its height.
     */
    private int[][] glyphRects;
    /**
     * Height taken from the last glyph row read, so it assumes all glyphs share one height.
     */
    private int glyphHeight;

    public static BitmapFont regularFont;
    public static BitmapFont tinyFont;
    public static BitmapFont digitFont;
    public static BitmapFont smallFont;
    public static BitmapFont titleFont;
    public static BitmapFont wideFont;
    public static BitmapFont headerFont;
    public static BitmapFont boldFont;
    public static BitmapFont accentFont;
    public static BitmapFont hintFont;
    public static BitmapFont menuFont;
    public static BitmapFont labelFont;
    public static BitmapFont bodyFont;
    public static BitmapFont captionFont;
    public static BitmapFont infoFont;
    public static BitmapFont noteFont;
    public static BitmapFont statusFont;
    public static BitmapFont footerFont;
    public static BitmapFont symbolFont;

    /*
     * Integer constants, unpacked from numberPoolText by initNumericTable().
     */
    private static int[] numbers;
    /**
     * Short accessor into the integer table; it works only after initNumericTable has filled
     * numbers.
     */
    private static int M(int i) { return numbers[i]; }

    static {
        // initStrings must run first because initNumericTable reads numberPoolText, which it sets,
        // and the constructors below read the paths and charsets.
        initStrings();
        initNumericTable();
        BitmapFont.fontName = BitmapFont.mainCharset;
        BitmapFont.regularFont = new BitmapFont(BitmapFont.fontName, BitmapFont.regularImagePath, BitmapFont.baseDescriptorPath, M(0), (byte) M(0));
        BitmapFont.tinyFont = new BitmapFont(BitmapFont.fontName, BitmapFont.tinyImagePath, BitmapFont.baseDescriptorPath, M(0), (byte) M(0));
        BitmapFont.digitFont = new BitmapFont(BitmapFont.fontName, BitmapFont.digitImagePath, BitmapFont.baseDescriptorPath, M(0), (byte) M(0));
        BitmapFont.smallFont = new BitmapFont(BitmapFont.fontName, BitmapFont.smallImagePath, BitmapFont.baseDescriptorPath, M(0), (byte) M(0));
        BitmapFont.titleFont = new BitmapFont(BitmapFont.fontName, BitmapFont.titleImagePath, BitmapFont.baseDescriptorPath, M(0), (byte) M(0));
        new BitmapFont(BitmapFont.fontName, BitmapFont.spareImagePath, BitmapFont.baseDescriptorPath, M(0), (byte) M(0));
        BitmapFont.wideFont = new BitmapFont(BitmapFont.fontName, BitmapFont.wideImagePath, BitmapFont.altDescriptorPath, M(0), (byte) M(0));
        BitmapFont.headerFont = new BitmapFont(BitmapFont.fontName, BitmapFont.headerImagePath, BitmapFont.altDescriptorPath, M(0), (byte) M(0));
        BitmapFont.boldFont = new BitmapFont(BitmapFont.fontName, BitmapFont.boldImagePath, BitmapFont.altDescriptorPath, M(0), (byte) M(0));
        BitmapFont.accentFont = new BitmapFont(BitmapFont.fontName, BitmapFont.accentImagePath, BitmapFont.altDescriptorPath, M(0), (byte) M(0));
        BitmapFont.hintFont = new BitmapFont(BitmapFont.fontName, BitmapFont.hintImagePath, BitmapFont.altDescriptorPath, M(0), (byte) M(0));
        BitmapFont.menuFont = new BitmapFont(BitmapFont.fontName, BitmapFont.menuImagePath, BitmapFont.altDescriptorPath, M(0), (byte) M(0));
        BitmapFont.labelFont = new BitmapFont(BitmapFont.fontName, BitmapFont.labelImagePath, BitmapFont.altDescriptorPath, M(0), (byte) M(0));
        BitmapFont.bodyFont = new BitmapFont(BitmapFont.fontName, BitmapFont.bodyImagePath, BitmapFont.altDescriptorPath, M(0), (byte) M(0));
        // The symbol font alone takes its glyph spacing from M(5) rather than M(0).
        BitmapFont.symbolFont = new BitmapFont(BitmapFont.fontName, BitmapFont.symbolImagePath, BitmapFont.symbolDescriptorPath, M(5), (byte) M(0));
        // From here on fonts use the second charset and descriptor, so their glyph rows are
        // indexed by that charset instead of the main one.
        BitmapFont.captionFont = new BitmapFont(BitmapFont.extraCharset, BitmapFont.captionImagePath, BitmapFont.extraDescriptorPath, M(0), (byte) M(0));
        BitmapFont.infoFont = new BitmapFont(BitmapFont.extraCharset, BitmapFont.infoImagePath, BitmapFont.extraDescriptorPath, M(0), (byte) M(0));
        BitmapFont.noteFont = new BitmapFont(BitmapFont.extraCharset, BitmapFont.noteImagePath, BitmapFont.extraDescriptorPath, M(0), (byte) M(0));
        BitmapFont.statusFont = new BitmapFont(BitmapFont.extraCharset, BitmapFont.statusImagePath, BitmapFont.extraDescriptorPath, M(0), (byte) M(0));
        BitmapFont.footerFont = new BitmapFont(BitmapFont.extraCharset, BitmapFont.footerImagePath, BitmapFont.extraDescriptorPath, M(0), (byte) M(0));
    }

    /**
     * Any exception, including a missing resource, is swallowed, so a font can come back with a
     * null image or null or partial glyphRects; the final byte argument is not read.
     */
    private BitmapFont(final String charset, final String imagePath, final String descriptorPath, final int glyphSpacing, final byte b) {
        try {
            this.charset = charset;
            this.glyphSpacing = glyphSpacing;
            this.imagePath = imagePath;

            DataInputStream dataInputStream = null;

            // The image is loaded before the descriptor, so a font whose descriptor fails to read
            // still holds its image.
            loadImage();

            try {
                dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(descriptorPath));
                // The descriptor starts with a short glyph count, followed by four shorts per
                // glyph.
                this.glyphRects = new int[dataInputStream.readShort()][];
                for (int i = M(0); i < this.glyphRects.length; ++i) {
                    final int[] glyphRect = this.glyphRects[i] = new int[M(1)];

                    glyphRect[M(0)] = dataInputStream.readShort();
                    glyphRect[M(2)] = dataInputStream.readShort();
                    glyphRect[M(3)] = dataInputStream.readShort();
                    glyphRect[M(4)] = dataInputStream.readShort();

                    // Overwritten on every row, so the value kept is the height of the last glyph.
                    this.glyphHeight = glyphRect[M(4)];
                }
            } catch (Exception ex) {
                // the stream is only closed when reading fails
                try {
                    dataInputStream.close();
                } catch (IOException ex2) {
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Drops the image reference; drawText and drawTextShadowed need loadImage to be called again
     * before they are used.
     */
    public final void clearImage() {
        this.glyphImage = null;
    }
    public final int getGlyphHeight() {
        return this.glyphHeight;
    }

    /**
     * Splits s into lines no wider than n pixels, as measured by measureWidth, and returns them as
     * strings in a SyncVector.
     */
    public final SyncVector wrap(final String s, final int n) {
        String s2 = "";

        final SyncVector v;
        v = new SyncVector();

        for (int i = M(0); i < s.length(); ++i) {

            // A character equal to M(7) forces a line end, and is not itself kept in either line.
            if (s.charAt(i) == M(7)) {
                v.addElement(s2);
                s2 = "";
            } else {
                s2 = s2 + s.charAt(i);
                // Once the growing line exceeds n, a break point is searched for backwards from
                // the end.
                if (this.measureWidth(s2) > n) {
                    int n3;
                    // Scans back for the last character equal to M(8); n3 ends at its index or
                    // below zero if there is none.
                    for (n3 = s2.length() - M(2); n3 >= 0
                            && s2.charAt(n3) != M(8); --n3) {
                    }
                    // With no break character, the line is cut near its end and i is stepped back
                    // one more time so that the scan restarts just past the cut.
                    if (n3 < 0) {
                        n3 = Math.max(s2.length() - M(2), M(2));
                        i -= M(2);
                    }

                    v.addElement(s2.substring(M(0), n3));
                    // Rewinds i by the number of characters dropped after the break point, so
                    // those characters are scanned again to start the next line.
                    i = i - (s2.length() - n3) + M(2);
                    s2 = "";
                }

                // On the last character, any text still pending that is not blank is emitted as
                // the final line; a blank remainder is dropped.
                if (i == s.length() - M(2) && !s2.trim().equals("")) {
                    v.addElement(s2);
                }
            }
        }
        return v;
    }

    /**
     * Fetches the image through GameScreen.loadImage using the stored path; the constructor calls
     * this once, and it is needed again after clearImage.
     */
    public final void loadImage() {
        this.glyphImage = GameScreen.loadImage(this.imagePath);
    }

    /**
     * Same result as wrap, copied into an array of strings through toString.
     */
    public final String[] wrapLines(final String s, final int n) {
        final SyncVector wrap;
        final String[] array = new String[(wrap = this.wrap(s, n)).size()];
        for (int n2 = M(0); n2 < wrap.size(); ++n2) {
            array[n2] = wrap.elementAt(n2).toString();
        }
        return array;
    }

    /**
     * Draws s starting at x n and y n2; n3 picks the alignment: 0 starts at n, M(2) ends the text
     * at n, and any other value shifts it left by the width shifted right by M(2).
     */
    public final void drawText(final Canvas2D canvas2D, final String s, int n, final int n2, final int n3) {
        final int length = s.length();
        int n4;

        if (n3 == 0) {
            n4 = n;
        } else if (n3 == M(2)) {
            n4 = n - this.measureWidth(s);
        } else {
            n4 = n - (this.measureWidth(s) >> M(2));
        }
        for (int i = M(0); i < length; ++i) {


            int index;

            // A charset index equal to M(5) is replaced by M(0), so such characters use the first
            // glyph.
            if ((index = this.charset.indexOf(s.charAt(i))) == M(5)) {
                index = M(0);
            }

            if (index >= 0) {
                // Copies the glyph's rectangle from the font image to the pen position, using M(0)
                // and M(6) as the last two flag arguments.
                canvas2D.drawRegion(this.glyphImage, this.glyphRects[index][M(0)], this.glyphRects[index][M(2)], this.glyphRects[index][M(3)],
                        this.glyphRects[index][M(4)], M(0), n4, n2, M(6));
            }
            // The pen moves by the glyph width slot plus glyphSpacing, the same sum measureWidth
            // adds up.
            n4 += this.glyphRects[index][M(3)] + this.glyphSpacing;
        }
    }

    /**
     * Returns the pen advance for s as the sum, over all characters, of glyph width plus
     * glyphSpacing, so spacing is counted after the last glyph too; an empty string gives M(0).
     */
    public final int measureWidth(final String s) {

        int n;
        n = M(0);
        int index;
        for (int i = M(0); i < s.length(); ++i) {
            if ((index = this.charset.indexOf(s.charAt(i))) == M(5)) {
                index = M(0);
            }
            n += this.glyphRects[index][M(3)] + this.glyphSpacing;
        }
        return n;
    }

    /**
     * Packs each run of four characters of numberPoolText into one int, high character first, e.g.
     * characters with codes 0, 0, 1, 2 give (1 << 8) | 2 = 258; trailing characters beyond a
     * multiple of four are ignored.
     */
    private static void initNumericTable() {
        final String numberPoolText = BitmapFont.numberPoolText;
        final int count = numberPoolText.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (numberPoolText.charAt(i * 4) << 24)
                  | (numberPoolText.charAt(i * 4 + 1) << 16)
                  | (numberPoolText.charAt(i * 4 + 2) << 8)
                  |  numberPoolText.charAt(i * 4 + 3);
        }
    }

    private static final byte[] KEY = {};

    /**
     * The last two bytes of data hold a big-endian 16-bit checksum; the bytes before them are
     * transformed one by one using their position and KEY.
     */
    private static String decode(final byte[] data) {
        final int n = data.length - 2;
        final byte[] array = new byte[n];
        for (int i = 0; i < n; i++) {
            array[i] = (byte) (((data[i] & 0xFF)
                ^ ((i * 13) & 0xFF)
                ^ (KEY[(i * 7 + 3) & 15] & 0xFF)) - (KEY[i & 15] & 0xFF) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < n; i++) {
            // Rolling checksum over the transformed bytes, kept to 16 bits, e.g. bytes 1 then 2
            // give 1 * 31 + 2 = 33.
            cs = (cs * 31 + (array[i] & 0xFF)) & 0xFFFF;
        }
        final int stored = ((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion gives an empty string rather than an
        // exception.
        if (cs != stored) {
            return "";
        }
        try {
            return new String(array, 0, n, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    /**
     * Packed source of the integer table; see initNumericTable.
     */
    private static String numberPoolText;

    private static String noteImagePath;

    private static String infoImagePath;

    private static String captionImagePath;

    private static String extraCharset;

    private static String footerImagePath;

    private static String symbolDescriptorPath;

    private static String symbolImagePath;

    private static String bodyImagePath;

    private static String statusImagePath;

    private static String labelImagePath;

    private static String hintImagePath;
    private static String menuImagePath;

    private static String accentImagePath;

    private static String boldImagePath;

    private static String headerImagePath;

    private static String altDescriptorPath;

    private static String wideImagePath;

    private static String spareImagePath;

    private static String titleImagePath;

    private static String smallImagePath;

    private static String digitImagePath;

    private static String tinyImagePath;

    private static String regularImagePath;

    private static String baseDescriptorPath;
    private static String mainCharset;

    private static String extraDescriptorPath;

    private static String fontName;

    /**
     * Same placement as drawText, but first draws each glyph twice from the second font's image,
     * offset by M(2) to the right and then downward, and then draws this font's glyph on top; the
     * second font's image must share this font's glyph layout, because this font's rectangles are
     * used for both.
     */
    public final void drawTextShadowed(final Canvas2D canvas2D, final String s, int n, final int n2, final int n3, final BitmapFont bitmapFont) {
        final int length = s.length();
        int n4;
        if (n3 == 0) {
            n4 = n;
        } else if (n3 == M(2)) {
            n4 = n - this.measureWidth(s);
        } else {
            n4 = n - (this.measureWidth(s) >> M(2));
        }
        for (int i = M(0); i < length; ++i) {


            int index;

            if ((index = this.charset.indexOf(s.charAt(i))) == M(5)) {
                index = M(0);
            }
            if (index >= 0) {
                canvas2D.drawRegion(bitmapFont.glyphImage, this.glyphRects[index][M(0)], this.glyphRects[index][M(2)],
                        this.glyphRects[index][M(3)], this.glyphRects[index][M(4)], M(0), n4 + M(2), n2, M(6));
                canvas2D.drawRegion(bitmapFont.glyphImage, this.glyphRects[index][M(0)], this.glyphRects[index][M(2)],
                        this.glyphRects[index][M(3)], this.glyphRects[index][M(4)], M(0), n4, n2 + M(2), M(6));
                // Drawn last so the main glyph covers the two shadow copies.
                canvas2D.drawRegion(this.glyphImage, this.glyphRects[index][M(0)], this.glyphRects[index][M(2)],
                        this.glyphRects[index][M(3)], this.glyphRects[index][M(4)], M(0), n4, n2, M(6));
            }
            n4 += this.glyphRects[index][M(3)] + this.glyphSpacing;
        }
    }

    /**
     * Fills every static charset, path and number-pool string from encoded byte arrays; the static
     * initializer depends on this having run before any font is constructed.
     */
    private static void initStrings() {
        BitmapFont.mainCharset = decode(new byte[]{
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
                -25, -100, -93, 21, -38, -27, -11, -20, 24, 1});
        BitmapFont.regularImagePath = decode(new byte[0]);
        BitmapFont.baseDescriptorPath = decode(new byte[0]);
        BitmapFont.tinyImagePath = decode(new byte[0]);
        BitmapFont.digitImagePath = decode(new byte[0]);
        BitmapFont.smallImagePath = decode(new byte[0]);
        BitmapFont.titleImagePath = decode(new byte[0]);
        BitmapFont.spareImagePath = decode(new byte[0]);
        BitmapFont.wideImagePath = decode(new byte[0]);
        BitmapFont.altDescriptorPath = decode(new byte[0]);
        BitmapFont.headerImagePath = decode(new byte[0]);
        BitmapFont.boldImagePath = decode(new byte[0]);
        BitmapFont.accentImagePath = decode(new byte[0]);
        BitmapFont.hintImagePath = decode(new byte[0]);
        BitmapFont.menuImagePath = decode(new byte[0]);
        BitmapFont.labelImagePath = decode(new byte[0]);
        BitmapFont.bodyImagePath = decode(new byte[0]);
        BitmapFont.symbolImagePath = decode(new byte[0]);
        BitmapFont.symbolDescriptorPath = decode(new byte[0]);
        BitmapFont.extraCharset = decode(new byte[0]);
        // The five paths and descriptor of the second charset's fonts share their leading encoded
        // bytes, so they differ only in their endings.
        BitmapFont.captionImagePath = decode(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 16, -14, -93, 62, 87, 51, 106, -100, 1, 56, 69, -108});
        BitmapFont.extraDescriptorPath = decode(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 101, 122});
        BitmapFont.infoImagePath = decode(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 11, -14, -85, 124, 84, -54, 83, -107, -121});
        BitmapFont.noteImagePath = decode(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 6, -3, -86, 55, 86, -118, -88, -98, -2, -128, 57});
        BitmapFont.statusImagePath = decode(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 22, -9, -82, -58, 89, -118, -88, -98, -2, 122, 95});
        BitmapFont.footerImagePath = decode(new byte[]{-83, -114, 59, 122, -96, -106, -109, 37, 43, -11, 0, 116, 102, 14, -3, -106, 60, 95, -63, 106, -100, 1, 56, -102, 78});
        // Set last, but read by initNumericTable, which runs right after this method returns.
        BitmapFont.numberPoolText = decode(new byte[0]);
    }
}
