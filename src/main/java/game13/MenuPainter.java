/*
 * Static helpers that draw menu chrome on a ScaledGraphics: soft-key labels in the bottom cell
 * row, one-row text frames tiled from World.frameImage, outlined boxes with corner images, a
 * footer band and centered multi-line panels. Every offset, size, anchor, transform, source
 * coordinate and outline color comes from layoutTable. The static initializer builds layoutTable
 * by decoding layoutKey and packing it four chars per int, then copies entries 22 to 27 into the
 * public color fields and footerY. GameScreen.touchEnabled switches fonts and adds icons and
 * corner images. drawTextLines is the only instance method and builds on drawBox.
 */
package game13;

import javax.microedition.lcdui.Image;

public final class MenuPainter {

    private static String layoutKey;
    private static int[] layoutTable;

    /**
     * Fill color for drawBox and fillRegionHighlight.
     */
    public static int highlightColor;
    /**
     * Fill color for fillRegionShadow.
     */
    public static int shadowColor;
    public static int borderColor;
    public static int fillColor;
    public static int accentColor;
    /**
     * Height of the footer band measured up from the screen bottom, used by drawFooterLine.
     */
    public static int footerY;

    private static int unusedGuardLayout;

    static {
        initLayoutKey();
        initLayoutTable();
        // Reading index 27 needs layoutTable to hold at least 28 ints, which means a key of at
        // least 112 chars.
        highlightColor = layoutTable[22];
        shadowColor = layoutTable[23];
        borderColor = layoutTable[24];
        fillColor = layoutTable[25];
        accentColor = layoutTable[26];
        footerY = layoutTable[27];
    }

    /**
     * Draws up to three soft-key slots: left (ss), center (sl) and right (ssr). In touch mode a
     * slot is drawn only when it is non-null and its label has positive width. A slot with
     * positive x and y paints itself; otherwise an icon is drawn, World.activeIcon when
     * GameScreen2.hitType equals that slot's selector (0, layoutTable[1] or layoutTable[5]) and
     * World.idleIcon otherwise, followed by the label.
     */
    public static void drawSlots(ScaledGraphics g, UiItem ss, UiItem sl, UiItem ssr) {
        if (unusedGuardLayout != unusedGuardLayout) {
            int ignored = unusedGuardLayout;
        }
        BitmapFont font = GameScreen.touchEnabled ? BitmapFont.largeFont : BitmapFont.symbolFont;
        // Vertical shift added to every label baseline; it depends on the font chosen above.
        int yOff = GameScreen.touchEnabled ? layoutTable[0] : layoutTable[1];
        if (GameScreen.touchEnabled) {
            if (ss != null && font.getStringWidth(ss.label) > 0) {
                if (ss.x > 0 && ss.y > 0) {
                    ss.paint(g);
                } else {
                    if (GameScreen2.hitType == 0) {
                        g.drawImage(World.activeIcon, layoutTable[1],
                                GameScreen.screenHeight - GameScreen2.cellHeight + layoutTable[1], layoutTable[4]);
                    } else {
                        g.drawImage(World.idleIcon, layoutTable[1],
                                GameScreen.screenHeight - GameScreen2.cellHeight + layoutTable[1], layoutTable[4]);
                    }
                    // Labels sit at screenHeight - cellHeight + layoutTable[3] + yOff, inside the
                    // bottom cell row.
                    font.drawString(g, ss.label, layoutTable[8],
                            GameScreen.screenHeight - GameScreen2.cellHeight + layoutTable[3] + yOff, layoutTable[5]);
                }
            }
            if (sl != null && font.getStringWidth(sl.label) > 0) {
                if (sl.x > 0 && sl.y > 0) {
                    sl.paint(g);
                } else {
                    if (GameScreen2.hitType == layoutTable[1]) {
                        g.drawImage(World.activeIcon, GameScreen.centerX - layoutTable[8],
                                GameScreen.screenHeight - GameScreen2.cellHeight + layoutTable[1], layoutTable[4]);
                    } else {
                        g.drawImage(World.idleIcon, GameScreen.centerX - layoutTable[8],
                                GameScreen.screenHeight - GameScreen2.cellHeight + layoutTable[1], layoutTable[4]);
                    }
                    font.drawString(g, sl.label, GameScreen.centerX,
                            GameScreen.screenHeight - GameScreen2.cellHeight + layoutTable[3] + yOff, layoutTable[5]);
                }
            }
            // The right slot is the last one, so both of its branches return.
            if (ssr != null && font.getStringWidth(ssr.label) > 0) {
                if (ssr.x > 0 && ssr.y > 0) {
                    ssr.paint(g);
                    return;
                }
                if (GameScreen2.hitType == layoutTable[5]) {
                    g.drawImage(World.activeIcon, GameScreen.screenWidth - layoutTable[9],
                            GameScreen.screenHeight - GameScreen2.cellHeight + layoutTable[1], layoutTable[4]);
                } else {
                    g.drawImage(World.idleIcon, GameScreen.screenWidth - layoutTable[9],
                            GameScreen.screenHeight - GameScreen2.cellHeight + layoutTable[1], layoutTable[4]);
                }
                font.drawString(g, ssr.label, GameScreen.screenWidth - layoutTable[8],
                        GameScreen.screenHeight - GameScreen2.cellHeight + layoutTable[3] + yOff, layoutTable[5]);
                return;
            }
            // Keeps touch mode from falling through to the non-touch drawing below.
            return;
        }
        // Non-touch mode checks only for null, so empty labels are still drawn.
        if (ss != null) {
            font.drawString(g, ss.label, layoutTable[2],
                    GameScreen.screenHeight - GameScreen2.cellHeight + layoutTable[3] + yOff, layoutTable[4]);
        }
        if (sl != null) {
            font.drawString(g, sl.label, GameScreen.centerX,
                    GameScreen.screenHeight - GameScreen2.cellHeight + layoutTable[3] + yOff, layoutTable[5]);
        }
        if (ssr != null) {
            // The right icon is placed from the screen bottom by layoutTable[6], not from the cell
            // row the labels use.
            if (ssr.icon != null) {
                g.drawImage(ssr.icon, GameScreen.screenWidth - layoutTable[2],
                        GameScreen.screenHeight - layoutTable[6], layoutTable[7]);
            } else {
                font.drawString(g, ssr.label, GameScreen.screenWidth - layoutTable[2],
                        GameScreen.screenHeight - GameScreen2.cellHeight + layoutTable[3] + yOff, layoutTable[1]);
            }
        }
    }

    /**
     * Builds a one-row frame from tiles layoutTable[12] wide and layoutTable[13] high. It draws a
     * left cap at x, a right cap at x+w minus one tile, one more tile at x+w-layoutTable[16], and
     * then (w - layoutTable[16]) / tileWidth middle tiles starting one tile in from x. Text goes
     * last, at ix, iy. The single flag only changes which source y offsets in frameImage are used:
     * entries 11, 14 and 15, or entries 4, 17 and 13.
     */
    public static void drawFramedText(ScaledGraphics g, boolean single, int x, int y, int w, int ix, int iy, String str) {
        if (unusedGuardLayout != unusedGuardLayout) {
            int ignored = unusedGuardLayout;
        }
        g.setColor(layoutTable[4]);
        if (single) {
            g.drawRegion(World.frameImage, layoutTable[4], layoutTable[11], layoutTable[12], layoutTable[13],
                    layoutTable[4], x, y, layoutTable[4]);
            g.drawRegion(World.frameImage, layoutTable[4], layoutTable[14], layoutTable[12], layoutTable[13],
                    layoutTable[4], (x + w) - layoutTable[12], y, layoutTable[4]);
            g.drawRegion(World.frameImage, layoutTable[4], layoutTable[15], layoutTable[12], layoutTable[13], layoutTable[4],
                    (x + w) - layoutTable[16], y, layoutTable[4]);
            int i = layoutTable[4];
            // For example, with tile width 8, layoutTable[16] = 16 and w = 64, (64 - 16) / 8 = 6
            // middle tiles are drawn, at x+8 through x+48.
            while (i < (w - layoutTable[16]) / layoutTable[12]) {
                g.drawRegion(World.frameImage, layoutTable[4], layoutTable[15], layoutTable[12], layoutTable[13],
                        layoutTable[4], x + layoutTable[12] + (i * layoutTable[12]), y, layoutTable[4]);
                i++;
            }
        } else {
            g.drawRegion(World.frameImage, layoutTable[4], layoutTable[4], layoutTable[12], layoutTable[13],
                    layoutTable[4], x, y, layoutTable[4]);
            g.drawRegion(World.frameImage, layoutTable[4], layoutTable[17], layoutTable[12], layoutTable[13],
                    layoutTable[4], (x + w) - layoutTable[12], y, layoutTable[4]);
            g.drawRegion(World.frameImage, layoutTable[4], layoutTable[13], layoutTable[12], layoutTable[13], layoutTable[4],
                    (x + w) - layoutTable[16], y, layoutTable[4]);
            int i = layoutTable[4];
            while (i < (w - layoutTable[16]) / layoutTable[12]) {
                g.drawRegion(World.frameImage, layoutTable[4], layoutTable[13], layoutTable[12], layoutTable[13],
                        layoutTable[4], x + layoutTable[12] + (i * layoutTable[12]), y, layoutTable[4]);
                i++;
            }
        }
        BitmapFont.symbolFont.drawString(g, str, ix, iy, layoutTable[4]);
    }

    /**
     * Draws three nested outlines, the outermost in layoutTable[4], then layoutTable[20], then
     * layoutTable[21]; the inside is not filled. In touch mode it adds the corner image
     * digitImages[layoutTable[4]] at the top-left corner and drawRegion copies of it at the other
     * three corners. Those copies use transforms layoutTable[5], layoutTable[1] and layoutTable[0]
     * and their anchors from GameTables. It also draws digitImages[layoutTable[1]] above the top
     * edge at x + w / layoutTable[5].
     */
    public static void drawBorderBox(int x, int y, int w, int h, ScaledGraphics g) {
        if (unusedGuardLayout != unusedGuardLayout) {
            int ignored = unusedGuardLayout;
        }
        g.setColor(layoutTable[4]);
        g.drawRect(x - layoutTable[5], y - layoutTable[5], w + layoutTable[0], h + layoutTable[0]);
        g.setColor(layoutTable[20]);
        g.drawRect(x - layoutTable[1], y - layoutTable[1], w + layoutTable[1], h + layoutTable[1]);
        g.setColor(layoutTable[21]);
        g.drawRect(x, y, w - layoutTable[1], h - layoutTable[1]);
        if (GameScreen.touchEnabled) {
            g.drawImage(GameScreen.digitImages[layoutTable[4]], x - layoutTable[3], y - layoutTable[0], layoutTable[18]);
            g.drawRegion(GameScreen.digitImages[layoutTable[4]], layoutTable[4], layoutTable[4], GameScreen.bannerX,
                    GameScreen.bannerY, layoutTable[5], x + w + layoutTable[3], y - layoutTable[0], GameTables.startIndex);
            g.drawRegion(GameScreen.digitImages[layoutTable[4]], layoutTable[4], layoutTable[4], GameScreen.bannerX,
                    GameScreen.bannerY, layoutTable[1], x - layoutTable[3], y + h + layoutTable[0], GameTables.stepY);
            g.drawRegion(GameScreen.digitImages[layoutTable[4]], layoutTable[4], layoutTable[4], GameScreen.bannerX,
                    GameScreen.bannerY, layoutTable[0], x + w + layoutTable[3], y + h + layoutTable[0],
                    GameTables.limitValue);
            g.drawImage(GameScreen.digitImages[layoutTable[1]], x + (w / layoutTable[5]), y - layoutTable[3],
                    GameTables.rows);
        }
    }

    /**
     * Draws only when touch is off: a band footerY + layoutTable[1] high in color layoutTable[4],
     * then a strip layoutTable[1] high in color layoutTable[10], placed footerY - layoutTable[1]
     * above the bottom.
     */
    public static void drawFooterLine(ScaledGraphics g) {
        if (unusedGuardLayout != unusedGuardLayout) {
            int ignored = unusedGuardLayout;
        }
        if (!GameScreen.touchEnabled) {
            g.setColor(layoutTable[4]);
            g.fillRect(layoutTable[4], GameScreen.screenHeight - footerY, GameScreen.screenWidth, footerY + layoutTable[1]);
            g.setColor(layoutTable[10]);
            g.fillRect(layoutTable[4], GameScreen.screenHeight - (footerY - layoutTable[1]), GameScreen.screenWidth,
                    layoutTable[1]);
        }
    }

    /**
     * Draws the same frame as drawFramedText, then clips to an area inset from x, y, w and h
     * before drawing the text.
     */
    public static void drawFramedTextWithBar(ScaledGraphics g, boolean single, int x, int y, int w, int h, int ix, int iy,
            String str) {
        if (unusedGuardLayout != unusedGuardLayout) {
            int ignored = unusedGuardLayout;
        }
        g.setColor(layoutTable[4]);
        if (single) {
            g.drawRegion(World.frameImage, layoutTable[4], layoutTable[11], layoutTable[12], layoutTable[13],
                    layoutTable[4], x, y, layoutTable[4]);
            g.drawRegion(World.frameImage, layoutTable[4], layoutTable[14], layoutTable[12], layoutTable[13],
                    layoutTable[4], (x + w) - layoutTable[12], y, layoutTable[4]);
            g.drawRegion(World.frameImage, layoutTable[4], layoutTable[15], layoutTable[12], layoutTable[13], layoutTable[4],
                    (x + w) - layoutTable[16], y, layoutTable[4]);
            int i = layoutTable[4];
            while (i < (w - layoutTable[16]) / layoutTable[12]) {
                g.drawRegion(World.frameImage, layoutTable[4], layoutTable[15], layoutTable[12], layoutTable[13],
                        layoutTable[4], x + layoutTable[12] + (i * layoutTable[12]), y, layoutTable[4]);
                i++;
            }
        } else {
            g.drawRegion(World.frameImage, layoutTable[4], layoutTable[4], layoutTable[12], layoutTable[13],
                    layoutTable[4], x, y, layoutTable[4]);
            g.drawRegion(World.frameImage, layoutTable[4], layoutTable[17], layoutTable[12], layoutTable[13],
                    layoutTable[4], (x + w) - layoutTable[12], y, layoutTable[4]);
            g.drawRegion(World.frameImage, layoutTable[4], layoutTable[13], layoutTable[12], layoutTable[13], layoutTable[4],
                    (x + w) - layoutTable[16], y, layoutTable[4]);
            int i = layoutTable[4];
            while (i < (w - layoutTable[16]) / layoutTable[12]) {
                g.drawRegion(World.frameImage, layoutTable[4], layoutTable[13], layoutTable[12], layoutTable[13],
                        layoutTable[4], x + layoutTable[12] + (i * layoutTable[12]), y, layoutTable[4]);
                i++;
            }
        }
        // The clip is still set when the method returns, so a caller that draws more afterwards
        // must reset it.
        g.setClip(x + layoutTable[0], y + layoutTable[1], w - layoutTable[3], h - layoutTable[3]);
        BitmapFont.symbolFont.drawString(g, str, ix, iy, layoutTable[4]);
    }

    /**
     * Draws a filled box with lines of symbolFont text centered at x + w / layoutTable[5], each
     * line one glyph height below the last. The first baseline is at y + layoutTable[18] minus one
     * glyph height. lines must be non-null; an empty array draws only the box.
     */
    public final void drawTextLines(ScaledGraphics g, int x, int y, int w, int h, String[] lines, Image img) {
        if (unusedGuardLayout != unusedGuardLayout) {
            int ignored = unusedGuardLayout;
        }
        if (img == null) {
            drawBox(x, y, w, h, g);
            int ty = ((y + layoutTable[18]) - BitmapFont.symbolFont.getGlyphHeight());
            int i = layoutTable[4];
            while (i < lines.length) {
                BitmapFont.symbolFont.drawString(g, lines[i], x + (w / layoutTable[5]), ty, layoutTable[5]);
                i++;
                ty += BitmapFont.symbolFont.getGlyphHeight();
            }
        } else {
            // With an image, the box grows upward by the image height, the image is drawn near the
            // box center, and every text line moves up by that same height.
            drawBox(x, y - img.getHeight(), w, h + img.getHeight(), g);
            g.drawImage(img, x + (w / layoutTable[5]), y + (h / layoutTable[5]) - layoutTable[3], layoutTable[19]);
            int ty = ((y + layoutTable[18]) - BitmapFont.symbolFont.getGlyphHeight());
            int i = layoutTable[4];
            while (i < lines.length) {
                BitmapFont.symbolFont.drawString(g, lines[i], x + (w / layoutTable[5]),
                        ty - img.getHeight(), layoutTable[5]);
                i++;
                ty += BitmapFont.symbolFont.getGlyphHeight();
            }
        }
    }

    /**
     * Same as drawBorderBox, but first fills the rectangle with highlightColor so the outlines and
     * corner images are drawn over the fill.
     */
    public static void drawBox(int x, int y, int w, int h, ScaledGraphics g) {
        if (unusedGuardLayout != unusedGuardLayout) {
            int ignored = unusedGuardLayout;
        }
        g.setColor(highlightColor);
        g.fillRect(x, y, w, h);
        g.setColor(layoutTable[4]);
        g.drawRect(x - layoutTable[5], y - layoutTable[5], w + layoutTable[0], h + layoutTable[0]);
        g.setColor(layoutTable[20]);
        g.drawRect(x - layoutTable[1], y - layoutTable[1], w + layoutTable[1], h + layoutTable[1]);
        g.setColor(layoutTable[21]);
        g.drawRect(x, y, w - layoutTable[1], h - layoutTable[1]);
        if (GameScreen.touchEnabled) {
            g.drawImage(GameScreen.digitImages[layoutTable[4]], x - layoutTable[3], y - layoutTable[0], layoutTable[18]);
            g.drawRegion(GameScreen.digitImages[layoutTable[4]], layoutTable[4], layoutTable[4], GameScreen.bannerX,
                    GameScreen.bannerY, layoutTable[5], x + w + layoutTable[3], y - layoutTable[0], GameTables.startIndex);
            g.drawRegion(GameScreen.digitImages[layoutTable[4]], layoutTable[4], layoutTable[4], GameScreen.bannerX,
                    GameScreen.bannerY, layoutTable[1], x - layoutTable[3], y + h + layoutTable[0], GameTables.stepY);
            g.drawRegion(GameScreen.digitImages[layoutTable[4]], layoutTable[4], layoutTable[4], GameScreen.bannerX,
                    GameScreen.bannerY, layoutTable[0], x + w + layoutTable[3], y + h + layoutTable[0],
                    GameTables.limitValue);
            g.drawImage(GameScreen.digitImages[layoutTable[1]], x + (w / layoutTable[5]), y - layoutTable[3],
                    GameTables.rows);
        }
    }

    /**
     * Fills the rectangle with highlightColor; no outline is drawn.
     */
    public static void fillRegionHighlight(int x, int y, int w, int h, ScaledGraphics g) {
        if (unusedGuardLayout != unusedGuardLayout) {
            int ignored = unusedGuardLayout;
        }
        g.setColor(highlightColor);
        g.fillRect(x, y, w, h);
    }

    /**
     * Fills the rectangle with shadowColor; no outline is drawn.
     */
    public static void fillRegionShadow(int x, int y, int w, int h, ScaledGraphics g) {
        if (unusedGuardLayout != unusedGuardLayout) {
            int ignored = unusedGuardLayout;
        }
        g.setColor(shadowColor);
        g.fillRect(x, y, w, h);
    }

    // Packs each group of four key characters into one int.
    private static void initLayoutTable() {
        if (unusedGuardLayout != unusedGuardLayout) {
            int ignored = unusedGuardLayout;
        }
        String key = layoutKey;
        // Integer division drops any chars past the last full group of four.
        int len = key.length() / 4;
        layoutTable = new int[len];
        int i = 0;
        while (i < len) {
            // Same packing as the timing table: four chars per int, first char in the high byte.
            layoutTable[i] = (key.charAt(i * 4) << 24) | (key.charAt((i * 4) + 1) << 16)
                    | (key.charAt((i * 4) + 2) << 8) | key.charAt((i * 4) + 3);
            i++;
        }
    }

    private static void initLayoutKey() {
        if (unusedGuardLayout != unusedGuardLayout) {
            int ignored = unusedGuardLayout;
        }
        byte[] cipher = new byte[] {};
        // Runs before initLayoutTable, which reads layoutKey.
        layoutKey = decodeLayoutString(cipher);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeLayoutString(byte[] data) {
        if (unusedGuardLayout != unusedGuardLayout) {
            int ignored = unusedGuardLayout;
        }
        byte[] mask = new byte[] {};
        int len = data.length - 2;
        byte[] out = new byte[len];
        int i = 0;
        while (i < len) {
            // XOR with (i*13)&255 and the mask byte at ((i*7)+3)&15, then subtract the mask byte
            // at i&15, keeping 8 bits; both mask indices wrap at 16.
            out[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (mask[((i * 7) + 3) & 15] & 255))
                    - (mask[i & 15] & 255) & 255);
            i++;
        }
        int checksum = 0;
        i = 0;
        while (i < len) {
            // Each step multiplies the running sum by 31, adds the byte and keeps 16 bits, so the
            // check is order-sensitive.
            checksum = ((checksum * 31) + (out[i] & 255)) & 65535;
            i++;
        }
        // Big-endian: the byte at len is the high byte.
        int encoded = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (checksum != encoded) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
