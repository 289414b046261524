/*
 * Paints the game's boxes, framed panels, tiled title bars, soft-key labels and bottom separator
 * through ScaledGraphics. Class loading decodes layoutText, unpacks it into layoutValues four
 * characters per int, and copies entries 22 to 27 into the public color and size fields; every
 * other drawing constant is read from layoutValues by index. Clock.compact switches between two
 * layouts: without it frames are plain rectangles and soft keys are bare text, and with it frames
 * gain corner sprites and soft keys gain selection arrows. drawTextLines builds on drawBox, and
 * drawBox is drawButtonFrame preceded by a solid fill.
 */
package game17;

import javax.microedition.lcdui.Image;

/**
 * Screen and dialog painting helpers: filled boxes, framed boxes, title bars,
 * the bottom separator and the soft-key labels.
 */
public final class ScreenPainter
{
    /**
     * Public and writable, so a change here recolors every later fillAccentBox call.
     */
    public static int accentColor;
    /**
     * Fill color shared by drawBox and fillTextColorBox, read afresh at each call.
     */
    public static int textColor;
    public static int darkColor;
    public static int lightColor;
    public static int panelWidth;
    /**
     * Height of the bottom strip in drawSeparator, copied from layoutValues[27].
     */
    public static int rowSpacing;
    private static int opaqueGuard;
    /**
     * Decoded source text; each run of four characters becomes one entry of layoutValues.
     */
    private static String layoutText;
    /**
     * Indexed directly by every drawing method, so the decoded text must yield at least 28 entries
     * (112 characters) for index 27 in the static block to exist.
     */
    private static int[] layoutValues;

    static {
        // The steps depend on each other: layoutValues needs layoutText, and the field copies
        // below need layoutValues.
        ScreenPainter.initLayoutText();
        ScreenPainter.initLayoutValues();
        ScreenPainter.textColor = ScreenPainter.layoutValues[22];
        ScreenPainter.accentColor = ScreenPainter.layoutValues[23];
        ScreenPainter.lightColor = ScreenPainter.layoutValues[24];
        ScreenPainter.darkColor = ScreenPainter.layoutValues[25];
        ScreenPainter.panelWidth = ScreenPainter.layoutValues[26];
        ScreenPainter.rowSpacing = ScreenPainter.layoutValues[27];
    }


    /**
     * Undoes the encoding one byte at a time: XOR with the position key (i * 13) & 0xFF, XOR with
     * the key byte at (i * 7 + 3) & 15, then subtract the key byte at i & 15, wrapping to 0..255.
     * For i = 2 the position key is 26 and the two key slots are 1 and 2.
     */
    private static String decodeLayoutText(byte[] input)
    {
        if (ScreenPainter.opaqueGuard != ScreenPainter.opaqueGuard)
        {
            int guard = ScreenPainter.opaqueGuard;
        }
        // The last two input bytes hold the checksum, so only the bytes before them are decoded.
        int dataLen = input.length - 2;
        byte[] output = new byte[dataLen];
        byte[] key = new byte[]{};

        for (int i = 0; i < dataLen; i++)
        {
            int d = input[i] & 0xFF;
            int kPos = (i * 7 + 3) & 15;
            int kPos2 = i & 15;
            int posKey = (i * 13) & 0xFF;
            d = d ^ posKey;
            d = d ^ (key[kPos] & 0xFF);
            d = (d - (key[kPos2] & 0xFF)) & 0xFF;
            output[i] = (byte) d;
        }

        // Rolling hash times 31, kept to 16 bits; output bytes 1 then 2 give 1 and then 1 * 31 + 2
        // = 33.
        int checksum = 0;
        for (int i = 0; i < dataLen; i++)
            checksum = (checksum * 31 + (output[i] & 0xFF)) & 0xFFFF;

        // Read big-endian, so trailing bytes 0x01 and 0x02 expect 258.
        int expected = ((input[dataLen] & 0xFF) << 8) | (input[dataLen + 1] & 0xFF);
        // Any mismatch returns an empty string rather than partly decoded text.
        if (checksum != expected)
            return "";

        // The charset-name String constructor declares an exception, which is caught here and
        // turned into an empty result.
        try {
            return new String(output, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }

    }




    /**
     * Packs characters i*4 to i*4+3 into one int, with the first character in the highest
     * position; characters 0, 0, 1, 2 give 258.
     */
    private static void initLayoutValues()
    {
        if (ScreenPainter.opaqueGuard != ScreenPainter.opaqueGuard)
        {
            int guard = ScreenPainter.opaqueGuard;
        }
        String s = ScreenPainter.layoutText;
        // Integer division rounds down, so 10 characters give two entries and the last two
        // characters are ignored.
        int n = s.length() / 4;
        ScreenPainter.layoutValues = new int[n];
        for (int i = 0; i < n; i++)
            ScreenPainter.layoutValues[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
    }




    /**
     * Decodes the stored byte sequence; this must run before initLayoutValues, which reads the
     * result.
     */
    private static void initLayoutText()
    {
        if (ScreenPainter.opaqueGuard != ScreenPainter.opaqueGuard)
        {
            int guard = ScreenPainter.opaqueGuard;
        }
        byte[] by = new byte[0];
        ScreenPainter.layoutText = ScreenPainter.decodeLayoutText(by);

    }



    /**
     * Solid rectangle at (n, n2), n3 by n4, in accentColor; the color stays set on g afterwards.
     */
    public static void fillAccentBox(int n, int n2, int n3, int n4, ScaledGraphics g)
    {
        if (ScreenPainter.opaqueGuard != ScreenPainter.opaqueGuard)
        {
            int guard = ScreenPainter.opaqueGuard;
        }
        g.setColor(ScreenPainter.accentColor);
        g.fillRect(n, n2, n3, n4);
    }




    /**
     * Solid textColor panel wrapped in three nested outlines. The outermost, in layoutValues[4],
     * starts layoutValues[5] up and left and grows by layoutValues[0]; the middle, in
     * layoutValues[20], is offset by layoutValues[1]; the inner, in layoutValues[21], sits at (n,
     * n2) and shrinks by layoutValues[1].
     */
    public static void drawBox(int n, int n2, int n3, int n4, ScaledGraphics g)
    {
        if (ScreenPainter.opaqueGuard != ScreenPainter.opaqueGuard)
        {
            int guard = ScreenPainter.opaqueGuard;
        }
        g.setColor(ScreenPainter.textColor);
        g.fillRect(n, n2, n3, n4);
        g.setColor(ScreenPainter.layoutValues[4]);
        g.drawRect(n - ScreenPainter.layoutValues[5], n2 - ScreenPainter.layoutValues[5], n3 + ScreenPainter.layoutValues[0], n4 + ScreenPainter.layoutValues[0]);
        g.setColor(ScreenPainter.layoutValues[20]);
        g.drawRect(n - ScreenPainter.layoutValues[1], n2 - ScreenPainter.layoutValues[1], n3 + ScreenPainter.layoutValues[1], n4 + ScreenPainter.layoutValues[1]);
        g.setColor(ScreenPainter.layoutValues[21]);
        g.drawRect(n, n2, n3 - ScreenPainter.layoutValues[1], n4 - ScreenPainter.layoutValues[1]);
        // Corner and top decorations exist only in the compact layout; otherwise the box ends with
        // its outlines.
        if (!Clock.compact)
        {
            return;
        }
        // Top-left corner from sprite layoutValues[4], then three drawRegion copies of that frame
        // for the top-right, bottom-left and bottom-right, each with its own sixth argument and
        // Tables anchor. Corners sit layoutValues[3] outside the sides and layoutValues[0] outside
        // the top and bottom.
        g.drawImage(Clock.sprites[ScreenPainter.layoutValues[4]], n - ScreenPainter.layoutValues[3], n2 - ScreenPainter.layoutValues[0], ScreenPainter.layoutValues[18]);
        g.drawRegion(Clock.sprites[ScreenPainter.layoutValues[4]], ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[4], Clock.frameWidth, Clock.frameHeight, ScreenPainter.layoutValues[5], n + n3 + ScreenPainter.layoutValues[3], n2 - ScreenPainter.layoutValues[0], Tables.spanA);
        g.drawRegion(Clock.sprites[ScreenPainter.layoutValues[4]], ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[4], Clock.frameWidth, Clock.frameHeight, ScreenPainter.layoutValues[1], n - ScreenPainter.layoutValues[3], n2 + n4 + ScreenPainter.layoutValues[0], Tables.spanC);
        g.drawRegion(Clock.sprites[ScreenPainter.layoutValues[4]], ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[4], Clock.frameWidth, Clock.frameHeight, ScreenPainter.layoutValues[0], n + n3 + ScreenPainter.layoutValues[3], n2 + n4 + ScreenPainter.layoutValues[0], Tables.spanB);
        // Extra sprite above the box, drawn at x = n + n3 / layoutValues[5].
        g.drawImage(Clock.sprites[ScreenPainter.layoutValues[1]], n + n3 / ScreenPainter.layoutValues[5], n2 - ScreenPainter.layoutValues[3], Tables.rows);
    }










    /**
     * Instance method, unlike the other painters. Draws a panel with the strings from index
     * layoutValues[4] onward, one line height apart, at x = n + n3 / layoutValues[5]; strings must
     * not be null because its length bounds the loop.
     */
    public final void drawTextLines(ScaledGraphics g, int n, int n2, int n3, int n4, String[] strings, Image image)
    {
        if (ScreenPainter.opaqueGuard != ScreenPainter.opaqueGuard)
        {
            int guard = ScreenPainter.opaqueGuard;
        }
        if (image == null)
        {
            ScreenPainter.drawBox(n, n2, n3, n4, g);
            // The first baseline is layoutValues[18] below the top minus one line height; with a
            // line height of 10, lines land at that start, start + 10 and start + 20.
            for (int i = n2 + ScreenPainter.layoutValues[18] - BitmapFont.fontSymbol.getLineHeight(), j = ScreenPainter.layoutValues[4]; j < strings.length; j++)
            {
                BitmapFont.fontSymbol.drawText(g, strings[j], n + n3 / ScreenPainter.layoutValues[5], i, ScreenPainter.layoutValues[5]);
                i += BitmapFont.fontSymbol.getLineHeight();
            }
        }
        else
        {
            // The panel grows upward by the image height while its bottom stays put: n2 = 100, n4
            // = 50 and an image 20 high give top 80, height 70, and a bottom still at 150.
            ScreenPainter.drawBox(n, n2 - image.getHeight(), n3, n4 + image.getHeight(), g);
            // The image goes at n + n3 / layoutValues[5] across and n2 + n4 / layoutValues[5] -
            // layoutValues[3] down, anchored by layoutValues[19].
            g.drawImage(image, n + n3 / ScreenPainter.layoutValues[5], n2 + n4 / ScreenPainter.layoutValues[5] - ScreenPainter.layoutValues[3], ScreenPainter.layoutValues[19]);
            for (int j = n2 + ScreenPainter.layoutValues[18] - BitmapFont.fontSymbol.getLineHeight(), k = ScreenPainter.layoutValues[4]; k < strings.length; k++)
            {
                // Lifting the text by the image height keeps it at the same offset from the
                // panel's new top as in the imageless case.
                BitmapFont.fontSymbol.drawText(g, strings[k], n + n3 / ScreenPainter.layoutValues[5], j - image.getHeight(), ScreenPainter.layoutValues[5]);
                j += BitmapFont.fontSymbol.getLineHeight();
            }
        }
    }


    /**
     * Draws up to three soft-key items along the bottom row and skips null items. Every label's y
     * is screenHeight - GameScreen3.cellHeight + layoutValues[3] plus the mode offset i.
     */
    public static void drawStatusIcons(ScaledGraphics g, MenuItem left, MenuItem center, MenuItem right)
    {
        if (ScreenPainter.opaqueGuard != ScreenPainter.opaqueGuard)
        {
            int guard = ScreenPainter.opaqueGuard;
        }
        // Compact mode uses the large font with offset layoutValues[0]; the other mode uses the
        // symbol font with layoutValues[1].
        BitmapFont font = (Clock.compact) ? BitmapFont.fontLarge : BitmapFont.fontSymbol;
        int i = (Clock.compact) ? ScreenPainter.layoutValues[0] : ScreenPainter.layoutValues[1];
        if (!Clock.compact)
        {
            // Plain layout: the left label goes at x = layoutValues[2], the center one at
            // Clock.menuX, and the right one near the right edge.
            if (left != null)
                font.drawText(g, left.label, ScreenPainter.layoutValues[2], Clock.screenHeight - GameScreen3.cellHeight + ScreenPainter.layoutValues[3] + i, ScreenPainter.layoutValues[4]);
            if (center != null)
                font.drawText(g, center.label, Clock.menuX, Clock.screenHeight - GameScreen3.cellHeight + ScreenPainter.layoutValues[3] + i, ScreenPainter.layoutValues[5]);
            if (right != null)
            {
                // A right item with an icon shows the icon instead of its label, placed from the
                // screen's bottom-right corner.
                if (right.icon != null)
                {
                    g.drawImage(right.icon, Clock.screenWidth - ScreenPainter.layoutValues[2], Clock.screenHeight - ScreenPainter.layoutValues[6], ScreenPainter.layoutValues[7]);
                }
                else
                {
                    font.drawText(g, right.label, Clock.screenWidth - ScreenPainter.layoutValues[2], Clock.screenHeight - GameScreen3.cellHeight + ScreenPainter.layoutValues[3] + i, ScreenPainter.layoutValues[1]);
                }
            }
        }
        else
        {
            // The compact layout skips items whose label measures zero width. An item with
            // positive x and y paints itself; otherwise a selection arrow and the label are drawn
            // at fixed slots.
            if (left != null && font.measureWidth(left.label) > 0)
            {
                if (left.x > 0 && left.y > 0)
                {
                    left.paint(g);
                }
                else
                {
                    // The arrow is the selected variant when GameScreen3.selectedIndex matches the
                    // slot: 0 for left, layoutValues[1] for center, layoutValues[5] for right.
                    if (GameScreen3.selectedIndex == 0)
                        g.drawImage(Session.selectedArrow, ScreenPainter.layoutValues[1], Clock.screenHeight - GameScreen3.cellHeight + ScreenPainter.layoutValues[1], ScreenPainter.layoutValues[4]);
                    else
                        g.drawImage(Session.plainArrow, ScreenPainter.layoutValues[1], Clock.screenHeight - GameScreen3.cellHeight + ScreenPainter.layoutValues[1], ScreenPainter.layoutValues[4]);
                    // The label x is layoutValues[8], while the arrow sits at layoutValues[1].
                    font.drawText(g, left.label, ScreenPainter.layoutValues[8], Clock.screenHeight - GameScreen3.cellHeight + ScreenPainter.layoutValues[3] + i, ScreenPainter.layoutValues[5]);
                }
            }
            if (center != null && font.measureWidth(center.label) > 0)
            {
                if (center.x > 0 && center.y > 0)
                {
                    center.paint(g);
                }
                else
                {
                    if (GameScreen3.selectedIndex == ScreenPainter.layoutValues[1])
                        g.drawImage(Session.selectedArrow, Clock.menuX - ScreenPainter.layoutValues[8], Clock.screenHeight - GameScreen3.cellHeight + ScreenPainter.layoutValues[1], ScreenPainter.layoutValues[4]);
                    else
                        g.drawImage(Session.plainArrow, Clock.menuX - ScreenPainter.layoutValues[8], Clock.screenHeight - GameScreen3.cellHeight + ScreenPainter.layoutValues[1], ScreenPainter.layoutValues[4]);
                    // The center arrow sits layoutValues[8] left of Clock.menuX, and the label at
                    // Clock.menuX itself.
                    font.drawText(g, center.label, Clock.menuX, Clock.screenHeight - GameScreen3.cellHeight + ScreenPainter.layoutValues[3] + i, ScreenPainter.layoutValues[5]);
                }
            }
            if (right != null && font.measureWidth(right.label) > 0)
            {
                if (right.x > 0 && right.y > 0)
                {
                    right.paint(g);
                }
                else
                {
                    // The right slot mirrors the left, with the arrow at screenWidth -
                    // layoutValues[9] and the label at screenWidth - layoutValues[8]; in this mode
                    // right.icon is not consulted.
                    if (GameScreen3.selectedIndex == ScreenPainter.layoutValues[5])
                        g.drawImage(Session.selectedArrow, Clock.screenWidth - ScreenPainter.layoutValues[9], Clock.screenHeight - GameScreen3.cellHeight + ScreenPainter.layoutValues[1], ScreenPainter.layoutValues[4]);
                    else
                        g.drawImage(Session.plainArrow, Clock.screenWidth - ScreenPainter.layoutValues[9], Clock.screenHeight - GameScreen3.cellHeight + ScreenPainter.layoutValues[1], ScreenPainter.layoutValues[4]);
                    font.drawText(g, right.label, Clock.screenWidth - ScreenPainter.layoutValues[8], Clock.screenHeight - GameScreen3.cellHeight + ScreenPainter.layoutValues[3] + i, ScreenPainter.layoutValues[5]);
                }
            }
        }
    }


    /**
     * Same fill as the first step of drawBox, without the outlines or sprites.
     */
    public static void fillTextColorBox(int n, int n2, int n3, int n4, ScaledGraphics g)
    {
        if (ScreenPainter.opaqueGuard != ScreenPainter.opaqueGuard)
        {
            int guard = ScreenPainter.opaqueGuard;
        }
        g.setColor(ScreenPainter.textColor);
        g.fillRect(n, n2, n3, n4);
    }


    /**
     * Builds a horizontal bar from Session.frameImage pieces, then draws text at (textX, textY)
     * over it. active only chooses which source offsets supply the pieces: layoutValues[11], [14]
     * and [15], or [4], [17] and [13].
     */
    public static void drawTitleBar(ScaledGraphics g, boolean active, int x, int y, int w, int textX, int textY, String text)
    {
        if (ScreenPainter.opaqueGuard != ScreenPainter.opaqueGuard)
        {
            int guard = ScreenPainter.opaqueGuard;
        }
        g.setColor(ScreenPainter.layoutValues[4]);
        if (active)
        {
            // The left end goes at x, then pieces at x + w - layoutValues[12] and x + w -
            // layoutValues[16], before the middle is filled.
            g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[11], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x, y, ScreenPainter.layoutValues[4]);
            g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[14], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x + w - ScreenPainter.layoutValues[12], y, ScreenPainter.layoutValues[4]);
            g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[15], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x + w - ScreenPainter.layoutValues[16], y, ScreenPainter.layoutValues[4]);
            int n = ScreenPainter.layoutValues[4];
            // Middle tiles fill the gap: the count is (w - layoutValues[16]) / layoutValues[12],
            // each tile at x + layoutValues[12] + n * layoutValues[12]. If those entries were 8
            // and 16 and w were 100, ten tiles would cover x + 8 to x + 80. A w below
            // layoutValues[16] yields no tiles.
            while (n < (w - ScreenPainter.layoutValues[16]) / ScreenPainter.layoutValues[12])
            {
                g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[15], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x + ScreenPainter.layoutValues[12] + n * ScreenPainter.layoutValues[12], y, ScreenPainter.layoutValues[4]);
                n++;
            }
        }
        else
        {
            g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x, y, ScreenPainter.layoutValues[4]);
            g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[17], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x + w - ScreenPainter.layoutValues[12], y, ScreenPainter.layoutValues[4]);
            g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x + w - ScreenPainter.layoutValues[16], y, ScreenPainter.layoutValues[4]);
            int n = ScreenPainter.layoutValues[4];
            // Same tiling count as the active branch, using the inactive source offset.
            while (n < (w - ScreenPainter.layoutValues[16]) / ScreenPainter.layoutValues[12])
            {
                g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x + ScreenPainter.layoutValues[12] + n * ScreenPainter.layoutValues[12], y, ScreenPainter.layoutValues[4]);
                n++;
            }
        }
        BitmapFont.fontSymbol.drawText(g, text, textX, textY, ScreenPainter.layoutValues[4]);
    }


    /**
     * The three outlines and compact-mode sprites of drawBox with no fill, so whatever lies inside
     * the frame stays visible.
     */
    public static void drawButtonFrame(int n, int n2, int n3, int n4, ScaledGraphics g)
    {
        if (ScreenPainter.opaqueGuard != ScreenPainter.opaqueGuard)
        {
            int guard = ScreenPainter.opaqueGuard;
        }
        g.setColor(ScreenPainter.layoutValues[4]);
        g.drawRect(n - ScreenPainter.layoutValues[5], n2 - ScreenPainter.layoutValues[5], n3 + ScreenPainter.layoutValues[0], n4 + ScreenPainter.layoutValues[0]);
        g.setColor(ScreenPainter.layoutValues[20]);
        g.drawRect(n - ScreenPainter.layoutValues[1], n2 - ScreenPainter.layoutValues[1], n3 + ScreenPainter.layoutValues[1], n4 + ScreenPainter.layoutValues[1]);
        g.setColor(ScreenPainter.layoutValues[21]);
        g.drawRect(n, n2, n3 - ScreenPainter.layoutValues[1], n4 - ScreenPainter.layoutValues[1]);
        // Compact mode only: corner and top sprites at the same offsets as in drawBox.
        if (!Clock.compact)
        {
            return;
        }
        g.drawImage(Clock.sprites[ScreenPainter.layoutValues[4]], n - ScreenPainter.layoutValues[3], n2 - ScreenPainter.layoutValues[0], ScreenPainter.layoutValues[18]);
        g.drawRegion(Clock.sprites[ScreenPainter.layoutValues[4]], ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[4], Clock.frameWidth, Clock.frameHeight, ScreenPainter.layoutValues[5], n + n3 + ScreenPainter.layoutValues[3], n2 - ScreenPainter.layoutValues[0], Tables.spanA);
        g.drawRegion(Clock.sprites[ScreenPainter.layoutValues[4]], ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[4], Clock.frameWidth, Clock.frameHeight, ScreenPainter.layoutValues[1], n - ScreenPainter.layoutValues[3], n2 + n4 + ScreenPainter.layoutValues[0], Tables.spanC);
        g.drawRegion(Clock.sprites[ScreenPainter.layoutValues[4]], ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[4], Clock.frameWidth, Clock.frameHeight, ScreenPainter.layoutValues[0], n + n3 + ScreenPainter.layoutValues[3], n2 + n4 + ScreenPainter.layoutValues[0], Tables.spanB);
        g.drawImage(Clock.sprites[ScreenPainter.layoutValues[1]], n + n3 / ScreenPainter.layoutValues[5], n2 - ScreenPainter.layoutValues[3], Tables.rows);
    }


    /**
     * drawTitleBar plus a clip, set before the text, to a rectangle inset from (x, y, w, h); the
     * clip remains on g after return, so callers must reset it.
     */
    public static void drawTitleBarBordered(ScaledGraphics g, boolean active, int x, int y, int w, int h, int textX, int textY, String text)
    {
        if (ScreenPainter.opaqueGuard != ScreenPainter.opaqueGuard)
        {
            int guard = ScreenPainter.opaqueGuard;
        }
        g.setColor(ScreenPainter.layoutValues[4]);
        if (active)
        {
            g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[11], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x, y, ScreenPainter.layoutValues[4]);
            g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[14], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x + w - ScreenPainter.layoutValues[12], y, ScreenPainter.layoutValues[4]);
            g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[15], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x + w - ScreenPainter.layoutValues[16], y, ScreenPainter.layoutValues[4]);
            int n = ScreenPainter.layoutValues[4];
            while (n < (w - ScreenPainter.layoutValues[16]) / ScreenPainter.layoutValues[12])
            {
                g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[15], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x + ScreenPainter.layoutValues[12] + n * ScreenPainter.layoutValues[12], y, ScreenPainter.layoutValues[4]);
                n++;
            }
        }
        else
        {
            g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x, y, ScreenPainter.layoutValues[4]);
            g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[17], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x + w - ScreenPainter.layoutValues[12], y, ScreenPainter.layoutValues[4]);
            g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x + w - ScreenPainter.layoutValues[16], y, ScreenPainter.layoutValues[4]);
            int n = ScreenPainter.layoutValues[4];
            while (n < (w - ScreenPainter.layoutValues[16]) / ScreenPainter.layoutValues[12])
            {
                g.drawRegion(Session.frameImage, ScreenPainter.layoutValues[4], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[12], ScreenPainter.layoutValues[13], ScreenPainter.layoutValues[4], x + ScreenPainter.layoutValues[12] + n * ScreenPainter.layoutValues[12], y, ScreenPainter.layoutValues[4]);
                n++;
            }
        }
        // The clip starts layoutValues[0] right and layoutValues[1] down, and is layoutValues[3]
        // narrower and shorter than the bar.
        g.setClip(x + ScreenPainter.layoutValues[0], y + ScreenPainter.layoutValues[1], w - ScreenPainter.layoutValues[3], h - ScreenPainter.layoutValues[3]);
        BitmapFont.fontSymbol.drawText(g, text, textX, textY, ScreenPainter.layoutValues[4]);
    }


    /**
     * Draws only outside compact mode: a strip rowSpacing + layoutValues[1] tall, starting
     * rowSpacing above the bottom, in color layoutValues[4], then a line layoutValues[1] tall in
     * color layoutValues[10].
     */
    public static void drawSeparator(ScaledGraphics g)
    {
        if (ScreenPainter.opaqueGuard != ScreenPainter.opaqueGuard)
        {
            int guard = ScreenPainter.opaqueGuard;
        }
        if (!Clock.compact)
        {
            g.setColor(ScreenPainter.layoutValues[4]);
            g.fillRect(ScreenPainter.layoutValues[4], Clock.screenHeight - ScreenPainter.rowSpacing, Clock.screenWidth, ScreenPainter.rowSpacing + ScreenPainter.layoutValues[1]);
            g.setColor(ScreenPainter.layoutValues[10]);
            // screenHeight - (rowSpacing - layoutValues[1]) equals screenHeight - rowSpacing +
            // layoutValues[1], so the line sits layoutValues[1] below the strip's top.
            g.fillRect(ScreenPainter.layoutValues[4], Clock.screenHeight - (ScreenPainter.rowSpacing - ScreenPainter.layoutValues[1]), Clock.screenWidth, ScreenPainter.layoutValues[1]);
        }
    }
}
