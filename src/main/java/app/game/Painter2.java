/*
 * Draws the game's shared interface pieces on a ScaledGraphics: the three soft-key slots along the
 * bottom, tiled button frames with a label, list panels, focus boxes and filled rectangles. Most
 * offsets, colors, anchors and sheet positions it passes are read from the static int table built
 * in the class initializer, so every drawing method relies on that table being filled first.
 * Layout branches on GameScreen.hasPointer: pointer devices get icon buttons and corner band
 * images, key devices get plain text labels and a separator bar.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class Painter2 {

    /**
     * Decoded text whose characters are packed into constants; only initConstants reads it.
     */
    private static String constantsData;
    /**
     * Layout numbers indexed by position; each entry holds four characters of constantsData, so
     * its length is that text's length divided by four, rounded down.
     */
    private static int[] constants;
    /**
     * Fill color for selected areas, used by fillSelectedRect and drawSelectedFrame.
     */
    public static int selectedColor;
    /**
     * Fill color used by fillNormalRect.
     */
    public static int normalColor;
    /**
     * Edge insets copied from the table; bottomInset sets the height of the key-mode bottom bar.
     */
    public static int leftInset;
    public static int rightInset;
    public static int topInset;
    public static int bottomInset;

    static {
        // Decoding has to run first, because initConstants reads constantsData.
        initConstantsData();
        initConstants();
        // The public values can only be read once the constant table is filled.
        selectedColor = constants[22];
        normalColor = constants[23];
        leftInset = constants[24];
        rightInset = constants[25];
        topInset = constants[26];
        bottomInset = constants[27];
    }

    /**
     * Paints up to three soft-key slots (left, centre, right) along the bottom row, skipping any
     * null slot. Labels are placed at the screen height minus one cell height plus fixed offsets.
     * On key devices each slot is only a label, except that the right slot shows its icon when it
     * has one. On pointer devices a slot with a nonempty label paints itself when both its x and y
     * are positive; otherwise it gets the selected or normal icon, chosen by comparing
     * GameScreen3.selectedSlot with that slot's index, plus a centred label.
     */
    public static void drawSlotIcons(ScaledGraphics g, Widget slot1, Widget slot2, Widget slot3) {
        // Pointer devices use the subtitle font and a different vertical offset from key devices.
        BitmapFont font = GameScreen.hasPointer ? BitmapFont.subtitleFont : BitmapFont.iconFont;
        int yOffset = GameScreen.hasPointer ? constants[0] : constants[1];

        if (!GameScreen.hasPointer) {
            if (slot1 != null) {
                font.drawText(g, slot1.text, constants[2], GameScreen.screenHeight - GameScreen3.cellHeight + constants[3] + yOffset, constants[4]);
            }
            if (slot2 != null) {
                font.drawText(g, slot2.text, GameScreen.halfWidth, GameScreen.screenHeight - GameScreen3.cellHeight + constants[3] + yOffset, constants[5]);
            }
            if (slot3 != null) {
                // An icon replaces the right label entirely and is anchored from the screen's
                // bottom edge rather than from the cell row.
                if (slot3.icon != null) {
                    g.drawImage(slot3.icon, GameScreen.screenWidth - constants[2], GameScreen.screenHeight - constants[6], constants[7]);
                } else {
                    font.drawText(g, slot3.text, GameScreen.screenWidth - constants[2], GameScreen.screenHeight - GameScreen3.cellHeight + constants[3] + yOffset, constants[1]);
                }
            }
        } else {
            // A zero label width skips the slot, so an empty text draws neither icon nor label.
            if (slot1 != null && font.getStringWidth(slot1.text) > 0) {
                // A slot that already has a positive position draws itself wherever it was placed;
                // at zero or negative coordinates the fixed bottom-row layout is used.
                if (slot1.x > 0 && slot1.y > 0) {
                    slot1.paint(g);
                } else {
                    // The left slot is highlighted when selectedSlot is 0; the centre and right
                    // slots compare against table values instead.
                    if (GameScreen3.selectedSlot == 0) {
                        g.drawImage(Game.iconSelected, constants[1], GameScreen.screenHeight - GameScreen3.cellHeight + constants[1], constants[4]);
                    } else {
                        g.drawImage(Game.iconNormal, constants[1], GameScreen.screenHeight - GameScreen3.cellHeight + constants[1], constants[4]);
                    }
                    font.drawText(g, slot1.text, constants[8], GameScreen.screenHeight - GameScreen3.cellHeight + constants[3] + yOffset, constants[5]);
                }
            }

            if (slot2 != null && font.getStringWidth(slot2.text) > 0) {
                if (slot2.x > 0 && slot2.y > 0) {
                    slot2.paint(g);
                } else {
                    if (GameScreen3.selectedSlot == constants[1]) {
                        g.drawImage(Game.iconSelected, GameScreen.halfWidth - constants[8], GameScreen.screenHeight - GameScreen3.cellHeight + constants[1], constants[4]);
                    } else {
                        g.drawImage(Game.iconNormal, GameScreen.halfWidth - constants[8], GameScreen.screenHeight - GameScreen3.cellHeight + constants[1], constants[4]);
                    }
                    font.drawText(g, slot2.text, GameScreen.halfWidth, GameScreen.screenHeight - GameScreen3.cellHeight + constants[3] + yOffset, constants[5]);
                }
            }

            if (slot3 != null && font.getStringWidth(slot3.text) > 0) {
                if (slot3.x > 0 && slot3.y > 0) {
                    slot3.paint(g);
                } else {
                    if (GameScreen3.selectedSlot == constants[5]) {
                        g.drawImage(Game.iconSelected, GameScreen.screenWidth - constants[9], GameScreen.screenHeight - GameScreen3.cellHeight + constants[1], constants[4]);
                    } else {
                        g.drawImage(Game.iconNormal, GameScreen.screenWidth - constants[9], GameScreen.screenHeight - GameScreen3.cellHeight + constants[1], constants[4]);
                    }
                    font.drawText(g, slot3.text, GameScreen.screenWidth - constants[8], GameScreen.screenHeight - GameScreen3.cellHeight + constants[3] + yOffset, constants[5]);
                }
            }
        }
    }

    /**
     * Draws a one-row button frame from Game.frameSheet and writes text at (textX, textY) in
     * iconFont. The frame is a left cap at x, a right cap ending at x + width and repeated middle
     * tiles between them; focused and unfocused frames take their pieces from different source
     * offsets in the sheet.
     */
    public static void drawFramedText(ScaledGraphics g, boolean isFocused, int x, int y, int width, int textX, int textY, String text) {
        g.setColor(constants[4]);

        if (isFocused) {
            // Focused pieces: left cap, right cap, then a middle tile placed flush at x + width -
            // constants[16], which covers whatever gap the rounded-down tile count leaves before
            // the right cap.
            g.drawRegion(Game.frameSheet, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegion(Game.frameSheet, constants[4], constants[14], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegion(Game.frameSheet, constants[4], constants[15], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);
            // Tiles repeat while the index is below (width - constants[16]) / constants[12];
            // integer division rounds down, so only whole tiles are drawn and a narrow width may
            // draw none.
            for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
                g.drawRegion(Game.frameSheet, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + i * constants[12], y, constants[4]);
            }
        } else {
            // Unfocused pieces follow the same placement with other source offsets.
            g.drawRegion(Game.frameSheet, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegion(Game.frameSheet, constants[4], constants[17], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegion(Game.frameSheet, constants[4], constants[13], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);
            for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
                g.drawRegion(Game.frameSheet, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + i * constants[12], y, constants[4]);
            }
        }

        // The label is drawn after the frame so it sits on top of it.
        BitmapFont.iconFont.drawText(g, text, textX, textY, constants[4]);
    }

    /**
     * On key devices only, fills a strip bottomInset plus constants[1] high at the bottom of the
     * screen, then draws a line constants[1] high in a second color, starting constants[1] below
     * the strip's top edge; pointer devices draw nothing.
     */
    public static void drawBottomBar(ScaledGraphics g) {
        if (!GameScreen.hasPointer) {
            g.setColor(constants[4]);
            g.fillRect(constants[4], GameScreen.screenHeight - bottomInset, GameScreen.screenWidth, bottomInset + constants[1]);
            g.setColor(constants[10]);
            g.fillRect(constants[4], GameScreen.screenHeight - (bottomInset - constants[1]), GameScreen.screenWidth, constants[1]);
        }
    }

    /**
     * Draws a selected frame holding one centred iconFont line per item. Text starts at y +
     * constants[18] minus one line height and each later item is one line height lower. With an
     * image, the frame grows upward by the image height, the image is drawn near the middle of the
     * original box, and every text line is lifted by that same height. items must be non-null
     * since its length is read.
     */
    public final void drawList(ScaledGraphics g, int x, int y, int width, int height, String[] items, Image image) {
        if (image == null) {
            drawSelectedFrame(x, y, width, height, g);
            int textY = y + constants[18] - BitmapFont.iconFont.getLineHeight();
            for (int i = constants[4]; i < items.length; i++) {
                BitmapFont.iconFont.drawText(g, items[i], x + width / constants[5], textY, constants[5]);
                textY += BitmapFont.iconFont.getLineHeight();
            }
        } else {
            // The top moves up by the image height and the height grows by the same amount, so the
            // bottom edge stays at y + height.
            drawSelectedFrame(x, y - image.getHeight(), width, height + image.getHeight(), g);
            g.drawImage(image, x + width / constants[5], y + height / constants[5] - constants[3], constants[19]);
            int textY = y + constants[18] - BitmapFont.iconFont.getLineHeight();
            for (int i = constants[4]; i < items.length; i++) {
                BitmapFont.iconFont.drawText(g, items[i], x + width / constants[5], textY - image.getHeight(), constants[5]);
                textY += BitmapFont.iconFont.getLineHeight();
            }
        }
    }

    /**
     * Fills constantsData; must run before initConstants.
     */
    private static void initConstantsData() {
        constantsData = decodeString(new byte[] {});
    }

    /**
     * Outlines a box, without filling it, with three nested rectangles in three table colors, from
     * the outermost down to the innermost at (x, y). On pointer devices it also draws the first
     * band image at the top-left corner, the same region of it at the other three corners with
     * differing arguments, and the second band image centred above the top edge.
     */
    public static void drawFocusBox(int x, int y, int width, int height, ScaledGraphics g) {
        g.setColor(constants[4]);
        g.drawRect(x - constants[5], y - constants[5], width + constants[0], height + constants[0]);
        g.setColor(constants[20]);
        g.drawRect(x - constants[1], y - constants[1], width + constants[1], height + constants[1]);
        g.setColor(constants[21]);
        g.drawRect(x, y, width - constants[1], height - constants[1]);

        if (GameScreen.hasPointer) {
            g.drawImage(GameScreen.bandSheet[constants[4]], x - constants[3], y - constants[0], constants[18]);
            g.drawRegion(GameScreen.bandSheet[constants[4]], constants[4], constants[4], GameScreen.fontHeight, GameScreen.fontBaseline, constants[5], x + width + constants[3], y - constants[0], SplashLookup.valueL);
            g.drawRegion(GameScreen.bandSheet[constants[4]], constants[4], constants[4], GameScreen.fontHeight, GameScreen.fontBaseline, constants[1], x - constants[3], y + height + constants[0], SplashLookup.valueN);
            g.drawRegion(GameScreen.bandSheet[constants[4]], constants[4], constants[4], GameScreen.fontHeight, GameScreen.fontBaseline, constants[0], x + width + constants[3], y + height + constants[0], SplashLookup.valueO);
            g.drawImage(GameScreen.bandSheet[constants[1]], x + width / constants[5], y - constants[3], SplashLookup.rowCount);
        }
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        // len leaves out the two trailing checksum bytes.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] table = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i * 13 and with one table byte, then another
            // table byte is subtracted, all kept to eight bits.
            result[i] = (byte) (((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (table[(i * 7 + 3) & 0x0F] & 0xFF)) - (table[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling 16-bit hash: multiply by 31, add the byte, keep the low 16 bits; bytes 1
            // then 2 give 1 * 31 + 2 = 33.
            checksum = ((checksum * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }
        // The trailing two bytes are read high byte first; a mismatch returns an empty string,
        // which initConstants turns into an empty table.
        if (checksum != ((((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF)))) {
            return "";
        }
        try {
            // A decoding failure also yields an empty string.
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills with normalColor, which remains the current color of g afterwards.
     */
    public static void fillNormalRect(int x, int y, int width, int height, ScaledGraphics g) {
        g.setColor(normalColor);
        g.fillRect(x, y, width, height);
    }

    /**
     * Draws the same frame as drawFramedText, but before writing the label it sets a clip inside
     * the box, so text wider than the box is cut off. The clip is still set on return, so later
     * drawing on g is limited to it until a caller changes it.
     */
    public static void drawFramedTextWithBox(ScaledGraphics g, boolean isFocused, int x, int y, int width, int height, int textX, int textY, String text) {
        g.setColor(constants[4]);

        if (isFocused) {
            g.drawRegion(Game.frameSheet, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegion(Game.frameSheet, constants[4], constants[14], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegion(Game.frameSheet, constants[4], constants[15], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);
            for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
                g.drawRegion(Game.frameSheet, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + i * constants[12], y, constants[4]);
            }
        } else {
            g.drawRegion(Game.frameSheet, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegion(Game.frameSheet, constants[4], constants[17], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegion(Game.frameSheet, constants[4], constants[13], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);
            for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
                g.drawRegion(Game.frameSheet, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + i * constants[12], y, constants[4]);
            }
        }

        // The clip starts constants[0] right and constants[1] down from (x, y) and is constants[3]
        // smaller in both directions; this is the only use of height.
        g.setClip(x + constants[0], y + constants[1], width - constants[3], height - constants[3]);
        BitmapFont.iconFont.drawText(g, text, textX, textY, constants[4]);
    }

    // Packs every four characters of the decoded string into one int.
    private static void initConstants() {
        // Each character is placed in one byte of the int, first character highest: characters
        // with codes 0, 0, 1, 2 give (1 << 8) | 2 = 258. Characters past the last full group of
        // four are ignored.
        String src = constantsData;
        int intCount = src.length() / 4;
        constants = new int[intCount];
        for (int i = 0; i < intCount; i++) {
            constants[i] = (src.charAt(i * 4) << 24) |
                (src.charAt(i * 4 + 1) << 16) |
                (src.charAt(i * 4 + 2) << 8) |
                src.charAt(i * 4 + 3);
        }
    }

    /**
     * Fills with selectedColor, which remains the current color of g afterwards.
     */
    public static void fillSelectedRect(int x, int y, int width, int height, ScaledGraphics g) {
        g.setColor(selectedColor);
        g.fillRect(x, y, width, height);
    }

    /**
     * Fills the box with selectedColor, then draws the same nested outlines and pointer-mode
     * corner pieces as drawFocusBox.
     */
    public static void drawSelectedFrame(int x, int y, int width, int height, ScaledGraphics g) {
        g.setColor(selectedColor);
        g.fillRect(x, y, width, height);

        // Outlines come after the fill so the fill cannot cover them.
        g.setColor(constants[4]);
        g.drawRect(x - constants[5], y - constants[5], width + constants[0], height + constants[0]);
        g.setColor(constants[20]);
        g.drawRect(x - constants[1], y - constants[1], width + constants[1], height + constants[1]);
        g.setColor(constants[21]);
        g.drawRect(x, y, width - constants[1], height - constants[1]);

        if (GameScreen.hasPointer) {
            g.drawImage(GameScreen.bandSheet[constants[4]], x - constants[3], y - constants[0], constants[18]);
            g.drawRegion(GameScreen.bandSheet[constants[4]], constants[4], constants[4], GameScreen.fontHeight, GameScreen.fontBaseline, constants[5], x + width + constants[3], y - constants[0], SplashLookup.valueL);
            g.drawRegion(GameScreen.bandSheet[constants[4]], constants[4], constants[4], GameScreen.fontHeight, GameScreen.fontBaseline, constants[1], x - constants[3], y + height + constants[0], SplashLookup.valueN);
            g.drawRegion(GameScreen.bandSheet[constants[4]], constants[4], constants[4], GameScreen.fontHeight, GameScreen.fontBaseline, constants[0], x + width + constants[3], y + height + constants[0], SplashLookup.valueO);
            g.drawImage(GameScreen.bandSheet[constants[1]], x + width / constants[5], y - constants[3], SplashLookup.rowCount);
        }
    }
}
