/*
 * Draws the shared UI pieces: the bottom soft-key bar, one-row title frames tiled from
 * World.frameImage, nested-border boxes and panels with corner sprites on touch devices, plain and
 * highlight fills, and a box of centered text lines. Offsets, colours, transforms and anchors all
 * come from a static int table packed four characters per entry from constantString; the public
 * colour and size fields are copied from entries 22 to 27 of it. The static block therefore has to
 * build the string, then the table, then those fields, before any drawing method runs.
 * GameView.hasTouch chooses between the touch and non-touch layouts.
 */
package game14;

import javax.microedition.lcdui.Image;

/**
 * Renderer for UI elements (soft-key slots, framed titles, boxes, text lists).
 */
public final class UiPainter {

    /**
     * Fill colour used by drawHighlight.
     */
    public static int colorHighlight;
    public static int iconLeft;
    public static int iconRight;
    /**
     * Height of the bottom strip filled by drawSeparator.
     */
    public static int sizeBorder;
    /**
     * Background colour filled by drawBox and drawFill; drawPanel leaves the background alone.
     */
    public static int colorNormal;
    public static int sizeMargin;

    /**
     * Draws items as monoFont lines centered on x + w / constants[5], one line height apart,
     * inside a box drawn first so the text lands on top. Items below index constants[4] are
     * skipped.
     */
    public final void drawTextList(Painter painter, int x, int y, int w, int h, String[] items, Image optionalImage) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        // If no image provided, use box rendering
        if (optionalImage == null) {
            drawBox(x, y, w, h, painter);

            // The first line sits constants[18] below y minus one line height, so item i lands
            // that many line heights lower.
            int adjustedTextY = y + constants[18] - BitmapFont.monoFont.getLineHeight();

            // Render each text line
            for (int i = constants[4]; i < items.length; i++) {
                String text = items[i];
                BitmapFont.monoFont.drawString(painter, text, x + w / constants[5], adjustedTextY, constants[5]);
                adjustedTextY += BitmapFont.monoFont.getLineHeight();
            }
        } else {
            // Box grows upward to make room for the image
            drawBox(x, y - optionalImage.getHeight(), w, h + optionalImage.getHeight(), painter);
            painter.drawImage(optionalImage, x + w / constants[5], y + h / constants[5] - constants[3],
                    constants[19]);

            int adjustedImgY = y + constants[18] - BitmapFont.monoFont.getLineHeight();

            String text;
            for (int i = constants[4]; i < items.length; i++) {
                text = items[i];
                // Each line is lifted by the image height so the text moves up with the raised box
                // top.
                BitmapFont.monoFont.drawString(painter, text, x + w / constants[5], adjustedImgY - optionalImage.getHeight(),
                        constants[5]);
                adjustedImgY += BitmapFont.monoFont.getLineHeight();
            }
        }
    }

    /**
     * Filled by initConstants; every index used in this class must be below
     * constantString.length() / 4.
     */
    private static int[] constants;
    private static String constantString;
    private static int sentinel;

    static {
        initConstantString();
        initConstants();
        colorNormal = constants[22];
        colorHighlight = constants[23];
        iconLeft = constants[24];
        iconRight = constants[25];
        sizeMargin = constants[26];
        sizeBorder = constants[27];
    }

    /**
     * Each entry packs four characters high first, and characters past the last full group of four
     * are dropped.
     */
    private static void initConstants() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        String s = constantString;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
    }

    /**
     * Non-touch only, since touch devices draw buttons instead: fills a bottom strip sizeBorder +
     * constants[1] tall in colour constants[4], then a line constants[1] tall in colour
     * constants[10] starting sizeBorder - constants[1] above the bottom.
     */
    public static void drawSeparator(Painter painter) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        if (GameView.hasTouch)
            return;
        painter.setColor(constants[4]);
        painter.fillRect(constants[4], GameView.screenHeight - sizeBorder, GameView.screenWidth,
                sizeBorder + constants[1]);
        painter.setColor(constants[10]);
        painter.fillRect(constants[4], GameView.screenHeight - (sizeBorder - constants[1]), GameView.screenWidth,
                constants[1]);
    }

    /**
     * Draws up to three slots in the bottom bar, which is GameScreen3.itemHeight tall; a null slot
     * is skipped. Without touch only text is drawn, except that the right slot shows its icon when
     * it has one.
     */
    public static void drawSlots(Painter painter, UiElement left, UiElement middle, UiElement right) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        // Touch layouts use the small font and offset constants[0]; the others use monoFont and
        // constants[1].
        BitmapFont font = GameView.hasTouch ? BitmapFont.smallFont : BitmapFont.monoFont;
        int textOffsetY = GameView.hasTouch ? constants[0] : constants[1];

        // Non-touch devices: simple text rendering
        if (!GameView.hasTouch) {
            if (left != null)
                font.drawString(painter, left.text, constants[2],
                        GameView.screenHeight - GameScreen3.itemHeight + constants[3] + textOffsetY, constants[4]);
            if (middle != null)
                font.drawString(painter, middle.text, GameView.halfWidth,
                        GameView.screenHeight - GameScreen3.itemHeight + constants[3] + textOffsetY, constants[5]);
            if (right != null) {
                if (right.icon != null) {
                    painter.drawImage(right.icon, GameView.screenWidth - constants[2],
                            GameView.screenHeight - constants[6], constants[7]);
                } else
                    font.drawString(painter, right.text, GameView.screenWidth - constants[2],
                            GameView.screenHeight - GameScreen3.itemHeight + constants[3] + textOffsetY,
                            constants[1]);
            }
            return;
        }

        // Touch devices: render buttons

        // Render left button
        if (left != null && font.stringWidth(left.text) > 0) {
            // An element placed at positive x and y draws itself; any other element is drawn at
            // the default slot position.
            if (left.x > 0 && left.y > 0) {
                left.render(painter);
            } else {
                // Button background depends on which slot was hit
                if (GameScreen3.hitSide == 0) {
                    painter.drawImage(World.toggleOff, constants[1],
                            GameView.screenHeight - GameScreen3.itemHeight + constants[1], constants[4]);
                } else {
                    painter.drawImage(World.toggleOn, constants[1],
                            GameView.screenHeight - GameScreen3.itemHeight + constants[1], constants[4]);
                }
                font.drawString(painter, left.text, constants[8],
                        GameView.screenHeight - GameScreen3.itemHeight + constants[3] + textOffsetY, constants[5]);
            }
        }

        // Render middle button
        if (middle != null && font.stringWidth(middle.text) > 0) {
            if (middle.x > 0 && middle.y > 0) {
                middle.render(painter);
            } else {
                if (GameScreen3.hitSide == constants[1]) {
                    painter.drawImage(World.toggleOff, GameView.halfWidth - constants[8],
                            GameView.screenHeight - GameScreen3.itemHeight + constants[1], constants[4]);
                } else {
                    painter.drawImage(World.toggleOn, GameView.halfWidth - constants[8],
                            GameView.screenHeight - GameScreen3.itemHeight + constants[1], constants[4]);
                }
                font.drawString(painter, middle.text, GameView.halfWidth,
                        GameView.screenHeight - GameScreen3.itemHeight + constants[3] + textOffsetY, constants[5]);
            }
        }

        // Render right button
        if (right != null && font.stringWidth(right.text) > 0) {
            if (right.x > 0 && right.y > 0) {
                right.render(painter);
            } else {
                if (GameScreen3.hitSide == constants[5]) {
                    painter.drawImage(World.toggleOff, GameView.screenWidth - constants[9],
                            GameView.screenHeight - GameScreen3.itemHeight + constants[1], constants[4]);
                } else {
                    painter.drawImage(World.toggleOn, GameView.screenWidth - constants[9],
                            GameView.screenHeight - GameScreen3.itemHeight + constants[1], constants[4]);
                }
                font.drawString(painter, right.text, GameView.screenWidth - constants[8],
                        GameView.screenHeight - GameScreen3.itemHeight + constants[3] + textOffsetY, constants[5]);
            }
        }
    }

    /**
     * Builds a one-row frame from World.frameImage: a piece at x, one at x + width -
     * constants[12], one at x + width - constants[16], and (width - constants[16]) / constants[12]
     * middle tiles starting at x + constants[12]. highlighted picks other source offsets
     * (constants[11], [14], [15] instead of [4], [17], [13]). Integer division drops a partial
     * tile, so a remainder narrower than one tile is covered only by the end pieces.
     */
    public static void drawFramedTitle(Painter g, boolean highlighted, int x, int y, int width, int textX, int textY,
            String caption) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        g.setColor(constants[4]);
        if (highlighted) {
            g.drawRegion(World.frameImage, constants[4], constants[11], constants[12], constants[13],
                    constants[4], x, y, constants[4]);
            g.drawRegion(World.frameImage, constants[4], constants[14], constants[12], constants[13],
                    constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegion(World.frameImage, constants[4], constants[15], constants[12], constants[13],
                    constants[4], x + width - constants[16], y, constants[4]);
            for (int tile = constants[4]; tile < (width - constants[16]) / constants[12]; tile++)
                g.drawRegion(World.frameImage, constants[4], constants[15], constants[12], constants[13],
                        constants[4], x + constants[12] + tile * constants[12], y, constants[4]);

        } else {
            g.drawRegion(World.frameImage, constants[4], constants[4], constants[12], constants[13],
                    constants[4], x, y, constants[4]);
            g.drawRegion(World.frameImage, constants[4], constants[17], constants[12], constants[13],
                    constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegion(World.frameImage, constants[4], constants[13], constants[12], constants[13],
                    constants[4], x + width - constants[16], y, constants[4]);
            for (int tile = constants[4]; tile < (width - constants[16]) / constants[12]; tile++)
                g.drawRegion(World.frameImage, constants[4], constants[13], constants[12], constants[13],
                        constants[4], x + constants[12] + tile * constants[12], y, constants[4]);

        }
        // The caption goes on top of the frame and is positioned only by textX and textY, not by
        // the frame's size.
        BitmapFont.monoFont.drawString(g, caption, textX, textY, constants[4]);
    }

    /**
     * Draws a filled box with three nested outlines, each in its own colour: the outermost extends
     * past x and y by constants[5], and each inner one is drawn smaller on top of it.
     */
    public static void drawBox(int x, int y, int w, int h, Painter painter) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        // Fill background
        painter.setColor(colorNormal);
        painter.fillRect(x, y, w, h);

        // Outer border (outline)
        painter.setColor(constants[4]);
        painter.drawRect(x - constants[5], y - constants[5], w + constants[0], h + constants[0]);

        // Middle border
        painter.setColor(constants[20]);
        painter.drawRect(x - constants[1], y - constants[1], w + constants[1], h + constants[1]);

        // Inner border
        painter.setColor(constants[21]);
        painter.drawRect(x, y, w - constants[1], h - constants[1]);

        // Draw decorative corner sprites for touch devices
        if (GameView.hasTouch) {
            // Top-left corner
            painter.drawImage(GameView.sprites[constants[4]],
                    x - constants[3], y - constants[0], constants[18]);

            // Top-right corner
            painter.drawRegion(GameView.sprites[constants[4]], constants[4], constants[4], GameView.tileWidth, GameView.tileHeight, constants[5],
                    x + w + constants[3], y - constants[0], LookupTable.midIndex);

            // Bottom-left corner
            painter.drawRegion(GameView.sprites[constants[4]], constants[4], constants[4], GameView.tileWidth, GameView.tileHeight, constants[1],
                    x - constants[3], y + h + constants[0], LookupTable.offsetN);

            // Bottom-right corner
            painter.drawRegion(GameView.sprites[constants[4]], constants[4], constants[4], GameView.tileWidth, GameView.tileHeight, constants[0],
                    x + w + constants[3], y + h + constants[0], LookupTable.limitO);

            // Top-middle decorative element
            painter.drawImage(GameView.sprites[constants[1]],
                    x + w / constants[5], y - constants[3], LookupTable.tableRows);
        }
    }

    /**
     * Same frame as drawFramedTitle, but the caption is clipped to the frame shrunk by
     * constants[0] and constants[1] at the left and top and by constants[3] in width and height.
     * The clip is not restored here, so later drawing stays clipped until it is reset.
     */
    public static void drawFramedTitleWide(Painter g, boolean highlighted, int x, int y, int width, int height,
            int textX, int textY, String caption) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        g.setColor(constants[4]);
        if (highlighted) {
            g.drawRegion(World.frameImage, constants[4], constants[11], constants[12], constants[13],
                    constants[4], x, y, constants[4]);
            g.drawRegion(World.frameImage, constants[4], constants[14], constants[12], constants[13],
                    constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegion(World.frameImage, constants[4], constants[15], constants[12], constants[13],
                    constants[4], x + width - constants[16], y, constants[4]);
            for (int tile = constants[4]; tile < (width - constants[16]) / constants[12]; tile++)
                g.drawRegion(World.frameImage, constants[4], constants[15], constants[12], constants[13],
                        constants[4], x + constants[12] + tile * constants[12], y, constants[4]);

        } else {
            g.drawRegion(World.frameImage, constants[4], constants[4], constants[12], constants[13],
                    constants[4], x, y, constants[4]);
            g.drawRegion(World.frameImage, constants[4], constants[17], constants[12], constants[13],
                    constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegion(World.frameImage, constants[4], constants[13], constants[12], constants[13],
                    constants[4], x + width - constants[16], y, constants[4]);
            for (int tile = constants[4]; tile < (width - constants[16]) / constants[12]; tile++)
                g.drawRegion(World.frameImage, constants[4], constants[13], constants[12], constants[13],
                        constants[4], x + constants[12] + tile * constants[12], y, constants[4]);

        }
        g.setClip(x + constants[0], y + constants[1], width - constants[3], height - constants[3]);
        BitmapFont.monoFont.drawString(g, caption, textX, textY, constants[4]);
    }

    private static void initConstantString() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        byte[] obf = new byte[] {};
        constantString = decodeString(obf);
    }

    /**
     * XORs each of the first length-2 bytes with (i*13)&0xff and one key byte, subtracts another
     * key byte, then returns an empty string unless a 16-bit rolling hash (ck*31 + byte) equals
     * the last two input bytes read high byte first.
     */
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int a = data[i] & 0xff;
            int b = (i * 13) & 0xff;
            int c = key[(i * 7 + 3) & 0xf] & 0xff;
            int d = key[i & 0xf] & 0xff;
            out[i] = (byte) ((a ^ b ^ c) - d);
        }
        int ck = 0;
        for (int i = 0; i < len; i++)
            ck = (ck * 31 + (out[i] & 0xff)) & 0xffff;
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (ck != expected)
            return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Draws the same outlines and touch corner sprites as drawBox without the background fill, so
     * whatever is already drawn inside stays visible.
     */
    public static void drawPanel(int x, int y, int w, int h, Painter painter) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        painter.setColor(constants[4]);
        painter.drawRect(x - constants[5], y - constants[5], w + constants[0], h + constants[0]);
        painter.setColor(constants[20]);
        painter.drawRect(x - constants[1], y - constants[1], w + constants[1], h + constants[1]);
        painter.setColor(constants[21]);
        painter.drawRect(x, y, w - constants[1], h - constants[1]);
        if (GameView.hasTouch) {
            painter.drawImage(GameView.sprites[constants[4]], x - constants[3], y - constants[0], constants[18]);
            painter.drawRegion(GameView.sprites[constants[4]], constants[4], constants[4], GameView.tileWidth, GameView.tileHeight, constants[5], x + w + constants[3],
                    y - constants[0], LookupTable.midIndex);
            painter.drawRegion(GameView.sprites[constants[4]], constants[4], constants[4], GameView.tileWidth, GameView.tileHeight, constants[1], x - constants[3],
                    y + h + constants[0], LookupTable.offsetN);
            painter.drawRegion(GameView.sprites[constants[4]], constants[4], constants[4], GameView.tileWidth, GameView.tileHeight, constants[0], x + w + constants[3],
                    y + h + constants[0], LookupTable.limitO);
            painter.drawImage(GameView.sprites[constants[1]], x + w / constants[5], y - constants[3],
                    LookupTable.tableRows);
        }
    }

    /**
     * The same background fill drawBox uses, with no border.
     */
    public static void drawFill(int x, int y, int w, int h, Painter painter) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        painter.setColor(colorNormal);
        painter.fillRect(x, y, w, h);
    }

    /**
     * Fills the area with colorHighlight, for example to mark a selected entry.
     */
    public static void drawHighlight(int x, int y, int w, int h, Painter painter) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        painter.setColor(colorHighlight);
        painter.fillRect(x, y, w, h);
    }
}
