/*
 * Draws shared UI chrome on a ScaledGraphics: soft-key command labels, panel strips tiled from
 * World.panelImage, nested outlined boxes with optional corner art, a bottom bar and centred text
 * blocks. Offsets, colours and source rectangles come from one static int table. The static
 * initializer fills that table by decoding a checksummed byte array into a string and unpacking it
 * four chars per int. The public colour fields are copied out of the same table at load time.
 * GameScreen.touchEnabled, read on each call, chooses between the two layouts for commands and
 * frame decorations.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class UiRenderer {
    private static int[] constants;
    private static String encodedConstants;
    private static int opaqueGuard;
    /**
     * Read at call time by fillPrimaryRect and drawButtonFrame, so reassigning this public field
     * changes later fills.
     */
    public static int primaryColor;
    public static int secondaryColor;
    public static int highlightColor;
    public static int shadowColor;
    public static int accentColor;
    /**
     * Height of the bottom bar that drawHeaderLines fills when touch input is off.
     */
    public static int barHeight;

    static {
        // Order matters: initEncoded sets the string that initConstants unpacks, and the
        // assignments below read indices 22 to 27, so the table must hold at least 28 values or
        // class loading throws.
        initEncoded();
        initConstants();
        primaryColor = constants[22];
        secondaryColor = constants[23];
        highlightColor = constants[24];
        shadowColor = constants[25];
        accentColor = constants[26];
        barHeight = constants[27];
    }

    /**
     * Draws up to three command widgets as bottom soft keys, skipping any that is null. Without
     * touch, labels go at fixed left, centre and right positions. With touch, a command whose text
     * measures wider than zero either paints itself or gets a selection icon plus label.
     */
    public static void drawItemSlots(ScaledGraphics g, Widget leftCommand, Widget centerCommand, Widget rightCommand) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        BitmapFont font = GameScreen.touchEnabled ? BitmapFont.fontLarge : BitmapFont.fontSymbols;
        // Font and vertical offset both switch on touch mode, and labels sit constants[3] + yOff
        // below screenHeight - boxHeight, the top of the PlayScreen box.
        int yOff = GameScreen.touchEnabled ? constants[0] : constants[1];
        if (!GameScreen.touchEnabled) {
            if (leftCommand != null) {
                font.drawText(g, leftCommand.text, constants[2], constants[3] + yOff + (GameScreen.screenHeight - PlayScreen.boxHeight), constants[4]);
            }

            if (centerCommand != null) {
                font.drawText(g, centerCommand.text, GameScreen.screenCenterX, constants[3] + yOff + (GameScreen.screenHeight - PlayScreen.boxHeight), constants[5]);
            }

            if (rightCommand != null) {
                if (rightCommand.icon != null) {
                    // A right command that has an icon shows the icon near the bottom-right corner
                    // in place of its text.
                    g.drawImageTile(rightCommand.icon, GameScreen.screenWidth - constants[2], GameScreen.screenHeight - constants[6], constants[7]);
                } else {
                    font.drawText(g, rightCommand.text, GameScreen.screenWidth - constants[2], constants[3] + yOff + (GameScreen.screenHeight - PlayScreen.boxHeight), constants[1]);
                }
            }
        } else {
            if (leftCommand != null && font.measureWidth(leftCommand.text) > 0) {
                // A widget with positive x and y has been placed and paints itself; one at zero or
                // below on either axis falls back to the built-in icon and label layout.
                if (leftCommand.x > 0 && leftCommand.y > 0) {
                    leftCommand.paint(g);
                } else {
                    // The left icon is highlighted when selectionState is 0, and the centre and
                    // right ones when it equals their table entries; otherwise each slot shows the
                    // unselected icon.
                    if (PlayScreen.selectionState == 0) {
                        g.drawImageTile(World.selectedIcon, constants[1], constants[1] + (GameScreen.screenHeight - PlayScreen.boxHeight), constants[4]);
                    } else {
                        g.drawImageTile(World.unselectedIcon, constants[1], constants[1] + (GameScreen.screenHeight - PlayScreen.boxHeight), constants[4]);
                    }

                    font.drawText(g, leftCommand.text, constants[8], constants[3] + yOff + (GameScreen.screenHeight - PlayScreen.boxHeight), constants[5]);
                }
            }

            if (centerCommand != null && font.measureWidth(centerCommand.text) > 0) {
                if (centerCommand.x > 0 && centerCommand.y > 0) {
                    centerCommand.paint(g);
                } else {
                    if (PlayScreen.selectionState == constants[1]) {
                        g.drawImageTile(World.selectedIcon, GameScreen.screenCenterX - constants[8], constants[1] + (GameScreen.screenHeight - PlayScreen.boxHeight), constants[4]);
                    } else {
                        g.drawImageTile(World.unselectedIcon, GameScreen.screenCenterX - constants[8], constants[1] + (GameScreen.screenHeight - PlayScreen.boxHeight), constants[4]);
                    }

                    font.drawText(g, centerCommand.text, GameScreen.screenCenterX, constants[3] + yOff + (GameScreen.screenHeight - PlayScreen.boxHeight), constants[5]);
                }
            }

            if (rightCommand != null && font.measureWidth(rightCommand.text) > 0) {
                if (rightCommand.x > 0 && rightCommand.y > 0) {
                    rightCommand.paint(g);
                } else {
                    if (PlayScreen.selectionState == constants[5]) {
                        g.drawImageTile(World.selectedIcon, GameScreen.screenWidth - constants[9], constants[1] + (GameScreen.screenHeight - PlayScreen.boxHeight), constants[4]);
                    } else {
                        g.drawImageTile(World.unselectedIcon, GameScreen.screenWidth - constants[9], constants[1] + (GameScreen.screenHeight - PlayScreen.boxHeight), constants[4]);
                    }

                    font.drawText(g, rightCommand.text, GameScreen.screenWidth - constants[8], constants[3] + yOff + (GameScreen.screenHeight - PlayScreen.boxHeight), constants[5]);
                }
            }
        }

    }

    /**
     * Draws a one-row strip from World.panelImage: a left cap at x, a right cap at x + width -
     * constants[12], another piece at x + width - constants[16], and middle tiles between them,
     * then the title at (centerX, centerY). wideStyle only changes which source rows are cut, and
     * the strip height comes from the source region.
     */
    public static void drawTitledFrame(ScaledGraphics g, boolean wideStyle, int x, int y, int width, int centerX, int centerY, String title) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        g.setColor(constants[4]);
        int tile;
        if (wideStyle) {
            g.drawRegionTile(World.panelImage, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegionTile(World.panelImage, constants[4], constants[14], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegionTile(World.panelImage, constants[4], constants[15], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);

            // Integer division drops any remainder narrower than one tile, leaving it to the
            // right-edge pieces. For example, if width were 100, constants[16] 20 and
            // constants[12] 16, (100-20)/16 gives 5 tiles at x+16, x+32, up to x+80.
            for (tile = constants[4]; tile < (width - constants[16]) / constants[12]; ++tile) {
                g.drawRegionTile(World.panelImage, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + tile * constants[12], y, constants[4]);
            }
        } else {
            g.drawRegionTile(World.panelImage, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegionTile(World.panelImage, constants[4], constants[17], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegionTile(World.panelImage, constants[4], constants[13], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);

            for (tile = constants[4]; tile < (width - constants[16]) / constants[12]; ++tile) {
                g.drawRegionTile(World.panelImage, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + tile * constants[12], y, constants[4]);
            }
        }

        BitmapFont.fontSymbols.drawText(g, title, centerX, centerY, constants[4]);
    }

    /**
     * Draws three nested rectangle outlines in colours constants[4], constants[20] and
     * constants[21], stepping inward. With touch on, it adds the same frameImages entry at all
     * four corners, with different region arguments and anchors, plus a second image centred over
     * the top edge. Nothing is filled, so the inside keeps whatever was drawn there before.
     */
    public static void drawOutlinedBox(int x, int y, int w, int h, ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        g.setColor(constants[4]);
        g.drawRectTile(x - constants[5], y - constants[5], w + constants[0], h + constants[0]);
        g.setColor(constants[20]);
        g.drawRectTile(x - constants[1], y - constants[1], w + constants[1], h + constants[1]);
        g.setColor(constants[21]);
        g.drawRectTile(x, y, w - constants[1], h - constants[1]);
        if (GameScreen.touchEnabled) {
            g.drawImageTile(GameScreen.frameImages[constants[4]], x - constants[3], y - constants[0], constants[18]);
            g.drawRegionTile(GameScreen.frameImages[constants[4]], constants[4], constants[4], GameScreen.hudX, GameScreen.hudY, constants[5], x + w + constants[3], y - constants[0], GameConstants.baseX);
            g.drawRegionTile(GameScreen.frameImages[constants[4]], constants[4], constants[4], GameScreen.hudX, GameScreen.hudY, constants[1], x - constants[3], y + h + constants[0], GameConstants.maxLevel);
            g.drawRegionTile(GameScreen.frameImages[constants[4]], constants[4], constants[4], GameScreen.hudX, GameScreen.hudY, constants[0], x + w + constants[3], y + h + constants[0], GameConstants.minLevel);
            g.drawImageTile(GameScreen.frameImages[constants[1]], x + w / constants[5], y - constants[3], GameConstants.stateCount);
        }

    }

    /**
     * Only without touch input: fills a bar barHeight + constants[1] tall from screenHeight -
     * barHeight in constants[4], then a strip constants[1] tall, starting constants[1] below the
     * bar's top, in constants[10]. With touch, nothing is drawn.
     */
    public static void drawHeaderLines(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (!GameScreen.touchEnabled) {
            g.setColor(constants[4]);
            g.fillRectTile(constants[4], GameScreen.screenHeight - barHeight, GameScreen.screenWidth, barHeight + constants[1]);
            g.setColor(constants[10]);
            g.fillRectTile(constants[4], GameScreen.screenHeight - (barHeight - constants[1]), GameScreen.screenWidth, constants[1]);
        }

    }

    /**
     * Draws the same strip as drawTitledFrame, then clips g to a rectangle inset from x, y, w, h
     * before drawing the title; h is used only for this clip. The clip is still set on return, so
     * later drawing on g stays inside it until the caller sets a new one.
     */
    public static void drawTitledFrameWithBackdrop(ScaledGraphics g, boolean wideStyle, int x, int y, int w, int h, int centerX, int centerY, String title) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        g.setColor(constants[4]);
        int tile;
        if (wideStyle) {
            g.drawRegionTile(World.panelImage, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegionTile(World.panelImage, constants[4], constants[14], constants[12], constants[13], constants[4], x + w - constants[12], y, constants[4]);
            g.drawRegionTile(World.panelImage, constants[4], constants[15], constants[12], constants[13], constants[4], x + w - constants[16], y, constants[4]);

            for (tile = constants[4]; tile < (w - constants[16]) / constants[12]; ++tile) {
                g.drawRegionTile(World.panelImage, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + tile * constants[12], y, constants[4]);
            }
        } else {
            g.drawRegionTile(World.panelImage, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegionTile(World.panelImage, constants[4], constants[17], constants[12], constants[13], constants[4], x + w - constants[12], y, constants[4]);
            g.drawRegionTile(World.panelImage, constants[4], constants[13], constants[12], constants[13], constants[4], x + w - constants[16], y, constants[4]);

            for (tile = constants[4]; tile < (w - constants[16]) / constants[12]; ++tile) {
                g.drawRegionTile(World.panelImage, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + tile * constants[12], y, constants[4]);
            }
        }

        // The inset is constants[0] on the left and constants[1] at the top, and width and height
        // both shrink by constants[3].
        g.setClip(x + constants[0], y + constants[1], w - constants[3], h - constants[3]);
        BitmapFont.fontSymbols.drawText(g, title, centerX, centerY, constants[4]);
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeText(byte[] b) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int length = b.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            out[i] = (byte) ((b[i] & 0xff ^ (i * 13 & 0xff ^ key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff) & 0xff);
        }
        int hash = 0;
        for (int i = 0; i < length; ++i) {
            hash = (hash * 31 + (out[i] & 0xff)) & 65535;
        }
        // The stored checksum is the last two bytes read big-endian. It is compared with a 16-bit
        // rolling hash (multiplier 31) of the decoded bytes, so decoded bytes 1 and 2 give 1*31 +
        // 2 = 33.
        int storedHash = (b[length] & 0xff) << 8 | b[length + 1] & 0xff;
        if (hash != storedHash) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The colour set here stays on g after return, so later draws use secondaryColor until it is
     * changed.
     */
    public static void fillSecondaryRect(int x, int y, int w, int h, ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        g.setColor(secondaryColor);
        g.fillRectTile(x, y, w, h);
    }

    /**
     * Fills the rectangle with primaryColor, then runs the same outline and touch-corner steps as
     * drawOutlinedBox, after the fill so the outlines sit on top of it.
     */
    public static void drawButtonFrame(int x, int y, int width, int height, ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        g.setColor(primaryColor);
        g.fillRectTile(x, y, width, height);
        g.setColor(constants[4]);
        g.drawRectTile(x - constants[5], y - constants[5], width + constants[0], height + constants[0]);
        g.setColor(constants[20]);
        g.drawRectTile(x - constants[1], y - constants[1], width + constants[1], height + constants[1]);
        g.setColor(constants[21]);
        g.drawRectTile(x, y, width - constants[1], height - constants[1]);
        if (GameScreen.touchEnabled) {
            g.drawImageTile(GameScreen.frameImages[constants[4]], x - constants[3], y - constants[0], constants[18]);
            g.drawRegionTile(GameScreen.frameImages[constants[4]], constants[4], constants[4], GameScreen.hudX, GameScreen.hudY, constants[5], x + width + constants[3], y - constants[0], GameConstants.baseX);
            g.drawRegionTile(GameScreen.frameImages[constants[4]], constants[4], constants[4], GameScreen.hudX, GameScreen.hudY, constants[1], x - constants[3], y + height + constants[0], GameConstants.maxLevel);
            g.drawRegionTile(GameScreen.frameImages[constants[4]], constants[4], constants[4], GameScreen.hudX, GameScreen.hudY, constants[0], x + width + constants[3], y + height + constants[0], GameConstants.minLevel);
            g.drawImageTile(GameScreen.frameImages[constants[1]], x + width / constants[5], y - constants[3], GameConstants.stateCount);
        }

    }

    // Unpacks the encoded string into ints, four chars per value.
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String s = encodedConstants;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            // Each value ORs four chars in at shifts 24, 16, 8 and 0, so chars 0, 0, 1, 2 give 1
            // << 8 | 2 = 258. Chars past the last full group of four are dropped, and a char above
            // 255 overlaps its neighbour's bits.
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Unlike the other members this is an instance method, so it needs a UiRenderer object. It
     * draws a button frame and one centred line per entry of lines, and with an icon the frame
     * grows upward by the icon's height. A null lines array throws; an empty one draws just the
     * frame.
     */
    public final void drawTextBlock(ScaledGraphics g, int x, int y, int w, int h, String[] lines, Image icon) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int topY;
        int index;
        int lineY;
        if (icon == null) {
            drawButtonFrame(x, y, w, h, g);
            // Text starts at the frame top plus constants[18] minus one line height, moves down
            // one line height per entry, and is centred at x + w/constants[5].
            topY = y + constants[18] - BitmapFont.fontSymbols.getLineHeight();

            for (index = constants[4]; index < lines.length; ++index) {
                BitmapFont.fontSymbols.drawText(g, lines[index], x + w / constants[5], topY, constants[5]);
                topY += BitmapFont.fontSymbols.getLineHeight();
            }
        } else {
            // The frame top moves up by the icon height and its height grows by the same amount,
            // so the bottom edge stays at y + h.
            drawButtonFrame(x, y - icon.getHeight(), w, h + icon.getHeight(), g);
            g.drawImageTile(icon, x + w / constants[5], y + h / constants[5] - constants[3], constants[19]);
            topY = y + constants[18] - BitmapFont.fontSymbols.getLineHeight();

            for (index = constants[4]; index < lines.length; ++index) {
                lineY = topY;
                // Each line is raised by the icon height to match the raised frame top, so the
                // text keeps the same offset from that top as in the icon-free case.
                BitmapFont.fontSymbols.drawText(g, lines[index], x + w / constants[5], lineY - icon.getHeight(), constants[5]);
                topY += BitmapFont.fontSymbols.getLineHeight();
            }
        }

    }

    /**
     * Must run before initConstants, which reads encodedConstants.
     */
    private static void initEncoded() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        byte[] b = new byte[]{};
        encodedConstants = decodeText(b);
    }

    /**
     * Uses primaryColor the same way fillSecondaryRect uses its colour, and that colour also stays
     * set on g afterwards.
     */
    public static void fillPrimaryRect(int x, int y, int w, int h, ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        g.setColor(primaryColor);
        g.fillRectTile(x, y, w, h);
    }
}
