/*
 * Draws framed UI pieces on a Canvas2D: title bars tiled from World.borderSheet, filled panels
 * with three nested outlines, a text panel with an optional icon, the bottom-bar items, and plain
 * filled rectangles. The fixed offsets, colours and sheet positions come from a static int table
 * built once in the static initialiser, and the public fields are copied from entries 22 to 27 of
 * it. In touch mode, panels gain corner and top images from GameScreen.bigImages, the bottom items
 * switch to the small font with chevrons, and the bottom strip is not drawn. All methods are
 * static except drawTextLines.
 */
package game12;

import javax.microedition.lcdui.Image;

public final class Painter2 {
    /**
     * Fill colour shared by drawPanel and fillBorderRect, taken from table entry 22.
     */
    public static int highlightColor;
    /**
     * Fill colour for fillFrameRect, from entry 23.
     */
    public static int frameColor;
    /**
     * shadowColor, borderColor and textColor take entries 24, 25 and 26.
     */
    public static int shadowColor;
    public static int borderColor;
    public static int textColor;
    /**
     * Height term for the strip that drawTopBorder fills, from entry 27.
     */
    public static int panelOffset;
    /**
     * Indices up to 27 are read, so the table needs at least 28 entries, which is 112 decoded
     * chars.
     */
    private static int[] intTable;
    private static String encodedStrings;
    private static int opaqueGuard = 0;

    private static final byte[] DATA_1 = new byte[] {};
    private static final byte[] KEY = new byte[] {};

    static {
        // The order matters: decoding fills encodedStrings, initIntTable unpacks it, and only then
        // can the public fields be copied.
        initEncodedStrings();
        initIntTable();
        highlightColor = intTable[22];
        frameColor = intTable[23];
        shadowColor = intTable[24];
        borderColor = intTable[25];
        textColor = intTable[26];
        panelOffset = intTable[27];
    }

    private static void initEncodedStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        encodedStrings = decodeString(DATA_1);
    }

    /** Packs every four chars of the decoded string into one int. */
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String src = encodedStrings;
        // Chars beyond a multiple of four are dropped; chars with codes 1, 2, 3, 4 pack to
        // 0x01020304.
        int count = src.length() / 4;
        intTable = new int[count];
        for (int s = 0; s < count; s++) {
            intTable[s] = (src.charAt(s * 4) << 24)
                | (src.charAt(s * 4 + 1) << 16)
                | (src.charAt(s * 4 + 2) << 8)
                | src.charAt(s * 4 + 3);
        }
    }

    /** Decodes the bytes; returns an empty string when the trailing two-byte checksum does not match. */
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        // The last two bytes carry the checksum, so only length minus two bytes are decoded.
        int len = encoded.length - 2;
        byte[] res = new byte[len];
        for (int m = 0; m < len; m++) {
            // Each byte is XORed with m*13 masked to a byte and with one key byte, then a second
            // key byte is subtracted, wrapping to 0..255; both key indices are masked with 0xF, so
            // they stay within 0..15.
            res[m] = (byte)(((encoded[m] & 0xFF ^ (m * 13 & 0xFF)
                ^ (KEY[(m*7+3) & 0xF] & 0xFF)) - (KEY[m & 0xF] & 0xFF)) & 0xFF);
        }

        // Rolling hash: multiply by 31, add the byte, keep the low 16 bits.
        int checksum = 0;
        for (int l = 0; l < len; l++) {
            checksum = ((checksum * 31 + (res[l] & 0xFF)) & 0xFFFF);
        }

        // Read high byte first, so trailing bytes 1 and 2 give 258.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        // A decoding failure returns the empty string just as a checksum mismatch does, which
        // leaves the int table with no entries.
        try {
            return new String(res, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Draws a one-row title bar from World.borderSheet at (x, y), then the title. The focused flag
     * changes only the sheet entry passed as the third drawRegion argument: entries 11, 14 and 15
     * when focused, entries 4, 17 and 13 otherwise.
     */
    public static void drawTitledFrame(Canvas2D g, boolean focused, int x, int y, int w, int titleX, int titleY, String title) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        g.setColor(intTable[4]);
        if (focused) {

            // End pieces go at x, at x + w - intTable[12] and at x + w - intTable[16]; the last
            // uses the same sheet entry as the repeated middle tile.
            g.drawRegion(World.borderSheet, intTable[4], intTable[11], intTable[12], intTable[13], intTable[4],
                    x, y, intTable[4]);
            g.drawRegion(World.borderSheet, intTable[4], intTable[14], intTable[12], intTable[13], intTable[4],
                    x + w - intTable[12], y, intTable[4]);
            g.drawRegion(World.borderSheet, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4],
                    x + w - intTable[16], y, intTable[4]);

            // Tiles step by intTable[12] starting one step right of x. Their count is (w -
            // intTable[16]) / intTable[12] with integer division, so any remainder narrower than a
            // tile is left to the end pieces.
            for (int c = intTable[4]; c < (w - intTable[16]) / intTable[12]; c++) {
                g.drawRegion(
                        World.borderSheet,
                        intTable[4],
                        intTable[15],
                        intTable[12],
                        intTable[13],
                        intTable[4],
                        x + intTable[12] + (c * intTable[12]),
                        y,
                        intTable[4]);
            }
        }

        else {

            // Unfocused variant: same placement, different sheet entries.
            g.drawRegion(World.borderSheet, intTable[4], intTable[4], intTable[12], intTable[13], intTable[4],
                    x, y, intTable[4]);
            g.drawRegion(World.borderSheet, intTable[4], intTable[17], intTable[12], intTable[13], intTable[4],
                    x + w - intTable[12], y, intTable[4]);
            g.drawRegion(World.borderSheet, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4],
                    x + w - intTable[16], y, intTable[4]);

            for (int c = intTable[4]; c < (w - intTable[16]) / intTable[12]; c++) {
                g.drawRegion(
                        World.borderSheet,
                        intTable[4],
                        intTable[13],
                        intTable[12],
                        intTable[13],
                        intTable[4],
                        x + intTable[12] + (c * intTable[12]),
                        y,
                        intTable[4]);
            }
        }

        // The title is drawn after the frame so it sits on top; its position comes from the caller
        // and is not derived from x and y.
        BitmapFont.symbolFont.drawText(g, title, titleX, titleY, intTable[4]);
    }

    /**
     * Draws a panel and then its lines, each drawn at x + w / intTable[5] with one glyph height
     * between lines. With an icon, the panel grows upward by the icon's height, the icon is drawn
     * inside it, and every line moves up by that height, so the text keeps the same distance from
     * the panel's new top edge as it would have from y without an icon.
     */
    public final void drawTextLines(Canvas2D g, int x, int y, int w, int h, String[] lines, Image icon) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        if (icon == null) {
            drawPanel(x, y, w, h, g);
            // The first line sits intTable[18] below y, less one glyph height; an empty lines
            // array draws only the panel.
            int ly = y + intTable[18] - BitmapFont.symbolFont.getGlyphHeight();
            for (int idx = intTable[4]; idx < lines.length; idx++) {
                BitmapFont.symbolFont.drawText(g, lines[idx], x + w / intTable[5], ly, intTable[5]);
                ly += BitmapFont.symbolFont.getGlyphHeight();
            }
        } else {
            drawPanel(x, y - icon.getHeight(), w, h + icon.getHeight(), g);
            g.drawImage(icon, x + w / intTable[5], y + h / intTable[5] - intTable[3], intTable[19]);
            int ly = y + intTable[18] - BitmapFont.symbolFont.getGlyphHeight();
            for (int idx = intTable[4]; idx < lines.length; idx++) {
                BitmapFont.symbolFont.drawText(g, lines[idx], x + w / intTable[5], ly - icon.getHeight(), intTable[5]);
                ly += BitmapFont.symbolFont.getGlyphHeight();
            }
        }
    }

    /**
     * Draws the same title bar as drawTitledFrame, then sets a clip inset from (x, y, w, h) before
     * drawing the title, so the title is cut to that area. This method does not reset the clip
     * afterwards, so callers drawing more on g must do so themselves.
     */
    public static void drawTitledFrameBounded(Canvas2D g, boolean focused, int x, int y, int w, int h, int titleX, int titleY, String title) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        g.setColor(intTable[4]);
        if (focused) {

            g.drawRegion(World.borderSheet, intTable[4], intTable[11], intTable[12], intTable[13], intTable[4],
                    x, y, intTable[4]);
            g.drawRegion(World.borderSheet, intTable[4], intTable[14], intTable[12], intTable[13], intTable[4],
                    x + w - intTable[12], y, intTable[4]);
            g.drawRegion(World.borderSheet, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4],
                    x + w - intTable[16], y, intTable[4]);

            for (int c = intTable[4]; c < (w - intTable[16]) / intTable[12]; c++) {
                g.drawRegion(
                        World.borderSheet,
                        intTable[4],
                        intTable[15],
                        intTable[12],
                        intTable[13],
                        intTable[4],
                        x + intTable[12] + (c * intTable[12]),
                        y,
                        intTable[4]);
            }
        }

        else {

            g.drawRegion(World.borderSheet, intTable[4], intTable[4], intTable[12], intTable[13], intTable[4],
                    x, y, intTable[4]);
            g.drawRegion(World.borderSheet, intTable[4], intTable[17], intTable[12], intTable[13], intTable[4],
                    x + w - intTable[12], y, intTable[4]);
            g.drawRegion(World.borderSheet, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4],
                    x + w - intTable[16], y, intTable[4]);

            for (int c = intTable[4]; c < (w - intTable[16]) / intTable[12]; c++) {
                g.drawRegion(
                        World.borderSheet,
                        intTable[4],
                        intTable[13],
                        intTable[12],
                        intTable[13],
                        intTable[4],
                        x + intTable[12] + (c * intTable[12]),
                        y,
                        intTable[4]);
            }
        }

        // The clip origin shifts by intTable[0] and intTable[1], and width and height both shrink
        // by intTable[3].
        g.setClip(x + intTable[0], y + intTable[1],
                w - intTable[3], h - intTable[3]);
        BitmapFont.symbolFont.drawText(g, title, titleX, titleY, intTable[4]);
    }

    /**
     * Draws up to three bottom-bar items and skips any that is null. Without touch, left and
     * middle are labels in symbolFont, and the right item shows its icon if it has one, else its
     * label. With touch, smallFont is used and an item is drawn only when its label measures wider
     * than zero; an item with positive width and height paints itself, otherwise a chevron and its
     * label are drawn.
     */
    public static void drawSlotIcons(Canvas2D g, MenuItem left, MenuItem mid, MenuItem right) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        BitmapFont font =
                GameScreen.hasTouch ? BitmapFont.smallFont : BitmapFont.symbolFont;
        // Vertical nudge added to every label's y; it differs between the touch and non-touch
        // layouts.
        int offset = GameScreen.hasTouch ? intTable[0] : intTable[1];

        if (!GameScreen.hasTouch) {

            // The label y for every slot is the bar top (screenHeight minus MenuScreen2.barHeight)
            // plus intTable[3] plus offset.
            if (left != null)
                font.drawText(g, left.label, intTable[2],
                        GameScreen.screenHeight - MenuScreen2.barHeight + intTable[3] + offset, intTable[4]);

            if (mid != null)
                font.drawText(g, mid.label, GameScreen.halfWidth,
                        GameScreen.screenHeight - MenuScreen2.barHeight + intTable[3] + offset,
                        intTable[5]);

            if (right != null) {
                // The right icon is placed from the bottom-right screen corner, not from the bar
                // top.
                if (right.icon != null)
                    g.drawImage(right.icon,
                            GameScreen.screenWidth - intTable[2],
                            GameScreen.screenHeight - intTable[6],
                            intTable[7]);
                else
                    font.drawText(g,
                            right.label,
                            GameScreen.screenWidth - intTable[2],
                            GameScreen.screenHeight - MenuScreen2.barHeight + intTable[3] + offset,
                            intTable[1]);
            }
        }

        else {
            if (left != null && font.measureWidth(left.label) > 0) {
                // Both sizes must be positive for the item to paint itself; a zero in either falls
                // back to a chevron and the label.
                if (left.width > 0 && left.height > 0) {
                    left.paint(g);
                } else {

                    // The selected chevron marks the slot that matches MenuScreen2.focusMode: 0
                    // for the left slot, intTable[1] for the middle and intTable[5] for the right.
                    if (MenuScreen2.focusMode == 0)
                        g.drawImage(World.chevronSelected,
                                intTable[1],
                                GameScreen.screenHeight - MenuScreen2.barHeight + intTable[1],
                                intTable[4]);
                    else
                        g.drawImage(World.chevronPlain,
                                intTable[1],
                                GameScreen.screenHeight - MenuScreen2.barHeight + intTable[1],
                                intTable[4]);

                    font.drawText(g,
                            left.label,
                            intTable[8],
                            GameScreen.screenHeight - MenuScreen2.barHeight + intTable[3] + offset,
                            intTable[5]);
                }
            }

            if (mid != null && font.measureWidth(mid.label) > 0) {
                if (mid.width > 0 && mid.height > 0) {
                    mid.paint(g);
                } else {

                    if (MenuScreen2.focusMode == intTable[1])
                        g.drawImage(World.chevronSelected,
                                GameScreen.halfWidth - intTable[8],
                                GameScreen.screenHeight - MenuScreen2.barHeight + intTable[1],
                                intTable[4]);
                    else
                        g.drawImage(World.chevronPlain,
                                GameScreen.halfWidth - intTable[8],
                                GameScreen.screenHeight - MenuScreen2.barHeight + intTable[1],
                                intTable[4]);

                    font.drawText(g,
                            mid.label,
                            GameScreen.halfWidth,
                            GameScreen.screenHeight - MenuScreen2.barHeight + intTable[3] + offset,
                            intTable[5]);
                }
            }

            // The right chevron sits intTable[9] in from the right edge and its label intTable[8]
            // in, mirroring the left slot, where the chevron is at intTable[1] and the label at
            // intTable[8].
            if (right != null && font.measureWidth(right.label) > 0) {
                if (right.width > 0 && right.height > 0) {
                    right.paint(g);
                } else {

                    if (MenuScreen2.focusMode == intTable[5])
                        g.drawImage(World.chevronSelected,
                                GameScreen.screenWidth - intTable[9],
                                GameScreen.screenHeight - MenuScreen2.barHeight + intTable[1],
                                intTable[4]);
                    else
                        g.drawImage(World.chevronPlain,
                                GameScreen.screenWidth - intTable[9],
                                GameScreen.screenHeight - MenuScreen2.barHeight + intTable[1],
                                intTable[4]);

                    font.drawText(g,
                            right.label,
                            GameScreen.screenWidth - intTable[8],
                            GameScreen.screenHeight - MenuScreen2.barHeight + intTable[3] + offset,
                            intTable[5]);
                }
            }
        }
    }

    /**
     * Fills with highlightColor first, then draws the same outlines and touch images as
     * drawBorderedBox, so the fill does not cover them.
     */
    public static void drawPanel(int x, int y, int w, int h, Canvas2D g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        g.setColor(highlightColor);
        g.fillRect(x, y, w, h);

        g.setColor(intTable[4]);
        // Outlines go from outside in: the first starts intTable[5] outside the corner, the second
        // intTable[1] outside, and the third on the rectangle itself with its size cut by
        // intTable[1].
        g.drawRect(x - intTable[5], y - intTable[5], w + intTable[0], h + intTable[0]);

        g.setColor(intTable[20]);
        g.drawRect(x - intTable[1], y - intTable[1], w + intTable[1], h + intTable[1]);

        g.setColor(intTable[21]);
        g.drawRect(x, y, w - intTable[1], h - intTable[1]);

        // In touch mode, one image from bigImages[intTable[4]] is drawn at all four corners: once
        // through drawImage and three times through drawRegion with differing sixth arguments and
        // anchors from LookupTables. bigImages[intTable[1]] is then drawn at the top middle.
        if (GameScreen.hasTouch) {
            g.drawImage(GameScreen.bigImages[intTable[4]],
                    x - intTable[3],
                    y - intTable[0],
                    intTable[18]);
            g.drawRegion(GameScreen.bigImages[intTable[4]],
                    intTable[4],
                    intTable[4],
                    GameScreen.bgWidth,
                    GameScreen.bgHeight,
                    intTable[5],
                    x + w + intTable[3],
                    y - intTable[0],
                    LookupTables.stateL);

            g.drawRegion(GameScreen.bigImages[intTable[4]],
                    intTable[4],
                    intTable[4],
                    GameScreen.bgWidth,
                    GameScreen.bgHeight,
                    intTable[1],
                    x - intTable[3],
                    y + h + intTable[0],
                    LookupTables.stateN);

            g.drawRegion(GameScreen.bigImages[intTable[4]],
                    intTable[4],
                    intTable[4],
                    GameScreen.bgWidth,
                    GameScreen.bgHeight,
                    intTable[0],
                    x + w + intTable[3],
                    y + h + intTable[0],
                    LookupTables.stateO);

            g.drawImage(GameScreen.bigImages[intTable[1]],
                    x + w / intTable[5],
                    y - intTable[3],
                    LookupTables.stateJ);
        }
    }

    /**
     * Fills with frameColor only; no outline is drawn.
     */
    public static void fillFrameRect(int x, int y, int w, int h, Canvas2D g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        g.setColor(frameColor);
        g.fillRect(x, y, w, h);
    }

    /**
     * Same outlines and touch images as drawPanel but without the fill, so whatever is already
     * inside stays visible.
     */
    public static void drawBorderedBox(int x, int y, int w, int h, Canvas2D g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        g.setColor(intTable[4]);
        g.drawRect(x - intTable[5], y - intTable[5], w + intTable[0], h + intTable[0]);

        g.setColor(intTable[20]);
        g.drawRect(x - intTable[1], y - intTable[1], w + intTable[1], h + intTable[1]);

        g.setColor(intTable[21]);
        g.drawRect(x, y, w - intTable[1], h - intTable[1]);

        if (GameScreen.hasTouch) {
            g.drawImage(GameScreen.bigImages[intTable[4]],
                    x - intTable[3],
                    y - intTable[0],
                    intTable[18]);
            g.drawRegion(GameScreen.bigImages[intTable[4]],
                    intTable[4],
                    intTable[4],
                    GameScreen.bgWidth,
                    GameScreen.bgHeight,
                    intTable[5],
                    x + w + intTable[3],
                    y - intTable[0],
                    LookupTables.stateL);

            g.drawRegion(GameScreen.bigImages[intTable[4]],
                    intTable[4],
                    intTable[4],
                    GameScreen.bgWidth,
                    GameScreen.bgHeight,
                    intTable[1],
                    x - intTable[3],
                    y + h + intTable[0],
                    LookupTables.stateN);

            g.drawRegion(GameScreen.bigImages[intTable[4]],
                    intTable[4],
                    intTable[4],
                    GameScreen.bgWidth,
                    GameScreen.bgHeight,
                    intTable[0],
                    x + w + intTable[3],
                    y + h + intTable[0],
                    LookupTables.stateO);

            g.drawImage(GameScreen.bigImages[intTable[1]],
                    x + w / intTable[5],
                    y - intTable[3],
                    LookupTables.stateJ);
        }
    }

    /**
     * Draws only without touch: a strip panelOffset + intTable[1] high starting panelOffset above
     * the screen height, then a line intTable[1] high in colour intTable[10] that starts
     * intTable[1] lower. In touch mode it draws nothing.
     */
    public static void drawTopBorder(Canvas2D g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        if (!GameScreen.hasTouch) {
            g.setColor(intTable[4]);
            g.fillRect(intTable[4],
                    GameScreen.screenHeight - panelOffset,
                    GameScreen.screenWidth,
                    panelOffset + intTable[1]);

            g.setColor(intTable[10]);
            g.fillRect(intTable[4],
                    GameScreen.screenHeight - (panelOffset - intTable[1]),
                    GameScreen.screenWidth,
                    intTable[1]);
        }
    }

    /**
     * Same fill colour as drawPanel but without its outlines or corner images.
     */
    public static void fillBorderRect(int x, int y, int w, int h, Canvas2D g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        g.setColor(highlightColor);
        g.fillRect(x, y, w, h);
    }
}
