/*
 * Static drawing helpers for menu chrome: soft-key slots along the bottom edge, tiled label
 * panels, triple-outlined boxes with optional corner art, a bottom divider and centred text
 * blocks. Every offset, colour, tile size and anchor is read from the int table `constants`, which
 * the static initializer builds in two steps. First a byte array is decoded into a string, then
 * each four chars of that string are packed into one int. The public colour and inset fields are
 * then copied from entries 22 to 27. Several methods switch between a touch layout and a key
 * layout on `GameCanvas.hasTouch`.
 */
package game19;

import javax.microedition.lcdui.Image;

public final class MenuPainter {
    private static String encodedConstants;
    private static int minX;
    private static int[] constants;

    public static int leftInset;
    public static int topInset;
    public static int rightInset;
    public static int bottomInset;
    public static int accentColor;
    public static int baseColor;

    static {
        // `applyInsets` must run before `setupGradientGrid`, because the packing step reads the
        // string that `applyInsets` stores. The table needs at least 28 entries, or the reads
        // below throw `ArrayIndexOutOfBoundsException` and class initialization fails.
        applyInsets();
        setupGradientGrid();
        accentColor = constants[22];
        baseColor = constants[23];
        leftInset = constants[24];
        topInset = constants[25];
        rightInset = constants[26];
        bottomInset = constants[27];
    }

    /**
     * Paints up to three bottom soft keys in left, centre and right slots, and skips any null
     * button. Without touch it draws only labels, and the right slot may show an icon instead.
     * With touch it skips buttons whose label measures zero width. A button is otherwise either
     * painted by itself or drawn over a key background image.
     */
    public static void drawItemSlots(ScaledGraphics graphics, UiElement buttonA, UiElement buttonB, UiElement buttonC) {
        if (minX != minX) {
            int ignored = minX;
        }
        BitmapFont font = GameCanvas.hasTouch ? BitmapFont.FONT_TITLE : BitmapFont.FONT_DIGITS;
        // The font and the vertical text offset both follow the touch flag, so the two layouts
        // place their text on different baselines.
        int textOffset = GameCanvas.hasTouch ? constants[0] : constants[1];
        if (!GameCanvas.hasTouch) {

            if (buttonA != null) {
                // All three slots share one baseline: the screen bottom minus
                // `GameScreen2.cellHeight` plus two table offsets. Only x and the anchor differ
                // between slots.
                font.drawString(graphics, buttonA.label, constants[2], GameCanvas.screenHeight - GameScreen2.cellHeight + constants[3] + textOffset, constants[4]);
            }

            if (buttonB != null) {
                font.drawString(graphics, buttonB.label, GameCanvas.halfWidth, GameCanvas.screenHeight - GameScreen2.cellHeight + constants[3] + textOffset, constants[5]);
            }

            if (buttonC != null) {
                if (buttonC.icon != null) {
                    // The icon's y is measured from the screen bottom alone, not from the cell
                    // height, so it stays in place when `cellHeight` changes.
                    graphics.drawImage(buttonC.icon, GameCanvas.screenWidth - constants[2], GameCanvas.screenHeight - constants[6], constants[7]);
                } else {
                    font.drawString(graphics, buttonC.label, GameCanvas.screenWidth - constants[2], GameCanvas.screenHeight - GameScreen2.cellHeight + constants[3] + textOffset, constants[1]);
                }
            }
        } else {

            if (buttonA != null && font.stringWidth(buttonA.label) > 0) {
                // A button with positive `posX` and `posY` is treated as already placed and draws
                // itself. A zero or negative coordinate on either axis selects the default slot
                // layout.
                if (buttonA.posX > 0 && buttonA.posY > 0) {
                    buttonA.paint(graphics);
                } else {
                    // The pressed key image is shown only when `GameScreen2.hitSide` equals this
                    // slot's number. That number is 0 here, `constants[1]` for the centre slot and
                    // `constants[5]` for the right slot.
                    if (GameScreen2.hitSide == 0) {
                        graphics.drawImage(World.pressedKeyImage, constants[1], GameCanvas.screenHeight - GameScreen2.cellHeight + constants[1], constants[4]);
                    } else {
                        graphics.drawImage(World.keyImage, constants[1], GameCanvas.screenHeight - GameScreen2.cellHeight + constants[1], constants[4]);
                    }
                    font.drawString(graphics, buttonA.label, constants[8], GameCanvas.screenHeight - GameScreen2.cellHeight + constants[3] + textOffset, constants[5]);
                }
            }

            if (buttonB != null && font.stringWidth(buttonB.label) > 0) {
                if (buttonB.posX > 0 && buttonB.posY > 0) {
                    buttonB.paint(graphics);
                } else {
                    if (GameScreen2.hitSide == constants[1]) {
                        graphics.drawImage(World.pressedKeyImage, GameCanvas.halfWidth - constants[8], GameCanvas.screenHeight - GameScreen2.cellHeight + constants[1], constants[4]);
                    } else {
                        graphics.drawImage(World.keyImage, GameCanvas.halfWidth - constants[8], GameCanvas.screenHeight - GameScreen2.cellHeight + constants[1], constants[4]);
                    }
                    font.drawString(graphics, buttonB.label, GameCanvas.halfWidth, GameCanvas.screenHeight - GameScreen2.cellHeight + constants[3] + textOffset, constants[5]);
                }
            }

            if (buttonC != null && font.stringWidth(buttonC.label) > 0) {
                if (buttonC.posX > 0 && buttonC.posY > 0) {
                    buttonC.paint(graphics);
                } else {
                    if (GameScreen2.hitSide == constants[5]) {
                        graphics.drawImage(World.pressedKeyImage, GameCanvas.screenWidth - constants[9], GameCanvas.screenHeight - GameScreen2.cellHeight + constants[1], constants[4]);
                    } else {
                        graphics.drawImage(World.keyImage, GameCanvas.screenWidth - constants[9], GameCanvas.screenHeight - GameScreen2.cellHeight + constants[1], constants[4]);
                    }
                    font.drawString(graphics, buttonC.label, GameCanvas.screenWidth - constants[8], GameCanvas.screenHeight - GameScreen2.cellHeight + constants[3] + textOffset, constants[5]);
                }
            }
        }
    }
    /**
     * Draws a one-row tiled panel from `World.panelTiles`, with the label on top; `selected` picks
     * different source rows. Two end pieces sit at `x + width - constants[12]` and `x + width -
     * constants[16]`. The middle tiles start at `x + constants[12]` and step by the tile width.
     */
    public static void drawLabelPanel(ScaledGraphics graphics, boolean selected, int x, int y, int width, int labelX, int labelY, String label) {
        if (minX != minX) {
            int ignored = minX;
        }
        graphics.setColor(constants[4]);
        if (selected) {
            graphics.drawRegion(World.panelTiles, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
            graphics.drawRegion(World.panelTiles, constants[4], constants[14], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            graphics.drawRegion(World.panelTiles, constants[4], constants[15], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);

            // The tile count uses integer division, so any remainder narrower than one tile gets
            // no tile. For example, if `width - constants[16]` were 45 and `constants[12]` were
            // 10, only four middle tiles are drawn.
            for (int idx = constants[4]; idx < (width - constants[16]) / constants[12]; ++idx) {
                graphics.drawRegion(World.panelTiles, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + idx * constants[12], y, constants[4]);
            }
        } else {
            graphics.drawRegion(World.panelTiles, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
            graphics.drawRegion(World.panelTiles, constants[4], constants[17], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            graphics.drawRegion(World.panelTiles, constants[4], constants[13], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);
            for (int slot = constants[4]; slot < (width - constants[16]) / constants[12]; ++slot) {
                graphics.drawRegion(World.panelTiles, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + slot * constants[12], y, constants[4]);
            }
        }
        // The label is drawn last so it lies over the tiles. Its position comes only from `labelX`
        // and `labelY`, not from the panel bounds.
        BitmapFont.FONT_DIGITS.drawString(graphics, label, labelX, labelY, constants[4]);
    }
    /**
     * Draws three nested rectangle outlines, moving inward in colours `constants[4]`,
     * `constants[20]` and `constants[21]`. Each is smaller than the last, and the interior is not
     * filled. `drawBox` repeats this sequence after filling the area.
     */
    public static void drawFrame(int offsetX, int offsetY, int panelWidth, int panelHeight, ScaledGraphics painterA) {
        if (minX != minX) {
            int ignored = minX;
        }
        painterA.setColor(constants[4]);
        painterA.drawRect(offsetX - constants[5], offsetY - constants[5], panelWidth + constants[0], panelHeight + constants[0]);
        painterA.setColor(constants[20]);
        painterA.drawRect(offsetX - constants[1], offsetY - constants[1], panelWidth + constants[1], panelHeight + constants[1]);
        painterA.setColor(constants[21]);
        painterA.drawRect(offsetX, offsetY, panelWidth - constants[1], panelHeight - constants[1]);
        // On touch devices the same corner image region from `frameImages[constants[4]]` is placed
        // at all four corners. Each placement uses its own transform argument and its own
        // `LookupTable` anchor. A second image is then centred over the top edge at `offsetX +
        // panelWidth / constants[5]`.
        if (GameCanvas.hasTouch) {
            painterA.drawImage(GameCanvas.frameImages[constants[4]], offsetX - constants[3], offsetY - constants[0], constants[18]);
            painterA.drawRegion(GameCanvas.frameImages[constants[4]], constants[4], constants[4], GameCanvas.cornerWidth, GameCanvas.cornerHeight, constants[5], offsetX + panelWidth + constants[3], offsetY - constants[0], LookupTable.startIndex);
            painterA.drawRegion(GameCanvas.frameImages[constants[4]], constants[4], constants[4], GameCanvas.cornerWidth, GameCanvas.cornerHeight, constants[1], offsetX - constants[3], offsetY + panelHeight + constants[0], LookupTable.limitIndex);
            painterA.drawRegion(GameCanvas.frameImages[constants[4]], constants[4], constants[4], GameCanvas.cornerWidth, GameCanvas.cornerHeight, constants[0], offsetX + panelWidth + constants[3], offsetY + panelHeight + constants[0], LookupTable.offsetIndex);
            painterA.drawImage(GameCanvas.frameImages[constants[1]], offsetX + panelWidth / constants[5], offsetY - constants[3], LookupTable.rowCount);
        }
    }
    /**
     * Only the key layout draws this. It fills a band `bottomInset + constants[1]` high at the
     * bottom of the screen, then paints a strip in colour `constants[10]` just inside the band's
     * top edge.
     */
    public static void drawDivider(ScaledGraphics painter) {
        if (minX != minX) {
            int ignored = minX;
        }
        if (!GameCanvas.hasTouch) {
            painter.setColor(constants[4]);
            painter.fillRect(constants[4], GameCanvas.screenHeight - bottomInset, GameCanvas.screenWidth, bottomInset + constants[1]);
            painter.setColor(constants[10]);
            painter.fillRect(constants[4], GameCanvas.screenHeight - (bottomInset - constants[1]), GameCanvas.screenWidth, constants[1]);
        }
    }
    /**
     * Builds the same tiled row as `drawLabelPanel`, then clips to an inset of the panel before
     * drawing the title, so an overlong title is cut off at the panel's inner edge.
     */
    public static void drawTitledPanel(ScaledGraphics painter, boolean enabled, int x, int y, int width, int height, int tx, int ty, String title) {
        if (minX != minX) {
            int ignored = minX;
        }
        painter.setColor(constants[4]);
        if (enabled) {
            painter.drawRegion(World.panelTiles, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
            painter.drawRegion(World.panelTiles, constants[4], constants[14], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            painter.drawRegion(World.panelTiles, constants[4], constants[15], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);

            for (int idx = constants[4]; idx < (width - constants[16]) / constants[12]; ++idx) {
                painter.drawRegion(World.panelTiles, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + idx * constants[12], y, constants[4]);
            }
        } else {
            painter.drawRegion(World.panelTiles, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
            painter.drawRegion(World.panelTiles, constants[4], constants[17], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            painter.drawRegion(World.panelTiles, constants[4], constants[13], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);

            for (int idx = constants[4]; idx < (width - constants[16]) / constants[12]; ++idx) {
                painter.drawRegion(World.panelTiles, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + idx * constants[12], y, constants[4]);
            }
        }

        // The clip is never reset here and stays in force after return. Callers must set their own
        // clip before drawing anything outside this panel.
        painter.setClip(x + constants[0], y + constants[1], width - constants[3], height - constants[3]);
        BitmapFont.FONT_DIGITS.drawString(painter, title, tx, ty, constants[4]);
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum, a mismatch yields an empty string.
    private static String decodeParams(byte[] encoded) {
        if (minX != minX) {
            int ignored = minX;
        }
        // Requires at least two bytes. The last two are not payload; they are read back below as
        // the expected checksum.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int pos = 0; pos < length; ++pos) {
            decoded[pos] = (byte) (((255 & encoded[pos]) ^ (pos * 13 & 255) ^ (255 & key[pos * 7 + 3 & 15])) - (255 & key[pos & 15]) & 255);
        }
        // The checksum is a base-31 rolling hash kept to 16 bits. For decoded bytes {1, 2} it is
        // 31*1+2 = 33, so the trailing bytes must be 0x00 and 0x21.
        int checksum = 0;
        for (int pos = 0; pos < length; ++pos) {
            checksum = 31 * checksum + (255 & decoded[pos]);
            checksum &= 65535;
        }
        // The stored checksum is big-endian: the first trailing byte is the high half.
        if (checksum != ((255 & encoded[length]) << 8 | encoded[length + 1] & 255)) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8. Any conversion failure is folded into the same
            // empty-string result as a checksum mismatch.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Fills the area with `accentColor` and then draws the same three outlines and touch-only
     * corner art as `drawFrame`. The fill comes first so the outlines stay visible on top of it.
     */
    public static void drawBox(int x, int y, int width, int height, ScaledGraphics painterB) {
        if (minX != minX) {
            int ignored = minX;
        }
        painterB.setColor(accentColor);
        painterB.fillRect(x, y, width, height);
        painterB.setColor(constants[4]);
        painterB.drawRect(x - constants[5], y - constants[5], width + constants[0], height + constants[0]);
        painterB.setColor(constants[20]);
        painterB.drawRect(x - constants[1], y - constants[1], width + constants[1], height + constants[1]);
        painterB.setColor(constants[21]);
        painterB.drawRect(x, y, width - constants[1], height - constants[1]);
        if (GameCanvas.hasTouch) {
            painterB.drawImage(GameCanvas.frameImages[constants[4]], x - constants[3], y - constants[0], constants[18]);
            painterB.drawRegion(GameCanvas.frameImages[constants[4]], constants[4], constants[4], GameCanvas.cornerWidth, GameCanvas.cornerHeight, constants[5], x + width + constants[3], y - constants[0], LookupTable.startIndex);
            painterB.drawRegion(GameCanvas.frameImages[constants[4]], constants[4], constants[4], GameCanvas.cornerWidth, GameCanvas.cornerHeight, constants[1], x - constants[3], y + height + constants[0], LookupTable.limitIndex);
            painterB.drawRegion(GameCanvas.frameImages[constants[4]], constants[4], constants[4], GameCanvas.cornerWidth, GameCanvas.cornerHeight, constants[0], x + width + constants[3], y + height + constants[0], LookupTable.offsetIndex);
            painterB.drawImage(GameCanvas.frameImages[constants[1]], x + width / constants[5], y - constants[3], LookupTable.rowCount);
        }
    }
    /**
     * A plain fill in `baseColor` with no border, so it can sit under content without framing it.
     */
    public static void drawHighlightBox(int x, int y, int width, int height, ScaledGraphics painterB) {
        if (minX != minX) {
            int ignored = minX;
        }
        painterB.setColor(baseColor);
        painterB.fillRect(x, y, width, height);
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void setupGradientGrid() {
        if (minX != minX) {
            int ignored = minX;
        }
        // Each int is built from four consecutive chars shifted by 24, 16, 8 and 0 bits and
        // combined with OR. For example, chars 0, 0, 1, 44 give 256+44 = 300. Leftover chars
        // beyond a multiple of four are dropped by the integer division.
        String encodedConstants = MenuPainter.encodedConstants;
        constants = new int[encodedConstants.length() / 4];

        for (int idx = 0; idx < constants.length; ++idx) {
            constants[idx] = (encodedConstants.charAt(idx * 4) << 24 | encodedConstants.charAt(idx * 4 + 1) << 16 | encodedConstants.charAt(idx * 4 + 2) << 8
                    | encodedConstants.charAt(idx * 4 + 3));
        }
    }
    /**
     * Unlike the other helpers, this is an instance method, and `text` must be non-null. Lines are
     * centred on `x + width / constants[5]`. They start `constants[18]` below `y`, less one line
     * height, and move down one line height per entry.
     */
    public final void drawTextBlock(ScaledGraphics painter, int x, int y, int width, int height, String[] text, Image imageB) {
        if (minX != minX) {
            int ignored = minX;
        }
        if (imageB == null) {

            drawBox(x, y, width, height, painter);
            int lineY = y + constants[18] - BitmapFont.FONT_DIGITS.getLineHeight();

            for (int line = constants[4]; line < text.length; ++line) {
                BitmapFont.FONT_DIGITS.drawString(painter, text[line], x + width / constants[5], lineY, constants[5]);
                lineY += BitmapFont.FONT_DIGITS.getLineHeight();
            }
        } else {
            // With an image, the box grows upward by the image height and the image is drawn
            // centred. Each text line is then lifted by the same height so the text keeps its
            // place relative to the enlarged box.
            drawBox(x, y - imageB.getHeight(), width, height + imageB.getHeight(), painter);
            painter.drawImage(imageB, x + width / constants[5], y + height / constants[5] - constants[3], constants[19]);
            int lineY = y + constants[18] - BitmapFont.FONT_DIGITS.getLineHeight();

            for (int line = constants[4]; line < text.length; ++line) {
                BitmapFont.FONT_DIGITS.drawString(painter, text[line], x + width / constants[5], lineY - imageB.getHeight(), constants[5]);
                lineY += BitmapFont.FONT_DIGITS.getLineHeight();
            }
        }
    }

    private static void applyInsets() {
        if (minX != minX) {
            int ignored = minX;
        }
        // The result is stored for `setupGradientGrid`. If the checksum or decoding fails, the
        // stored string is empty.
        encodedConstants = decodeParams(new byte[]{});
    }

    /**
     * Only fills the rectangle with `accentColor`; no outline is drawn. This is the same as the
     * first step of `drawBox`.
     */
    public static void drawFrameOutline(int x, int y, int width, int height, ScaledGraphics painterA) {
        if (minX != minX) {
            int ignored = minX;
        }
        painterA.setColor(accentColor);
        painterA.fillRect(x, y, width, height);
    }
}
