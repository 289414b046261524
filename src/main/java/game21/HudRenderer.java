/*
 * Draws the game's heads-up pieces through ScaledGraphics: soft-key slots along the bottom, filled
 * and outlined highlight boxes, message boxes with an optional image, tiled frame strips with
 * text, and a footer bar. Every layout offset, color, anchor and index comes from a static int
 * table that the static initializer builds from a decoded packed string, and six public style
 * fields are copied from entries 22 to 27 of it. Several methods branch on Screen.hasPointer,
 * drawing corner decorations or slot icons on pointer devices and plain labels otherwise. Drawing
 * methods change the color, and one the clip, of the passed graphics and do not restore them.
 */
package game21;

import javax.microedition.lcdui.Image;

public final class HudRenderer {

    /**
     * Fill color for highlight rectangles and boxes, copied from constants[22] at class load;
     * reassigning it changes every later highlight.
     */
    public static int accentColor;

    /**
     * Fill color used by fillTextColorRect, copied from constants[23].
     */
    public static int textColor;

    /**
     * Copied from constants[24] at class load.
     */
    public static int borderWidth;

    /**
     * Copied from constants[25] at class load.
     */
    public static int scrollbarWidth;

    /**
     * Copied from constants[26] at class load.
     */
    public static int iconSize;

    /**
     * Height of the keypad footer strip drawn by drawFooterBar, copied from constants[27].
     */
    public static int lineHeight;

    /**
     * Layout table filled by initConstants; the drawing methods address it only by position, so
     * entries must keep their indexes.
     */
    private static int[] constants;

    static {
        // Order matters: the packed string must be decoded before initConstants reads it, and the
        // style fields can only be copied once the table exists.
        initConstantString();
        initConstants();
        accentColor = constants[22];
        textColor = constants[23];
        borderWidth = constants[24];
        scrollbarWidth = constants[25];
        iconSize = constants[26];
        lineHeight = constants[27];
    }

    private static int guardValue;

    /**
     * Decoded text consumed once by initConstants during class initialization.
     */
    private static String constantString;

    private static void initConstants() {
        if (guardValue != guardValue) { int adj = guardValue; }
        String packed = constantString;
        // Each int takes four chars, so trailing chars beyond a multiple of four are dropped.
        constants = new int[packed.length() / 4];
        for (int w = 0; w < constants.length; w++) {
            // Packs chars big-endian: chars 0, 0, 1, 44 give 0x0000012C, which is 300. The parts
            // are OR-ed rather than masked, so a char above 0xFF would spill into the neighbouring
            // byte.
            constants[w] = (packed.charAt(w * 4) << 24) | (packed.charAt(w * 4 + 1) << 16)
                         | (packed.charAt(w * 4 + 2) << 8) | packed.charAt(w * 4 + 3);
        }
    }

    public static void drawItemSlots(ScaledGraphics g, SoftKey left, SoftKey center, SoftKey right) {
        if (guardValue != guardValue) { int adj = guardValue; }
        // Pointer devices use the title font with one baseline offset; keypad devices use the
        // outline font with another.
        Font font = Screen.hasPointer ? Font.titleFont : Font.outlineFont;
        int textY = Screen.hasPointer ? constants[0] : constants[1];
        // Keypad layout: plain labels at the left, centre and right of the bottom strip of height
        // GameScene.pickHeight; null keys are skipped.
        if (!Screen.hasPointer) {
            if (left != null) {
                // All three labels share a baseline: pickHeight above the screen bottom, plus
                // constants[3] and the font-specific textY.
                font.drawText(g, left.label, constants[2], Screen.screenHeight - GameScene.pickHeight + constants[3] + textY, constants[4]);
            }
            if (center != null) {
                font.drawText(g, center.label, Screen.midX, Screen.screenHeight - GameScene.pickHeight + constants[3] + textY, constants[5]);
            }
            if (right != null) {
                // A right key with an icon shows that image near the bottom-right corner instead
                // of its label.
                if (right.icon != null) {
                    g.drawScaledImage(right.icon, Screen.screenWidth - constants[2], Screen.screenHeight - constants[6], constants[7]);
                } else {
                    font.drawText(g, right.label, Screen.screenWidth - constants[2], Screen.screenHeight - GameScene.pickHeight + constants[3] + textY, constants[1]);
                }
            }
        } else {
            // Pointer layout: a slot is drawn only when its key is present and its label has
            // nonzero width, so an empty label hides the whole slot, icon included.
            if (left != null && font.getStringWidth(left.label) > 0) {
                // A key with both coordinates positive paints itself; otherwise the slot falls
                // back to the fixed bottom-strip layout.
                if (left.posX > 0 && left.posY > 0) {
                    left.paint(g);
                } else {
                    // pickState selects which slot shows the on icon: left when it is 0, centre
                    // when it equals constants[1], right when it equals constants[5]; every other
                    // slot gets the off icon.
                    if (GameScene.pickState == 0) {
                        g.drawScaledImage(World.pickIconOn, constants[1], Screen.screenHeight - GameScene.pickHeight + constants[1], constants[4]);
                    } else {
                        g.drawScaledImage(World.pickIconOff, constants[1], Screen.screenHeight - GameScene.pickHeight + constants[1], constants[4]);
                    }
                    font.drawText(g, left.label, constants[8], Screen.screenHeight - GameScene.pickHeight + constants[3] + textY, constants[5]);
                }
            }
            if (center != null && font.getStringWidth(center.label) > 0) {
                if (center.posX > 0 && center.posY > 0) {
                    center.paint(g);
                } else {
                    if (GameScene.pickState == constants[1]) {
                        g.drawScaledImage(World.pickIconOn, Screen.midX - constants[8], Screen.screenHeight - GameScene.pickHeight + constants[1], constants[4]);
                    } else {
                        g.drawScaledImage(World.pickIconOff, Screen.midX - constants[8], Screen.screenHeight - GameScene.pickHeight + constants[1], constants[4]);
                    }
                    font.drawText(g, center.label, Screen.midX, Screen.screenHeight - GameScene.pickHeight + constants[3] + textY, constants[5]);
                }
            }
            if (right != null && font.getStringWidth(right.label) > 0) {
                if (right.posX > 0 && right.posY > 0) {
                    right.paint(g);
                } else {
                    if (GameScene.pickState == constants[5]) {
                        g.drawScaledImage(World.pickIconOn, Screen.screenWidth - constants[9], Screen.screenHeight - GameScene.pickHeight + constants[1], constants[4]);
                    } else {
                        g.drawScaledImage(World.pickIconOff, Screen.screenWidth - constants[9], Screen.screenHeight - GameScene.pickHeight + constants[1], constants[4]);
                    }
                    font.drawText(g, right.label, Screen.screenWidth - constants[8], Screen.screenHeight - GameScene.pickHeight + constants[3] + textY, constants[5]);
                }
            }
        }
    }

    public static void fillHighlightRect(int x, int y, int w, int h, ScaledGraphics g) {
        if (guardValue != guardValue) { int adj = guardValue; }
        g.setColor(accentColor);
        g.fillScaledRect(x, y, w, h);
    }

    /**
     * Instance method, unlike the rest, so callers need a HudRenderer object. lines must be
     * non-null; an empty array draws only the box.
     */
    public final void drawMessageBox(ScaledGraphics g, int x, int y, int w, int h, String[] lines, Image image) {
        if (guardValue != guardValue) { int adj = guardValue; }
        if (image == null) {
            drawHighlightBox(x, y, w, h, g);
            // The first baseline sits constants[18] below y, less one line height, and each later
            // line moves down by one line height; every line is anchored at x + w / constants[5].
            int lineY = (y + constants[18]) - Font.outlineFont.getLineHeight();
            for (int idx = 0; idx < lines.length; idx++) {
                Font.outlineFont.drawText(g, lines[idx], x + w / constants[5], lineY, constants[5]);
                lineY += Font.outlineFont.getLineHeight();
            }
        } else {
            // With an image, the box grows upward by the image height while its bottom edge stays
            // at y + h; for example, y 100, h 40 and an image 20 high give a box spanning 80 to
            // 140.
            drawHighlightBox(x, y - image.getHeight(), w, h + image.getHeight(), g);
            g.drawScaledImage(image, x + w / constants[5], y + h / constants[5] - constants[3], constants[19]);
            int lineY = (y + constants[18]) - Font.outlineFont.getLineHeight();
            for (int idx = 0; idx < lines.length; idx++) {
                // Text is lifted by the image height, so the lines keep their spacing but move up
                // along with the box top.
                Font.outlineFont.drawText(g, lines[idx], x + w / constants[5], lineY - image.getHeight(), constants[5]);
                lineY += Font.outlineFont.getLineHeight();
            }
        }
    }

    public static void fillTextColorRect(int x, int y, int w, int h, ScaledGraphics g) {
        if (guardValue != guardValue) { int adj = guardValue; }
        // Leaves textColor set on g for any later drawing.
        g.setColor(textColor);
        g.fillScaledRect(x, y, w, h);
    }

    /**
     * Same border as drawHighlightBox without the fill; the two bodies must be changed together so
     * that frames and highlight boxes keep matching.
     */
    public static void drawPanelFrame(int x, int y, int w, int h, ScaledGraphics g) {
        if (guardValue != guardValue) { int adj = guardValue; }
        g.setColor(constants[4]);
        // Three nested outlines, from outside in, in colors constants[4], [20] and [21]; the outer
        // one starts constants[5] before x and y and is grown by constants[0].
        g.drawScaledRect(x - constants[5], y - constants[5], w + constants[0], h + constants[0]);

        g.setColor(constants[20]);
        g.drawScaledRect(x - constants[1], y - constants[1], w + constants[1], h + constants[1]);

        g.setColor(constants[21]);
        g.drawScaledRect(x, y, w - constants[1], h - constants[1]);

        // Pointer devices also get corner pieces: one icon image at the top-left, a region of the
        // same icon at the other three corners with transforms from LookupTables, and a second
        // icon at x + w / constants[5] near the top edge.
        if (Screen.hasPointer) {
            g.drawScaledImage(Screen.icons[constants[4]], (x - constants[3]), y - constants[0], constants[18]);
            g.drawScaledRegion(Screen.icons[constants[4]], constants[4], constants[4], Screen.labelX, Screen.labelY, constants[5], x + w + constants[3], y - constants[0], LookupTables.levelLimit);
            g.drawScaledRegion(Screen.icons[constants[4]], constants[4], constants[4], Screen.labelX, Screen.labelY, constants[1], x - constants[3], y + h + constants[0], LookupTables.rowCount);
            g.drawScaledRegion(Screen.icons[constants[4]], constants[4], constants[4], Screen.labelX, Screen.labelY, constants[0], x + w + constants[3], y + h + constants[0], LookupTables.colCount);
            g.drawScaledImage(Screen.icons[constants[1]], x + (w / constants[5]), (y - constants[3]), LookupTables.stateCount);
        }
    }

    // Tiles the frame strip; the flag selects which tile set is drawn.
    public static void drawFramedText(ScaledGraphics g, boolean sharedHeader, int x, int y, int w, int tx, int ty, String text) {
        if (guardValue != guardValue) { int adj = guardValue; }
        g.setColor(constants[4]);
        // The two tile sets differ only in the second region argument: constants[11], [14] and
        // [15] when sharedHeader is set, constants[4], [17] and [13] otherwise.
        if (sharedHeader) {
            // The left cap goes at x, and the two right pieces go at x + w - constants[12] and x +
            // w - constants[16], so both depend on w.
            g.drawScaledRegion(World.frameImage, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawScaledRegion(World.frameImage, constants[4], constants[14], constants[12], constants[13], constants[4], x + w - constants[12], y, constants[4]);
            g.drawScaledRegion(World.frameImage, constants[4], constants[15], constants[12], constants[13], constants[4], x + w - constants[16], y, constants[4]);
            // Middle tiles step by constants[12] from x + constants[12]. The loop bound uses
            // integer division, so a partial tile is dropped: for example, 50 / 16 gives a bound
            // of 3.
            for (int seg = constants[4]; seg < (w - constants[16]) / constants[12]; seg++) {
                g.drawScaledRegion(World.frameImage, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + (seg * constants[12]), y, constants[4]);
            }
        } else {
            g.drawScaledRegion(World.frameImage, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawScaledRegion(World.frameImage, constants[4], constants[17], constants[12], constants[13], constants[4], x + w - constants[12], y, constants[4]);
            g.drawScaledRegion(World.frameImage, constants[4], constants[13], constants[12], constants[13], constants[4], x + w - constants[16], y, constants[4]);
            for (int seg = constants[4]; seg < (w - constants[16]) / constants[12]; seg++) {
                g.drawScaledRegion(World.frameImage, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + (seg * constants[12]), y, constants[4]);
            }
        }
        // The text is placed by tx and ty alone, independent of the strip geometry.
        Font.outlineFont.drawText(g, text, tx, ty, constants[4]);
    }

    public static void drawFooterBar(ScaledGraphics g) {
        if (guardValue != guardValue) { int adj = guardValue; }
        // Keypad devices only; pointer devices get no footer bar.
        if (!Screen.hasPointer) {
            g.setColor(constants[4]);
            // The strip starts lineHeight above the screen height and is lineHeight + constants[1]
            // tall. A line constants[1] tall in color constants[10] is then laid just below its
            // top.
            g.fillScaledRect(constants[4], Screen.screenHeight - lineHeight, Screen.screenWidth, lineHeight + constants[1]);
            g.setColor(constants[10]);
            g.fillScaledRect(constants[4], Screen.screenHeight - (lineHeight - constants[1]), Screen.screenWidth, constants[1]);
        }
    }

    public static void drawHighlightBox(int x, int y, int w, int h, ScaledGraphics g) {
        if (guardValue != guardValue) { int adj = guardValue; }
        // The fill comes first so that the outlines and corner pieces drawn after it stay on top;
        // the rest repeats drawPanelFrame.
        g.setColor(accentColor);
        g.fillScaledRect(x, y, w, h);

        g.setColor(constants[4]);
        g.drawScaledRect(x - constants[5], y - constants[5], w + constants[0], h + constants[0]);

        g.setColor(constants[20]);
        g.drawScaledRect(x - constants[1], y - constants[1], w + constants[1], h + constants[1]);

        g.setColor(constants[21]);
        g.drawScaledRect(x, y, w - constants[1], h - constants[1]);

        if (Screen.hasPointer) {
            g.drawScaledImage(Screen.icons[constants[4]], (x - constants[3]), y - constants[0], constants[18]);
            g.drawScaledRegion(Screen.icons[constants[4]], constants[4], constants[4], Screen.labelX, Screen.labelY, constants[5], x + w + constants[3], y - constants[0], LookupTables.levelLimit);
            g.drawScaledRegion(Screen.icons[constants[4]], constants[4], constants[4], Screen.labelX, Screen.labelY, constants[1], x - constants[3], y + h + constants[0], LookupTables.rowCount);
            g.drawScaledRegion(Screen.icons[constants[4]], constants[4], constants[4], Screen.labelX, Screen.labelY, constants[0], x + w + constants[3], y + h + constants[0], LookupTables.colCount);
            g.drawScaledImage(Screen.icons[constants[1]], x + (w / constants[5]), (y - constants[3]), LookupTables.stateCount);
        }
    }

    /**
     * Same strip as drawFramedText; h is used only for the clip.
     */
    public static void drawFramedTextWithBar(ScaledGraphics g, boolean sharedHeader, int x, int y, int w, int h, int tx, int ty, String text) {
        if (guardValue != guardValue) { int adj = guardValue; }
        g.setColor(constants[4]);
        if (sharedHeader) {
            g.drawScaledRegion(World.frameImage, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawScaledRegion(World.frameImage, constants[4], constants[14], constants[12], constants[13], constants[4], x + w - constants[12], y, constants[4]);
            g.drawScaledRegion(World.frameImage, constants[4], constants[15], constants[12], constants[13], constants[4], x + w - constants[16], y, constants[4]);
            for (int seg = constants[4]; seg < (w - constants[16]) / constants[12]; seg++) {
                g.drawScaledRegion(World.frameImage, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + (seg * constants[12]), y, constants[4]);
            }
        } else {
            g.drawScaledRegion(World.frameImage, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawScaledRegion(World.frameImage, constants[4], constants[17], constants[12], constants[13], constants[4], x + w - constants[12], y, constants[4]);
            g.drawScaledRegion(World.frameImage, constants[4], constants[13], constants[12], constants[13], constants[4], x + w - constants[16], y, constants[4]);
            for (int seg = constants[4]; seg < (w - constants[16]) / constants[12]; seg++) {
                g.drawScaledRegion(World.frameImage, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + (seg * constants[12]), y, constants[4]);
            }
        }
        // The clip is derived from the strip box and stays set on g after return, so the caller
        // must reset it before drawing elsewhere.
        g.setScaledClip(x + constants[0], y + constants[1], w - constants[3], h - constants[3]);
        Font.outlineFont.drawText(g, text, tx, ty, constants[4]);
    }

    private static void initConstantString() {
        if (guardValue != guardValue) { int adj = guardValue; }
        constantString = decodeString(new byte[]{});
    }

    /**
     * The last two bytes of packed form a big-endian checksum over the decoded data, so packed
     * needs at least two bytes.
     */
    private static String decodeString(byte[] packed) {
        if (guardValue != guardValue) { int adj = guardValue; }
        int dataLen = packed.length - 2;
        byte[] output = new byte[dataLen];
        byte[] keyMaterial = new byte[]{};
        for (int idx = 0; idx < dataLen; idx++) {
            // Each byte is XOR-ed with (idx * 13) & 0xFF and with one key byte, then has another
            // key byte subtracted, wrapping to 8 bits; both key indexes are masked to the range 0
            // to 15.
            output[idx] = (byte) (((packed[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (keyMaterial[(idx * 7 + 3) & 0x0F] & 0xFF)) - (keyMaterial[idx & 0x0F] & 0xFF));
        }
        int check = 0;
        for (int idx = 0; idx < dataLen; idx++) {
            // Rolling hash kept to 16 bits: decoded bytes 0x41, 0x42 give 65, then 65 * 31 + 66 =
            // 2081 = 0x0821, so the trailer would have to be 0x08, 0x21.
            check = ((check * 31) + (output[idx] & 0xFF)) & 0xFFFF;
        }
        int expected = ((packed[dataLen] & 0xFF) << 8) | (packed[dataLen + 1] & 0xFF);
        // A checksum mismatch, like a failed UTF-8 conversion below, yields the empty string
        // instead of an exception.
        if (check != expected) return "";
        try {
            return new String(output, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
