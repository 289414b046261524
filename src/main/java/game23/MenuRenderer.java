/*
 * Draws shared menu graphics onto a ScaledGraphics: soft-key labels and arrows along the bottom
 * box, filled boxes with a three-line frame, panel headers tiled from World.panelSheet, text lists
 * with an optional picture, and a bottom bar. Every offset, size, color and anchor comes from
 * intTable, which is unpacked at class load from decoded text. The same static block then copies
 * the six public color and height fields from entries 22 to 27, so encodedText must be decoded
 * first. GameScreen.touchMode switches several methods between a key layout and a touch layout
 * with strip images.
 */
package game23;

import javax.microedition.lcdui.Image;

public final class MenuRenderer {

    private static String encodedText;
    private static int guardValue;
    private static int[] intTable;
    /**
     * highlightColor through rowHeight are read once from intTable entries 22 to 27; they are
     * public and mutable, so a write changes every later draw.
     */
    public static int highlightColor;
    public static int normalColor;
    public static int shadowColor;
    public static int borderColor;
    public static int textColor;
    public static int rowHeight;

    static { initEncodedText(); initIntTable(); highlightColor = intTable[22]; normalColor = intTable[23]; shadowColor = intTable[24]; borderColor = intTable[25]; textColor = intTable[26]; rowHeight = intTable[27]; }

    /**
     * Draws up to three soft-key buttons, left, middle at halfWidth and right, skipping any that
     * is null; touch mode uses captionFont and key mode iconFont, and each mode takes its own text
     * offset from the table.
     */
    public static void drawItemIcons(final ScaledGraphics g, final ActionButton b1, final ActionButton b2, final ActionButton b3) {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        final BitmapFont fnt = GameScreen.touchMode ? BitmapFont.captionFont : BitmapFont.iconFont;

        final int textOffset = GameScreen.touchMode ? intTable[0] : intTable[1];
        // Key mode draws text only, except that a right button with an icon shows the image
        // instead, placed from the screen bottom rather than from the box top.
        if (!(GameScreen.touchMode)) {
            if (b1 != null)
                fnt.drawString(g, b1.text, intTable[2], GameScreen.screenHeight - PlayScreen.boxHeight + intTable[3] + textOffset, intTable[4]);
            if (b2 != null)
                fnt.drawString(g, b2.text, GameScreen.halfWidth, GameScreen.screenHeight - PlayScreen.boxHeight + intTable[3] + textOffset, intTable[5]);
            if (b3 != null) {
                if (b3.icon != null) {
                    g.drawImage(b3.icon, GameScreen.screenWidth - intTable[2], GameScreen.screenHeight - intTable[6], intTable[7]);
                } else {
                    fnt.drawString(g, b3.text, GameScreen.screenWidth - intTable[2], GameScreen.screenHeight - PlayScreen.boxHeight + intTable[3] + textOffset, intTable[1]);
                }
            }
        } else {
            // In touch mode a button whose text has zero width is skipped; one with a positive
            // left and top paints itself, otherwise an arrow and its text go to fixed slots.
            if (b1 != null) {
                if (fnt.stringWidth(b1.text) > 0) {
                    if (b1.left > 0 && b1.top > 0) {
                        b1.paint(g);
                    } else {
                        // The left arrow marks the button whose slot equals
                        // PlayScreen.selectedSide (0 here, intTable[1] for the middle, intTable[5]
                        // for the right); otherwise the right arrow is drawn.
                        if (PlayScreen.selectedSide == 0) {
                            g.drawImage(World.leftArrow, intTable[1], GameScreen.screenHeight - PlayScreen.boxHeight + intTable[1], intTable[4]);
                        } else {
                            g.drawImage(World.rightArrow, intTable[1], GameScreen.screenHeight - PlayScreen.boxHeight + intTable[1], intTable[4]);
                        }
                        fnt.drawString(g, b1.text, intTable[8], GameScreen.screenHeight - PlayScreen.boxHeight + intTable[3] + textOffset, intTable[5]);
                    }
                }
            }
            if (b2 != null) {
                if (fnt.stringWidth(b2.text) > 0) {
                    if (b2.left > 0 && b2.top > 0) {
                        b2.paint(g);
                    } else {
                        if (PlayScreen.selectedSide == (intTable[1])) {
                            g.drawImage(World.leftArrow, GameScreen.halfWidth - intTable[8], GameScreen.screenHeight - PlayScreen.boxHeight + intTable[1], intTable[4]);
                        } else {
                            g.drawImage(World.rightArrow, GameScreen.halfWidth - intTable[8], GameScreen.screenHeight - PlayScreen.boxHeight + intTable[1], intTable[4]);
                        }
                        fnt.drawString(g, b2.text, GameScreen.halfWidth, GameScreen.screenHeight - PlayScreen.boxHeight + intTable[3] + textOffset, intTable[5]);
                    }
                }
            }
            if (b3 != null) {
                if (fnt.stringWidth(b3.text) > 0) {
                    if (b3.left > 0 && b3.top > 0) {
                        b3.paint(g);
                    } else {
                        if (PlayScreen.selectedSide == (intTable[5])) {
                            g.drawImage(World.leftArrow, GameScreen.screenWidth - intTable[9], GameScreen.screenHeight - PlayScreen.boxHeight + intTable[1], intTable[4]);
                        } else {
                            g.drawImage(World.rightArrow, GameScreen.screenWidth - intTable[9], GameScreen.screenHeight - PlayScreen.boxHeight + intTable[1], intTable[4]);
                        }
                        fnt.drawString(g, b3.text, GameScreen.screenWidth - intTable[8], GameScreen.screenHeight - PlayScreen.boxHeight + intTable[3] + textOffset, intTable[5]);
                    }
                }
            }
        }
    }

    /**
     * Must run after initEncodedText because it reads encodedText. For example the characters 0,
     * 0, 1, 2 give 0x0102, which is 258.
     */
    private static void initIntTable() {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        final String s = (encodedText);
        final int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++)
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }

    /**
     * Unlike the other helpers this is an instance method. Items are drawn one line height apart
     * from index intTable[4], the first at y plus intTable[18] less one line height, at x plus
     * width divided by intTable[5].
     */
    public final void drawListWithImage(final ScaledGraphics g, final int x, final int y, final int width, final int height, final String[] items, final Image pictureImg) {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        if (pictureImg == null) {
            drawBox(x, y, width, height, g);
            int startY = y + intTable[18] - BitmapFont.iconFont.getLineHeight();
            for (int i = (intTable[4]); i < items.length; i++) {
                BitmapFont.iconFont.drawString(g, items[i], x + width / (intTable[5]), startY, intTable[5]);
                startY += BitmapFont.iconFont.getLineHeight();
            }
        } else {
            // With a picture the box grows upward by the picture's height while its bottom stays
            // put: for y 100, height 50 and a 20-pixel picture it spans 80 to 150, and every text
            // line moves up by the same 20.
            drawBox(x, y - pictureImg.getHeight(), width, height + pictureImg.getHeight(), g);
            g.drawImage(pictureImg, x + width / (intTable[5]), y + height / (intTable[5]) - intTable[3], intTable[19]);
            int startY = y + intTable[18] - BitmapFont.iconFont.getLineHeight();
            for (int i = (intTable[4]); i < items.length; i++) {
                BitmapFont.iconFont.drawString(g, items[i], x + width / (intTable[5]), startY - pictureImg.getHeight(), intTable[5]);
                startY += BitmapFont.iconFont.getLineHeight();
            }
        }
    }

    private static void initEncodedText() {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        // Decodes the source of the table before initIntTable reads it; if the checksum fails,
        // encodedText is empty and the table gets no entries.
        encodedText = decodeText(new byte[]{});
    }

    /**
     * Each output byte is the input byte XORed with i*13 and with key byte (i*7+3) mod 16, minus
     * key byte i mod 16, kept to eight bits; the last two input bytes are not decoded but hold the
     * expected checksum.
     */
    private static String decodeText(final byte[] data) {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        final int LEN = data.length - 2;
        final byte[] b = new byte[LEN];
        final byte[] key = new byte[]{};
        for (int i = 0; i < LEN; i++)
            b[i] = (byte) (((data[i] & 0xff) ^ (i * 13 & 0xff) ^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        // Multiplies by 31 and adds each byte, modulo 65536: decoded bytes 1 and 2 give 1, then
        // 33, so the trailing pair must be 0 and 33.
        int j = 0;
        for (int i = 0; i < LEN; i++) {
            j = (j * 31 + (b[i] & 0xff)) & 0xffff;
        }
        // the last two bytes hold a checksum of the decoded text
        if (j != (((data[LEN] & 0xff) << 8) | (data[LEN + 1] & 0xff)))
            return "";
        // If the UTF-8 conversion throws, the result is the empty string as well.
        try {
            return new String(b, 0, LEN, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    /**
     * Leaves normalColor set on g for the caller's next draw.
     */
    public static void fillNormal(final int x, final int y, final int width, final int height, final ScaledGraphics g) {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        g.setColor(normalColor);
        g.fillRect(x, y, width, height);
    }

    /**
     * Fills with highlightColor and then draws exactly the frame of drawFrame, so the two must be
     * changed together to keep boxes and frames alike.
     */
    public static void drawBox(final int x, final int y, final int width, final int height, final ScaledGraphics g) {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        g.setColor(highlightColor);
        g.fillRect(x, y, width, height);
        g.setColor(intTable[4]);
        g.drawRect(x - intTable[5], y - intTable[5], width + intTable[0], height + intTable[0]);
        g.setColor(intTable[20]);
        g.drawRect(x - intTable[1], y - intTable[1], width + intTable[1], height + intTable[1]);
        g.setColor(intTable[21]);
        g.drawRect(x, y, width - intTable[1], height - intTable[1]);
        if (GameScreen.touchMode) {
            g.drawImage(GameScreen.stripImages[intTable[4]], x - intTable[3], y - intTable[0], intTable[18]);
            g.drawRegion(GameScreen.stripImages[intTable[4]], intTable[4], intTable[4], GameScreen.barHeight, GameScreen.barWidth, (intTable[5]), x + width + intTable[3], y - intTable[0], StateTables.codeA);
            g.drawRegion(GameScreen.stripImages[intTable[4]], intTable[4], intTable[4], GameScreen.barHeight, GameScreen.barWidth, (intTable[1]), x - intTable[3], y + height + intTable[0], StateTables.codeC);
            g.drawRegion(GameScreen.stripImages[intTable[4]], intTable[4], intTable[4], GameScreen.barHeight, GameScreen.barWidth, (intTable[0]), x + width + intTable[3], y + height + intTable[0], StateTables.codeD);
            g.drawImage(GameScreen.stripImages[intTable[1]], x + width / (intTable[5]), y - intTable[3], StateTables.tableSize);
        }
    }

    /**
     * Draws a one-row header from World.panelSheet: a tile intTable[12] wide and intTable[13] tall
     * at x, two more at width less intTable[12] and width less intTable[16], and middle tiles
     * every intTable[12] pixels after the first. rotate180 only chooses other source rows, since
     * the transform is intTable[4] either way, and the piece at width less intTable[16] shares its
     * source row with the middle tiles. The title is drawn last, over the tiles.
     */
    public static void drawPanel(final ScaledGraphics g, final boolean rotate180, final int x, final int y, final int width, final int textX, final int textY, final String title) {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        g.setColor(intTable[4]);
        if (rotate180) {
            g.drawRegion(World.panelSheet, intTable[4], intTable[11], intTable[12], intTable[13], (intTable[4]), x, y, (intTable[4]));
            g.drawRegion(World.panelSheet, intTable[4], intTable[14], intTable[12], intTable[13], (intTable[4]), x + width - intTable[12], y, (intTable[4]));
            g.drawRegion(World.panelSheet, intTable[4], intTable[15], intTable[12], intTable[13], (intTable[4]), x + width - intTable[16], y, (intTable[4]));
            // Integer division drops any remainder: a difference of 50 with tiles 16 wide draws
            // three middle tiles.
            for (int tx = (intTable[4]); tx < (width - intTable[16]) / (intTable[12]); tx++)
                g.drawRegion(World.panelSheet, intTable[4], intTable[15], intTable[12], intTable[13], (intTable[4]), x + intTable[12] + tx * (intTable[12]), y, (intTable[4]));
        } else {
            g.drawRegion(World.panelSheet, intTable[4], intTable[4], intTable[12], intTable[13], (intTable[4]), x, y, (intTable[4]));
            g.drawRegion(World.panelSheet, intTable[4], intTable[17], intTable[12], intTable[13], (intTable[4]), x + width - intTable[12], y, (intTable[4]));
            g.drawRegion(World.panelSheet, intTable[4], intTable[13], intTable[12], intTable[13], (intTable[4]), x + width - intTable[16], y, (intTable[4]));
            for (int tx = (intTable[4]); tx < (width - intTable[16]) / (intTable[12]); tx++)
                g.drawRegion(World.panelSheet, intTable[4], intTable[13], intTable[12], intTable[13], (intTable[4]), x + intTable[12] + tx * (intTable[12]), y, (intTable[4]));
        }
        BitmapFont.iconFont.drawString(g, title, textX, textY, intTable[4]);
    }

    /**
     * The same fill as the start of drawBox but with no frame; highlightColor stays set on g.
     */
    public static void fillHighlight(final int x, final int y, final int width, final int height, final ScaledGraphics g) {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        g.setColor(highlightColor);
        g.fillRect(x, y, width, height);
    }

    /**
     * Draws three outlines in colors from table entries 4, 20 and 21, their positions and sizes
     * adjusted by entries 5, 0 and 1; the innermost starts at x, y.
     */
    public static void drawFrame(final int x, final int y, final int width, final int height, final ScaledGraphics g) {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        g.setColor(intTable[4]);
        g.drawRect(x - intTable[5], y - intTable[5], width + intTable[0], height + intTable[0]);
        g.setColor(intTable[20]);
        g.drawRect(x - intTable[1], y - intTable[1], width + intTable[1], height + intTable[1]);
        g.setColor(intTable[21]);
        g.drawRect(x, y, width - intTable[1], height - intTable[1]);
        // Touch mode adds strips near the corners from stripImages[intTable[4]]: drawn whole at
        // the top left, and as a barHeight by barWidth region at the top right, bottom left and
        // bottom right with transforms intTable[5], intTable[1] and intTable[0] and anchors from
        // StateTables; stripImages[intTable[1]] then goes on top at x plus width over intTable[5].
        if (GameScreen.touchMode) {
            g.drawImage(GameScreen.stripImages[intTable[4]], x - intTable[3], y - intTable[0], intTable[18]);
            g.drawRegion(GameScreen.stripImages[intTable[4]], intTable[4], intTable[4], GameScreen.barHeight, GameScreen.barWidth, (intTable[5]), x + width + intTable[3], y - intTable[0], StateTables.codeA);
            g.drawRegion(GameScreen.stripImages[intTable[4]], intTable[4], intTable[4], GameScreen.barHeight, GameScreen.barWidth, (intTable[1]), x - intTable[3], y + height + intTable[0], StateTables.codeC);
            g.drawRegion(GameScreen.stripImages[intTable[4]], intTable[4], intTable[4], GameScreen.barHeight, GameScreen.barWidth, (intTable[0]), x + width + intTable[3], y + height + intTable[0], StateTables.codeD);
            g.drawImage(GameScreen.stripImages[intTable[1]], x + width / (intTable[5]), y - intTable[3], StateTables.tableSize);
        }
    }

    public static void drawBottomBar(final ScaledGraphics g) {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        // the bar is only drawn in key mode
        if (!(GameScreen.touchMode)) {
            // Fills a strip rowHeight plus intTable[1] tall from screenHeight minus rowHeight,
            // then a line intTable[1] high in color intTable[10], starting intTable[1] below the
            // strip's top.
            g.setColor(intTable[4]);
            g.fillRect(intTable[4], GameScreen.screenHeight - rowHeight, GameScreen.screenWidth, rowHeight + intTable[1]);
            g.setColor(intTable[10]);
            g.fillRect(intTable[4], GameScreen.screenHeight - (rowHeight - intTable[1]), GameScreen.screenWidth, intTable[1]);
        }
    }

    /**
     * Draws the same header as drawPanel, then clips to the panel moved in by intTable[0] and
     * intTable[1] and shrunk by intTable[3] before drawing the title. The clip is not restored, so
     * later drawing on g stays clipped until the caller resets it; height is used only for this
     * clip.
     */
    public static void drawTitledPanel(final ScaledGraphics g, final boolean rotate180, final int x, final int y, final int width, final int height, final int textX, final int textY, final String title) {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        g.setColor(intTable[4]);
        if (rotate180) {
            g.drawRegion(World.panelSheet, intTable[4], intTable[11], intTable[12], intTable[13], (intTable[4]), x, y, (intTable[4]));
            g.drawRegion(World.panelSheet, intTable[4], intTable[14], intTable[12], intTable[13], (intTable[4]), x + width - intTable[12], y, (intTable[4]));
            g.drawRegion(World.panelSheet, intTable[4], intTable[15], intTable[12], intTable[13], (intTable[4]), x + width - intTable[16], y, (intTable[4]));
            for (int tx = (intTable[4]); tx < (width - intTable[16]) / (intTable[12]); tx++)
                g.drawRegion(World.panelSheet, intTable[4], intTable[15], intTable[12], intTable[13], (intTable[4]), x + intTable[12] + tx * (intTable[12]), y, (intTable[4]));
        } else {
            g.drawRegion(World.panelSheet, intTable[4], intTable[4], intTable[12], intTable[13], (intTable[4]), x, y, (intTable[4]));
            g.drawRegion(World.panelSheet, intTable[4], intTable[17], intTable[12], intTable[13], (intTable[4]), x + width - intTable[12], y, (intTable[4]));
            g.drawRegion(World.panelSheet, intTable[4], intTable[13], intTable[12], intTable[13], (intTable[4]), x + width - intTable[16], y, (intTable[4]));
            for (int tx = (intTable[4]); tx < (width - intTable[16]) / (intTable[12]); tx++)
                g.drawRegion(World.panelSheet, intTable[4], intTable[13], intTable[12], intTable[13], (intTable[4]), x + intTable[12] + tx * (intTable[12]), y, (intTable[4]));
        }
        g.setClip(x + intTable[0], y + intTable[1], width - intTable[3], height - intTable[3]);
        BitmapFont.iconFont.drawString(g, title, textX, textY, intTable[4]);
    }
}
