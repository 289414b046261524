/*
 * Static drawing helpers for game screens built on Graphics2: soft-key labels in three screen
 * slots, title bars tiled from World.frameImage, outlined and filled boxes, a bottom divider strip
 * and a centred multi-line text panel. Every coordinate, colour and anchor comes from table, which
 * the static block fills by decoding labelsText and then unpacking it. For that reason initStrings
 * must run before initTable, and the six public layout fields can only be copied from table
 * entries 22 to 27 afterwards. GameCanvas.compact switches between two layouts in several methods,
 * and drawLines is the only member that needs an instance.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class ScreenRenderer {
    // Constants unpacked from labelsText, four chars per value
    private static int[] table;
    public static int highlightColor;
    public static int rowHeight;
    public static int baseX;
    public static int baseY;
    private static String labelsText;
    public static int shadowColor;
    public static int margin;
    // Only read by the self-comparison checks, which never hold
    private static int guard;

    static {
        initStrings();
        initTable();
        // These values are copied out of table once at class load, so a later change to table does
        // not update these fields.
        highlightColor = table[22];
        shadowColor = table[23];
        baseX = table[24];
        baseY = table[25];
        margin = table[26];
        rowHeight = table[27];
    }

    public static void drawSlots(Graphics2 g, Button slot0, Button slot1, Button slot2) {
        if (guard != guard) {
            int copy = guard;
        }
        // Compact layout uses TextFont and a text offset of table[0]; the other layout uses
        // FontMetrics and table[1]. The offset is added to every text y below.
        Fonts font = GameCanvas.compact ? Fonts.TextFont : Fonts.FontMetrics;
        int colOffset = GameCanvas.compact ? table[0] : table[1];
        // Non-compact: each non-null slot's text goes at the left edge, the centre and the right
        // edge, all on one row measured up from the bottom by BaseScreen.lineOffset, and no
        // selection markers are drawn.
        if (!GameCanvas.compact) {
            if (slot0 != null) {
                font.drawText(g, slot0.text, table[2], (GameCanvas.screenHeight - BaseScreen.lineOffset) + table[3] + colOffset, table[4]);
            }
            if (slot1 != null) {
                font.drawText(g, slot1.text, GameCanvas.centerX, (GameCanvas.screenHeight - BaseScreen.lineOffset) + table[3] + colOffset, table[5]);
            }
            if (slot2 != null) {
                // A right slot with an icon shows the image instead of its text, and the method
                // returns after the right slot either way.
                if (slot2.icon != null) {
                    g.drawImage(slot2.icon, GameCanvas.screenWidth - table[2], GameCanvas.screenHeight - table[6], table[7]);
                    return;
                } else {
                    font.drawText(g, slot2.text, GameCanvas.screenWidth - table[2], (GameCanvas.screenHeight - BaseScreen.lineOffset) + table[3] + colOffset, table[1]);
                    return;
                }
            }
            return;
        }
        // Compact: a slot is drawn only when its text measures wider than zero pixels, so an empty
        // label leaves nothing on screen, not even a marker.
        if (slot0 != null && font.measureWidth(slot0.text) > 0) {
            // A slot that already has a positive x and y paints itself; otherwise a marker image
            // and the text are drawn at fixed positions.
            if (slot0.x > 0 && slot0.y > 0) {
                slot0.paint(g);
            } else {
                // markerFirst goes on the selected slot and markerSecond on the others; the three
                // slots compare selectedIndex with 0, table[1] and table[5] in turn.
                if (BaseScreen.selectedIndex == 0) {
                    g.drawImage(World.markerFirst, table[1], (GameCanvas.screenHeight - BaseScreen.lineOffset) + table[1], table[4]);
                } else {
                    g.drawImage(World.markerSecond, table[1], (GameCanvas.screenHeight - BaseScreen.lineOffset) + table[1], table[4]);
                }
                font.drawText(g, slot0.text, table[8], (GameCanvas.screenHeight - BaseScreen.lineOffset) + table[3] + colOffset, table[5]);
            }
        }
        if (slot1 != null && font.measureWidth(slot1.text) > 0) {
            if (slot1.x > 0 && slot1.y > 0) {
                slot1.paint(g);
            } else {
                if (BaseScreen.selectedIndex == table[1]) {
                    g.drawImage(World.markerFirst, GameCanvas.centerX - table[8], (GameCanvas.screenHeight - BaseScreen.lineOffset) + table[1], table[4]);
                } else {
                    g.drawImage(World.markerSecond, GameCanvas.centerX - table[8], (GameCanvas.screenHeight - BaseScreen.lineOffset) + table[1], table[4]);
                }
                font.drawText(g, slot1.text, GameCanvas.centerX, (GameCanvas.screenHeight - BaseScreen.lineOffset) + table[3] + colOffset, table[5]);
            }
        }
        if (slot2 != null && font.measureWidth(slot2.text) > 0) {
            if (slot2.x > 0 && slot2.y > 0) {
                slot2.paint(g);
                return;
            }
            if (BaseScreen.selectedIndex == table[5]) {
                g.drawImage(World.markerFirst, GameCanvas.screenWidth - table[9], (GameCanvas.screenHeight - BaseScreen.lineOffset) + table[1], table[4]);
            } else {
                g.drawImage(World.markerSecond, GameCanvas.screenWidth - table[9], (GameCanvas.screenHeight - BaseScreen.lineOffset) + table[1], table[4]);
            }
            font.drawText(g, slot2.text, GameCanvas.screenWidth - table[8], (GameCanvas.screenHeight - BaseScreen.lineOffset) + table[3] + colOffset, table[5]);
        }
    }

    /**
     * Draws a one-row title bar from frameImage: a left cap at x, two right pieces ending at x +
     * width, and middle tiles spaced table[12] apart starting at x + table[12]. titleOnLeft only
     * changes the source y offsets inside frameImage that each piece is taken from. For example,
     * with table[12] of 8 and table[16] of 16, a width of 64 gives (64 - 16) / 8 = 6 middle tiles.
     * The title is drawn last, so it sits on top of the bar.
     */
    public static void drawTitledFrame(Graphics2 g, boolean titleOnLeft, int x, int y, int width, int titleX, int titleY, String title) {
        if (guard != guard) {
            int copy = guard;
        }
        g.setColor(table[4]);
        if (titleOnLeft) {
            g.drawRegion(World.frameImage, table[4], table[11], table[12], table[13], table[4], x, y, table[4]);
            g.drawRegion(World.frameImage, table[4], table[14], table[12], table[13], table[4], (x + width) - table[12], y, table[4]);
            g.drawRegion(World.frameImage, table[4], table[15], table[12], table[13], table[4], (x + width) - table[16], y, table[4]);
            int i = table[4];
            // A width below table[16] makes the count zero or negative, so no middle tiles are
            // drawn.
            while (i < (width - table[16]) / table[12]) {
                g.drawRegion(World.frameImage, table[4], table[15], table[12], table[13], table[4], (table[12] * i) + x + table[12], y, table[4]);
                i++;
            }
        } else {
            g.drawRegion(World.frameImage, table[4], table[4], table[12], table[13], table[4], x, y, table[4]);
            g.drawRegion(World.frameImage, table[4], table[17], table[12], table[13], table[4], (x + width) - table[12], y, table[4]);
            g.drawRegion(World.frameImage, table[4], table[13], table[12], table[13], table[4], (x + width) - table[16], y, table[4]);
            int i2 = table[4];
            while (i2 < (width - table[16]) / table[12]) {
                g.drawRegion(World.frameImage, table[4], table[13], table[12], table[13], table[4], (table[12] * i2) + x + table[12], y, table[4]);
                i2++;
            }
        }
        Fonts.FontMetrics.drawText(g, title, titleX, titleY, table[4]);
    }

    /**
     * Draws three nested one-pixel rectangles, outermost to innermost, in colours table[4],
     * table[20] and table[21] around the area x, y, w, h. Nothing is filled, so whatever is
     * already inside stays visible. The compact layout adds four corner pieces from
     * GameCanvas.images[table[4]], each drawn with its own transform and anchor, plus
     * images[table[1]] centred on the top edge.
     */
    public static void drawBorder(int x, int y, int w, int h, Graphics2 g) {
        if (guard != guard) {
            int copy = guard;
        }
        g.setColor(table[4]);
        g.drawRect(x - table[5], y - table[5], w + table[0], h + table[0]);
        g.setColor(table[20]);
        g.drawRect(x - table[1], y - table[1], w + table[1], h + table[1]);
        g.setColor(table[21]);
        g.drawRect(x, y, w - table[1], h - table[1]);
        if (GameCanvas.compact) {
            g.drawImage(GameCanvas.images[table[4]], x - table[3], y - table[0], table[18]);
            g.drawRegion(GameCanvas.images[table[4]], table[4], table[4], GameCanvas.regionWidth, GameCanvas.regionHeight, table[5], x + w + table[3], y - table[0], Icons.levelCount);
            g.drawRegion(GameCanvas.images[table[4]], table[4], table[4], GameCanvas.regionWidth, GameCanvas.regionHeight, table[1], x - table[3], y + h + table[0], Icons.maxIndex);
            g.drawRegion(GameCanvas.images[table[4]], table[4], table[4], GameCanvas.regionWidth, GameCanvas.regionHeight, table[0], x + w + table[3], y + h + table[0], Icons.minIndex);
            g.drawImage(GameCanvas.images[table[1]], x + (w / table[5]), y - table[3], Icons.rowCount);
        }
    }

    /**
     * Only the non-compact layout draws this strip: a band rowHeight + table[1] high that starts
     * rowHeight above the bottom edge, then a table[1]-high line in colour table[10] that starts
     * table[1] below the band's top.
     */
    public static void drawDivider(Graphics2 g) {
        if (guard != guard) {
            int copy = guard;
        }
        if (!GameCanvas.compact) {
            g.setColor(table[4]);
            g.fillRect(table[4], GameCanvas.screenHeight - rowHeight, GameCanvas.screenWidth, rowHeight + table[1]);
            g.setColor(table[10]);
            g.fillRect(table[4], GameCanvas.screenHeight - (rowHeight - table[1]), GameCanvas.screenWidth, table[1]);
        }
    }

    /**
     * Draws the same bar as drawTitledFrame, but sets a clip inset from x, y, w, h before drawing
     * the title. The clip is not reset on return, so the title and anything the caller draws
     * afterwards stay clipped until the caller changes it.
     */
    public static void drawFramedTitle(Graphics2 g, boolean titleOnLeft, int x, int y, int w, int h, int titleX, int titleY, String title) {
        if (guard != guard) {
            int copy = guard;
        }
        g.setColor(table[4]);
        if (titleOnLeft) {
            g.drawRegion(World.frameImage, table[4], table[11], table[12], table[13], table[4], x, y, table[4]);
            g.drawRegion(World.frameImage, table[4], table[14], table[12], table[13], table[4], (x + w) - table[12], y, table[4]);
            g.drawRegion(World.frameImage, table[4], table[15], table[12], table[13], table[4], (x + w) - table[16], y, table[4]);
            int i = table[4];
            while (i < (w - table[16]) / table[12]) {
                g.drawRegion(World.frameImage, table[4], table[15], table[12], table[13], table[4], (table[12] * i) + x + table[12], y, table[4]);
                i++;
            }
        } else {
            g.drawRegion(World.frameImage, table[4], table[4], table[12], table[13], table[4], x, y, table[4]);
            g.drawRegion(World.frameImage, table[4], table[17], table[12], table[13], table[4], (x + w) - table[12], y, table[4]);
            g.drawRegion(World.frameImage, table[4], table[13], table[12], table[13], table[4], (x + w) - table[16], y, table[4]);
            int i2 = table[4];
            while (i2 < (w - table[16]) / table[12]) {
                g.drawRegion(World.frameImage, table[4], table[13], table[12], table[13], table[4], (table[12] * i2) + x + table[12], y, table[4]);
                i2++;
            }
        }
        g.setClip(x + table[0], y + table[1], w - table[3], h - table[3]);
        Fonts.FontMetrics.drawText(g, title, titleX, titleY, table[4]);
    }

    private static String decodeLabels(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        int n = 0;
        // Each output byte is the input byte XORed with its position times 13 and with one key
        // byte, minus a second key byte, masked to 0..255.
        while (n < len) {
            out[n] = (byte) ((data[n] & 0xFF ^ (n * 13) & 0xFF ^ key[(n * 7 + 3) & 0xF] & 0xFF) - (key[n & 0xF] & 0xFF) & 0xFF);
            n++;
        }
        // The last two bytes carry a checksum of the decoded bytes
        int sum = 0;
        int n2 = 0;
        // The rolling sum multiplies by 31 and keeps only the low 16 bits, matching the two
        // trailing big-endian bytes read below.
        while (n2 < len) {
            sum = (sum * 31 + (out[n2] & 0xFF)) & 0xFFFF;
            n2++;
        }
        if (sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills the area in shadowColor only, with no outline.
     */
    public static void drawHighlight(int x, int y, int width, int height, Graphics2 g) {
        if (guard != guard) {
            int copy = guard;
        }
        g.setColor(shadowColor);
        g.fillRect(x, y, width, height);
    }

    /**
     * Fills the area in highlightColor first, then draws the same three rectangles and
     * compact-layout corner images as drawBorder on top of the fill.
     */
    public static void drawBox(int x, int y, int width, int height, Graphics2 g) {
        if (guard != guard) {
            int copy = guard;
        }
        g.setColor(highlightColor);
        g.fillRect(x, y, width, height);
        g.setColor(table[4]);
        g.drawRect(x - table[5], y - table[5], width + table[0], height + table[0]);
        g.setColor(table[20]);
        g.drawRect(x - table[1], y - table[1], width + table[1], height + table[1]);
        g.setColor(table[21]);
        g.drawRect(x, y, width - table[1], height - table[1]);
        if (GameCanvas.compact) {
            g.drawImage(GameCanvas.images[table[4]], x - table[3], y - table[0], table[18]);
            g.drawRegion(GameCanvas.images[table[4]], table[4], table[4], GameCanvas.regionWidth, GameCanvas.regionHeight, table[5], x + width + table[3], y - table[0], Icons.levelCount);
            g.drawRegion(GameCanvas.images[table[4]], table[4], table[4], GameCanvas.regionWidth, GameCanvas.regionHeight, table[1], x - table[3], y + height + table[0], Icons.maxIndex);
            g.drawRegion(GameCanvas.images[table[4]], table[4], table[4], GameCanvas.regionWidth, GameCanvas.regionHeight, table[0], x + width + table[3], y + height + table[0], Icons.minIndex);
            g.drawImage(GameCanvas.images[table[1]], x + (width / table[5]), y - table[3], Icons.rowCount);
        }
    }

    /**
     * Packs each four chars of labelsText big-endian into one int. A text of 112 chars gives 28
     * entries, the fewest that allow the static block's reads of table[22] through table[27].
     */
    private static void initTable() {
        if (guard != guard) {
            int copy = guard;
        }
        String s = labelsText;
        int len = s.length() / 4;
        table = new int[len];
        int j = 0;
        while (j < len) {
            table[j] = (s.charAt(j * 4) << 24) | (s.charAt((j * 4) + 1) << 16) | (s.charAt((j * 4) + 2) << 8) | s.charAt((j * 4) + 3);
            j++;
        }
    }

    /**
     * Draws a highlight box with each line centred horizontally at x + width / table[5]. The first
     * line sits at y + table[18] minus one line height, and each following line one line height
     * lower; an empty array draws only the box.
     */
    public final void drawLines(Graphics2 g, int x, int y, int width, int height, String[] lines, Image icon) {
        if (guard != guard) {
            int copy = guard;
        }
        if (icon == null) {
            drawBox(x, y, width, height, g);
            int lineY = (y + table[18]) - Fonts.FontMetrics.getLineHeight();
            int i = table[4];
            while (i < lines.length) {
                Fonts.FontMetrics.drawText(g, lines[i], x + (width / table[5]), lineY, table[5]);
                i++;
                lineY += Fonts.FontMetrics.getLineHeight();
            }
            return;
        }
        // With an icon, the box grows upward by the icon's height, the icon is drawn at the box
        // centre minus table[3], and every line moves up by the icon's height.
        drawBox(x, y - icon.getHeight(), width, height + icon.getHeight(), g);
        g.drawImage(icon, x + (width / table[5]), (y + (height / table[5])) - table[3], table[19]);
        int lineY2 = (y + table[18]) - Fonts.FontMetrics.getLineHeight();
        int i2 = table[4];
        while (i2 < lines.length) {
            Fonts.FontMetrics.drawText(g, lines[i2], x + (width / table[5]), lineY2 - icon.getHeight(), table[5]);
            i2++;
            lineY2 += Fonts.FontMetrics.getLineHeight();
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        byte[] data = new byte[]{};
        // labelsText must be assigned here, because initTable, which the static block calls next,
        // reads it.
        labelsText = decodeLabels(data);
    }

    /**
     * Same fill as drawHighlight but in highlightColor; drawBox does this same fill before drawing
     * its outline.
     */
    public static void drawPlain(int x, int y, int w, int h, Graphics2 g) {
        if (guard != guard) {
            int copy = guard;
        }
        g.setColor(highlightColor);
        g.fillRect(x, y, w, h);
    }
}
