/*
 * Draws the menu chrome: the bottom row of three soft-key buttons, tiled title strips cut from
 * World.panelImage, framed selection and highlight boxes, a bottom separator band and a centered
 * text list. Every coordinate offset, color and source rectangle comes from intTable, which the
 * static block fills once by decoding stringTable and packing its chars four at a time. Layout
 * forks on GameCanvasScreen.hasPointer: pointer screens get icons and corner sprites, key-only
 * screens get plain text labels and the separator band. All methods except drawListWithImage are
 * static and share only the read-only tables and the color fields.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class MenuRenderer {
    /**
     * Fill colors taken from intTable entries 22 and 23 in the static block; focusColor backs
     * fillRectFocus and drawHighlightBox, normalColor backs fillRectNormal.
     */
    public static int focusColor;
    public static int normalColor;
    /**
     * Loaded from intTable entries 24 to 27; drawSeparator reads frameHeight to size the bottom
     * band.
     */
    public static int frameX;
    public static int frameY;
    public static int frameWidth;
    public static int frameHeight;
    /**
     * Nothing in this class assigns it a nonzero value, so it keeps its default 0 and acts as
     * index 0 and loop start 0 wherever it appears.
     */
    private static int opaqueSeed;
    /**
     * Decoded text that initIntTable slices into ints.
     */
    private static String stringTable;
    private static int[] intTable;
    static {
        // initStringTable must come first because initIntTable reads stringTable, and intTable
        // must then hold at least 28 entries for the reads of indexes 22 to 27.
        initStringTable();
        initIntTable();
        focusColor = intTable[22];
        normalColor = intTable[23];
        frameX = intTable[24];
        frameY = intTable[25];
        frameWidth = intTable[26];
        frameHeight = intTable[27];
    }

    /**
     * Lays out the three soft-key slots at the bottom of the screen; any null button is skipped,
     * so callers pass null for an empty slot.
     */
    public static void drawItemRow(ScaledGraphics g, MenuItem leftButton, MenuItem centerButton, MenuItem rightButton) {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        // Pointer screens use fontAlt with a y offset from entry 0, key-only screens use
        // fontSpecial with entry 1.
        BitmapFont font = GameCanvasScreen.hasPointer ? BitmapFont.fontAlt: BitmapFont.fontSpecial;
        int yOffset = GameCanvasScreen.hasPointer ? intTable[opaqueSeed]: intTable[1];
        // Key-only layout: labels only, left at a fixed x, center at centerX, right measured in
        // from screenWidth.
        if (!GameCanvasScreen.hasPointer) {

            if (leftButton != null) {
                font.drawText(g, leftButton.label, intTable[2], GameCanvasScreen.screenHeight - Camera.tileHeight +  intTable[3] + yOffset, intTable[4]);
            }         
            if (centerButton != null) {
                // The added and subtracted tileHeight cancel, so the center label shares the left
                // label's baseline.
                font.drawText(g, centerButton.label, GameCanvasScreen.centerX, GameCanvasScreen.screenHeight -Camera.tileHeight +  Camera.tileHeight - Camera.tileHeight + intTable[3] + yOffset, intTable[5]);
            }
            if (rightButton != null) {
                // A right button with an icon shows the icon instead of its label.
                if(rightButton.icon != null)
                    g.drawScaledImage(rightButton.icon, GameCanvasScreen.screenWidth - intTable[2], GameCanvasScreen.screenHeight - intTable[6], intTable[7]);
                else
                    font.drawText(g, rightButton.label, GameCanvasScreen.screenWidth - intTable[2], GameCanvasScreen.screenHeight -Camera.tileHeight +  Camera.tileHeight - Camera.tileHeight + intTable[3] + yOffset, intTable[opaqueSeed+1]);
            }
        }
        else 
        {	
            // Pointer layout: a button is drawn only when its label measures wider than zero, so
            // an empty label hides the whole slot.
            if(leftButton != null && font.measureWidth(leftButton.label) > 0)
            {
                // A button with positive x and y has its own position and paints itself; otherwise
                // it falls back to the fixed slot layout below.
                if(leftButton.x > 0 && leftButton.y > 0)
                {
                    leftButton.paint(g);
                }
                else
                {
                    // The left slot shows iconPrimary when Camera.selectMode is 0 and
                    // iconSecondary otherwise.
                    if(Camera.selectMode == 0)
                        g.drawScaledImage(World.iconPrimary, intTable[1], GameCanvasScreen.screenHeight -Camera.tileHeight + intTable[1], intTable[4]);
                    else
                        g.drawScaledImage(World.iconSecondary, intTable[1], GameCanvasScreen.screenHeight -Camera.tileHeight + intTable[1], intTable[4]);
                    font.drawText(g, leftButton.label, intTable[8], GameCanvasScreen.screenHeight -Camera.tileHeight +  intTable[3] + yOffset, intTable[5]);
                }
            }
            if(centerButton != null && font.measureWidth(centerButton.label) > 0)
            {
                if(centerButton.x > 0 && centerButton.y > 0)
                    centerButton.paint(g);
                else
                {
                    // The center slot's primary icon is tied to the selectMode value in entry 1.
                    if(Camera.selectMode == intTable[1])
                        g.drawScaledImage(World.iconPrimary, GameCanvasScreen.centerX -intTable[8], GameCanvasScreen.screenHeight -Camera.tileHeight +  intTable[1], intTable[4]);
                    else
                        g.drawScaledImage(World.iconSecondary, GameCanvasScreen.centerX -intTable[8], GameCanvasScreen.screenHeight -Camera.tileHeight + intTable[1], intTable[4]);
                    font.drawText(g, centerButton.label, GameCanvasScreen.centerX, GameCanvasScreen.screenHeight -Camera.tileHeight +  Camera.tileHeight - Camera.tileHeight + intTable[3] + yOffset, intTable[5]);
                }
            }
            if(rightButton != null && font.measureWidth(rightButton.label) > 0)
            {
                if(rightButton.x > 0 && rightButton.y > 0)
                    rightButton.paint(g);
                else
                {
                    // The right slot's primary icon is tied to the selectMode value in entry 5.
                    if(Camera.selectMode == intTable[5])
                        g.drawScaledImage(World.iconPrimary, GameCanvasScreen.screenWidth -intTable[9], GameCanvasScreen.screenHeight -Camera.tileHeight + intTable[1], intTable[4]);
                    else
                        g.drawScaledImage(World.iconSecondary, GameCanvasScreen.screenWidth -intTable[9], GameCanvasScreen.screenHeight -Camera.tileHeight +  intTable[1], intTable[4]);
                    font.drawText(g, rightButton.label, GameCanvasScreen.screenWidth -intTable[8], GameCanvasScreen.screenHeight -Camera.tileHeight +  intTable[3] + yOffset, intTable[5]);
                }
            }
        }
    }

    /**
     * Draws a one-row title strip of width w at x, y from panelImage tiles, then the title at tx,
     * ty; flag picks which of two tile rows in the image is used.
     */
    public static void drawTitledPanel(ScaledGraphics g, boolean flag, int x, int y, int w, int tx, int ty, String title) {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        g.setColor(intTable[4]);
        if (flag) {
            // The left cap goes at x and two pieces are anchored to the right edge at x + w minus
            // entries 12 and 16, so the ends stay fixed whatever w is.
            g.drawRegion(World.panelImage, intTable[4], intTable[11], intTable[12], intTable[13], intTable[4], x, y, intTable[4]);
            g.drawRegion(World.panelImage, intTable[4], intTable[14], intTable[12], intTable[13], intTable[4], x + w - intTable[12], y, intTable[4]);
            g.drawRegion(World.panelImage, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4], x + w - intTable[16], y, intTable[4]);
            // Middle tiles of width entry 12 fill from x + entry 12; their count is (w - entry 16)
            // / entry 12 with integer division, so any remainder is left uncovered and a w below
            // entry 16 draws no middle tiles.
            for (int i = intTable[4]; i <  (w - intTable[16]) / intTable[12]; i++) {
                g.drawRegion(World.panelImage, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4], x + intTable[12] + (i * intTable[12]), y, intTable[4]);
            }
        } else {
            g.drawRegion(World.panelImage, intTable[4], intTable[4], intTable[12], intTable[13], intTable[4], x, y, intTable[4]);
            g.drawRegion(World.panelImage, intTable[4], intTable[17], intTable[12], intTable[13], intTable[4], x + w - intTable[12], y, intTable[4]);
            g.drawRegion(World.panelImage, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4], x + w - intTable[16], y, intTable[4]);
            for (int i = intTable[4]; i <  (w - intTable[16]) / intTable[12]; i++) {
                g.drawRegion(World.panelImage, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4], x + intTable[12] + (i * intTable[12]), y, intTable[4]);
            }
        }
        // The title is drawn after the strip so it sits on top; tx and ty are not tied to x and y.
        BitmapFont.fontSpecial.drawText(g, title, tx, ty, intTable[4]);
    }

    /**
     * Draws a three-line border around x, y, w, h in three colors, outermost first, and on pointer
     * screens adds corner and top-center sprites.
     */
    public static void drawSelectionBox(int x, int y, int w, int h, ScaledGraphics g) {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        g.setColor(intTable[4]);
        // Each inner rectangle is drawn over the outer one, so the order fixes which color shows
        // where they touch.
        g.drawRect(x - intTable[5], y - intTable[5], w + intTable[0], h + intTable[0]);
        g.setColor(intTable[20]);
        g.drawRect(x - intTable[1], y - intTable[1], w + intTable[1], h + intTable[1]);
        g.setColor(intTable[21]);

        g.drawRect(x, y, w - intTable[1], h - intTable[1]);
        // Sprite 0 goes plain at the top-left corner and, through drawRegion with different
        // transform arguments and StateTable anchors, at the other three corners.
        if(GameCanvasScreen.hasPointer)
        {
            g.drawScaledImage(GameCanvasScreen.sprites[intTable[4]], x - intTable[3], y - intTable[0], intTable[18]);
            g.drawRegion(GameCanvasScreen.sprites[intTable[4]], intTable[4], intTable[4], GameCanvasScreen.spriteWidth, GameCanvasScreen.spriteHeight, intTable[5], x+w + intTable[3], y - intTable[0], StateTable.stepB);
            g.drawRegion(GameCanvasScreen.sprites[intTable[4]], intTable[4], intTable[4], GameCanvasScreen.spriteWidth, GameCanvasScreen.spriteHeight, intTable[1], x - intTable[3], y+h + intTable[0], StateTable.stepD);
            g.drawRegion(GameCanvasScreen.sprites[intTable[4]], intTable[4], intTable[4], GameCanvasScreen.spriteWidth, GameCanvasScreen.spriteHeight, intTable[0], x+w + intTable[3], y+h + intTable[0], StateTable.stepE);
            // Sprite 1 is placed at the box's horizontal middle (x plus w divided by entry 5),
            // above the top edge.
            g.drawScaledImage(GameCanvasScreen.sprites[intTable[1]], x +w /intTable[5], y - intTable[3], StateTable.tableSize);
        }
    }

    /**
     * Draws nothing on pointer screens; on key-only screens fills a band of frameHeight plus entry
     * 1 at the bottom, then a thin line of another color inside its top.
     */
    public static void drawSeparator(ScaledGraphics g) {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        if (!GameCanvasScreen.hasPointer) {
            g.setColor(intTable[4]);
            g.fillRect(intTable[4], GameCanvasScreen.screenHeight - frameHeight, GameCanvasScreen.screenWidth, frameHeight + intTable[1]);
            g.setColor(intTable[10]);
            g.fillRect(intTable[4], GameCanvasScreen.screenHeight - (frameHeight - intTable[1]), GameCanvasScreen.screenWidth, intTable[1]);
        }
    }

    /**
     * Same strip as drawTitledPanel, plus a clip inset from x, y, w, h before the title is drawn;
     * h is used only for that clip.
     */
    public static void drawFramedPanel(ScaledGraphics g, boolean flag, int x, int y, int w, int h, int tx, int ty, String title) {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        g.setColor(intTable[4]);
        if (flag) {
            g.drawRegion(World.panelImage, intTable[4], intTable[11], intTable[12], intTable[13], intTable[4], x, y, intTable[4]);
            g.drawRegion(World.panelImage, intTable[4], intTable[14], intTable[12], intTable[13], intTable[4], x + w - intTable[12], y, intTable[4]);
            g.drawRegion(World.panelImage, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4], x + w - intTable[16], y, intTable[4]);
            for (int i = intTable[4]; i <  (w - intTable[16]) / intTable[12]; i++) {
                g.drawRegion(World.panelImage, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4], x + intTable[12] + (i * intTable[12]), y, intTable[4]);
            }
        } else {
            g.drawRegion(World.panelImage, intTable[4], intTable[4], intTable[12], intTable[13], intTable[4], x, y, intTable[4]);
            g.drawRegion(World.panelImage, intTable[4], intTable[17], intTable[12], intTable[13], intTable[4], x + w - intTable[12], y, intTable[4]);
            g.drawRegion(World.panelImage, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4], x + w - intTable[16], y, intTable[4]);
            for (int i = intTable[4]; i <  (w - intTable[16]) / intTable[12]; i++) {
                g.drawRegion(World.panelImage, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4], x + intTable[12] + (i * intTable[12]), y, intTable[4]);
            }
        }
        // The clip is not reset before returning, so everything the caller draws next stays
        // confined to this inset rectangle until it sets a new clip.
        g.setClip(x + intTable[0], y + intTable[1], w - intTable[3], h - intTable[3]);
        BitmapFont.fontSpecial.drawText(g, title, tx, ty, intTable[4]);
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte []data) {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        int len = data.length - 2;
        byte []dec = new byte[len];
        byte[] key = {};
        int i;
        for (i = opaqueSeed; i < len; i++) {
            // Each byte is XORed with (i * 13) masked to 8 bits and a key byte at (i * 7 + 3) &
            // 0x0F, then has the key byte at i & 0x0F subtracted, masked back to 8 bits.
            dec[i] = (byte) ((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF));
            dec[i] = (byte) ((dec[i] - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = opaqueSeed;
        for (i = opaqueSeed; i < len; i++) {
            // The + binds tighter than &, so this is (checksum * 31 + byte) mod 65536; for decoded
            // bytes 0x41, 0x42 it gives 65, then 65 * 31 + 66 = 2081 = 0x0821.
            checksum = checksum * 31 + (dec[i] & 0xFF) & 0xFFFF;
        }
        // The stored value is big-endian, so 0x0821 must appear as the bytes 0x08 then 0x21.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A checksum mismatch or an encoding failure both yield an empty string instead of
        // throwing.
        if (checksum != stored) return "";
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills with normalColor; the graphics color stays set to it afterwards.
     */
    public static void fillRectNormal(int x, int y, int w, int h, ScaledGraphics g) {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        g.setColor(normalColor);
        g.fillRect(x, y, w, h);
    }

    /**
     * Fills the box with focusColor, then draws the same border and pointer sprites as
     * drawSelectionBox on top of the fill.
     */
    public static void drawHighlightBox(int x, int y, int w, int h, ScaledGraphics g) {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        g.setColor(focusColor);
        g.fillRect(x, y, w, h);
        g.setColor(intTable[4]);
        g.drawRect(x - intTable[5], y - intTable[5], w + intTable[0], h + intTable[0]);
        g.setColor(intTable[20]);
        g.drawRect(x - intTable[1], y - intTable[1], w + intTable[1], h + intTable[1]);
        g.setColor(intTable[21]);

        g.drawRect(x, y, w - intTable[1], h - intTable[1]);
        if(GameCanvasScreen.hasPointer)
        {
            g.drawScaledImage(GameCanvasScreen.sprites[intTable[4]], x - intTable[3], y - intTable[0], intTable[18]);
            g.drawRegion(GameCanvasScreen.sprites[intTable[4]], intTable[4], intTable[4], GameCanvasScreen.spriteWidth, GameCanvasScreen.spriteHeight, intTable[5], x+w + intTable[3], y - intTable[0], StateTable.stepB);
            g.drawRegion(GameCanvasScreen.sprites[intTable[4]], intTable[4], intTable[4], GameCanvasScreen.spriteWidth, GameCanvasScreen.spriteHeight, intTable[1], x - intTable[3], y+h + intTable[0], StateTable.stepD);
            g.drawRegion(GameCanvasScreen.sprites[intTable[4]], intTable[4], intTable[4], GameCanvasScreen.spriteWidth, GameCanvasScreen.spriteHeight, intTable[0], x+w + intTable[3], y+h + intTable[0], StateTable.stepE);
            g.drawScaledImage(GameCanvasScreen.sprites[intTable[1]], x +w /intTable[5], y - intTable[3], StateTable.tableSize);
        }
    }

    /**
     * Decodes the embedded byte array into stringTable; the static block calls it before
     * initIntTable.
     */
    private static void initStringTable() {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        byte []enc = {};
        stringTable = decodeString(enc);
    }

    // Packs each group of four chars into one int.
    private static void initIntTable() {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        String s = stringTable;
        // Integer division drops any trailing one to three chars that do not make a full group.
        int len = s.length() / 4;
        intTable = new int[len];
        int i;
        for (i = opaqueSeed; i < len; i++) {
            int j = i * 4;
            // Chars are not masked, so each should be at most 0xFF to stay in its byte; chars 0,
            // 0, 0x01, 0x2C pack to 0x0000012C, which is 300.
            intTable[i] = (s.charAt(j) << 24) | (s.charAt(j+1) << 16) | (s.charAt(j+2) << 8) | s.charAt(j+3);
        }
    }

    /**
     * Draws a highlight box with items centered one per line from y + entry 18 minus one font
     * height, each line one font height lower; long lists are not clipped to height.
     */
    public final void drawListWithImage(ScaledGraphics g, int x, int y, int width, int height, String[] items, Image icon) {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }

        int textY;
        int i;
        if (icon == null) {
            drawHighlightBox(x, y, width, height, g);
            textY = y + intTable[18] - BitmapFont.fontSpecial.getHeight();
            for(i = intTable[4]; i < items.length; i++) {
                BitmapFont.fontSpecial.drawText(g, items[i], x + width / intTable[5], textY, intTable[5]);
                textY += BitmapFont.fontSpecial.getHeight();
            }
        } else {
            // With an icon the box is extended upward by the icon's height while its bottom stays
            // at y + height, and the text moves up by the same amount.
            drawHighlightBox(x, y - icon.getHeight(), width, height + icon.getHeight(), g);
            g.drawScaledImage(icon, x + width / intTable[5], y + height / intTable[5] - intTable[3], intTable[19]);
            textY = y + intTable[18] - BitmapFont.fontSpecial.getHeight();
            for(i = intTable[4]; i < items.length; i++) {
                BitmapFont.fontSpecial.drawText(g, items[i], x + width / intTable[5], textY - icon.getHeight(), intTable[5]);
                textY += BitmapFont.fontSpecial.getHeight();
            }
        }
    }

    /**
     * Fills with focusColor, the same color drawHighlightBox uses as its background.
     */
    public static void fillRectFocus(int x, int y, int w, int h, ScaledGraphics g) {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        g.setColor(focusColor);
        g.fillRect(x, y, w, h);
    }
}
