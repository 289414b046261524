/*
 * Draws the game's menu elements through ScaledGraphics: framed and filled boxes, a text list with
 * an optional header image, tiled title bars, a bottom strip, and soft-key or touch button labels.
 * Every colour, offset, anchor and source-region number comes from intTable, an int array unpacked
 * at class load from a string that decodeString recovers from a byte array. The static block must
 * therefore run decodeString before initIntTable, and both before the public style fields are
 * read. GameCanvas.touchEnabled switches several methods to corner images, icons and a different
 * font.
 */
package game11;

import javax.microedition.lcdui.Image;

public final class MenuRenderer {
    /**
     * These style values are copied once from intTable slots 22 to 27. Of them, this class reads
     * highlightColor, textColor and titleHeight on every call, so assigning them later changes all
     * subsequent drawing.
     */
    public static int highlightColor;
    public static int textColor;
    public static int borderWidth;
    public static int itemHeight;
    public static int margin;
    public static int titleHeight;

    static {
        // The order matters. initIntTable reads encodedStrings, and the assignments below index
        // into intTable, so swapping any of these steps leaves a null string or array at the point
        // of use.
        initEncodedStrings();
        initIntTable();
        // Slots 22 to 27 must exist, so the decoded string needs at least 28 entries of 4 chars,
        // that is 112 chars.
        highlightColor = MenuRenderer.intTable[22];
        textColor = MenuRenderer.intTable[23];
        borderWidth = MenuRenderer.intTable[24];
        itemHeight = MenuRenderer.intTable[25];
        margin = MenuRenderer.intTable[26];
        titleHeight = MenuRenderer.intTable[27];
    }

    /**
     * This field is declared after the static block but has no initializer. The value assigned in
     * the block therefore survives when field initializers run in textual order, and adding an
     * initializer here would overwrite it.
     */
    private static String encodedStrings;

    /**
     * If the checksum in decodeString fails, encodedStrings becomes empty and initIntTable then
     * builds a zero-length table.
     */
    private static void initEncodedStrings() {
        if (opaqueMarker != opaqueMarker) {
            int value = opaqueMarker;
        }
        byte[] data = new byte[]{};
        encodedStrings = decodeString(data);
    }

    // 塗りつぶしなしで枠だけを描く
    public static void drawBoxFrame(int x, int y, int w, int h, ScaledGraphics g) {
        if (opaqueMarker != opaqueMarker) {
            int value = opaqueMarker;
        }
        // Draws three nested outlines, each in its own table colour and each offset from the box
        // by a different amount, so together they form a layered border around x, y, w, h. No fill
        // is drawn, so whatever lies beneath shows through.
        g.setColor(intTable[4]);
        g.drawRect(x - intTable[5], y - intTable[5], w + intTable[0], h + intTable[0]);
        g.setColor(intTable[20]);
        g.drawRect(x - intTable[1], y - intTable[1], w + intTable[1], h + intTable[1]);
        g.setColor(intTable[21]);
        g.drawRect(x, y, w - intTable[1], h - intTable[1]);
        // In touch mode the corners are decorated from the first background image. The top-left
        // corner gets the whole image. The other three corners reuse its tileW by tileH region
        // with a transform from intTable and an anchor from LookupTables. A second background
        // image goes on the top edge at x + w / intTable[5].
        if (GameCanvas.touchEnabled) {
            g.drawImage(GameCanvas.backgroundImages[intTable[4]], x - intTable[3], y - intTable[0], intTable[18]);
            g.drawRegion(GameCanvas.backgroundImages[intTable[4]], intTable[4], intTable[4], GameCanvas.tileW, GameCanvas.tileH, intTable[5],
                    x + w + intTable[3], y - intTable[0], LookupTables.baseLevel);
            g.drawRegion(GameCanvas.backgroundImages[intTable[4]], intTable[4], intTable[4], GameCanvas.tileW, GameCanvas.tileH, intTable[1],
                    x - intTable[3], y + h + intTable[0], LookupTables.gapSize);
            g.drawRegion(GameCanvas.backgroundImages[intTable[4]], intTable[4], intTable[4], GameCanvas.tileW, GameCanvas.tileH, intTable[0], x + w + intTable[3],
                    y + h + intTable[0], LookupTables.borderWidth);
            g.drawImage(GameCanvas.backgroundImages[intTable[1]], x + w / intTable[5], y - intTable[3], LookupTables.rowCount);
        }
    }

    /**
     * Holds one int per four chars of encodedStrings, and every style number in this class is read
     * from it by index.
     */
    private static int[] intTable;

    private static void initIntTable() {
        if (opaqueMarker != opaqueMarker) {
            int value = opaqueMarker;
        }
        String s = encodedStrings;
        // Integer division drops trailing chars: a 10-char string gives 2 entries and ignores its
        // last 2 chars.
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char supplies one byte, most significant first, so chars 4i to 4i+3 become bits
            // 31-24, 23-16, 15-8 and 7-0. The parts are ORed without masking, so a char above 255
            // would spill into the neighbouring byte.
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Draws a plain fill in highlightColor with no border. drawSelectedBox draws the same fill and
     * then adds a frame.
     */
    public static void drawHighlightBox(int x, int y, int w, int h, ScaledGraphics g) {
        if (opaqueMarker != opaqueMarker) {
            int value = opaqueMarker;
        }
        g.setColor(highlightColor);
        g.fillRect(x, y, w, h);
    }

    /**
     * This is an instance method, although it reads no instance state. Items are drawn in array
     * order, one font line apart, at x + width / intTable[5] with anchor intTable[5]. The height
     * value sizes only the box; it does not limit how many items are drawn.
     */
    public final void drawTextList(ScaledGraphics g, int x, int y, int width, int height, String[] items, Image header) {
        if (opaqueMarker != opaqueMarker) {
            int value = opaqueMarker;
        }
        // ヘッダーなしの場合は選択ボックスの背景を描く
        if (header == null) {
            // The box is filled first so that the text lands on top of it.
            MenuRenderer.drawSelectedBox(x, y, width, height, g);

            // テキスト項目を縦に並べて描く
            int baseline = y + intTable[18] - BitmapFont.fontOutline.getLineHeight();
            for (int i = intTable[4]; i < items.length; i++) {
                BitmapFont.fontOutline.drawString(g, items[i], x + width / intTable[5], baseline, intTable[5]);
                baseline += BitmapFont.fontOutline.getLineHeight();
            }
        } else {
            // ヘッダーありの場合はその分だけ選択ボックスを上に拡張して描く
            MenuRenderer.drawSelectedBox(x, y - header.getHeight(), width, height + header.getHeight(), g);
            // The header position is computed from the unextended y and height.
            g.drawImage(header, x + width / intTable[5], y + height / intTable[5] - intTable[3], intTable[19]);

            // 全項目をヘッダー高さ分オフセットして描く
            int baseline = y + intTable[18] - BitmapFont.fontOutline.getLineHeight();
            for (int i = intTable[4]; i < items.length; i++) {
                // Each baseline is raised by the header height, which matches the upward extension
                // of the box.
                BitmapFont.fontOutline.drawString(g, items[i], x + width / intTable[5], baseline - header.getHeight(), intTable[5]);
                baseline += BitmapFont.fontOutline.getLineHeight();
            }
        }
    }

    /**
     * Draws only in non-touch mode. It fills a bottom strip titleHeight + intTable[1] tall, then
     * draws an intTable[1]-high line in another colour whose top sits titleHeight - intTable[1]
     * above the bottom edge.
     */
    public static void drawSeparatorLine(ScaledGraphics g) {
        if (opaqueMarker != opaqueMarker) {
            int value = opaqueMarker;
        }
        if (!GameCanvas.touchEnabled) {
            g.setColor(intTable[4]);
            g.fillRect(intTable[4], GameCanvas.screenHeight - titleHeight, GameCanvas.screenWidth, titleHeight + intTable[1]);
            g.setColor(intTable[10]);
            g.fillRect(intTable[4], GameCanvas.screenHeight - (titleHeight - intTable[1]), GameCanvas.screenWidth, intTable[1]);
        }
    }

    private static int opaqueMarker;

    /**
     * Draws a single row of pieces from World.frameImage across panelWidth at y, then the title.
     * compact selects a different source offset for the left cap (intTable[11] vs [4]), the right
     * cap ([14] vs [17]) and the fill piece ([15] vs [13]). The region size intTable[12] by
     * intTable[13] is the same for every piece.
     */
    public static void drawFramedPanel(ScaledGraphics g, boolean compact, int x, int y, int panelWidth, int textX, int textY, String title) {
        if (opaqueMarker != opaqueMarker) {
            int value = opaqueMarker;
        }
        g.setColor(intTable[4]);
        if (compact) {
            g.drawRegion(World.frameImage, intTable[4],
                    intTable[11], intTable[12], intTable[13], intTable[4],
                    x, y, intTable[4]);
            g.drawRegion(World.frameImage, intTable[4],
                    intTable[14], intTable[12], intTable[13], intTable[4],
                    x + panelWidth - intTable[12], y, intTable[4]);
            g.drawRegion(World.frameImage, intTable[4],
                    intTable[15], intTable[12], intTable[13], intTable[4],
                    x + panelWidth - intTable[16], y, intTable[4]);

            // Fill pieces start one piece width right of x. Integer division gives
            // floor((panelWidth - intTable[16]) / intTable[12]) of them, and any remainder is left
            // to the pieces drawn earlier at the right.
            for (int xx = intTable[4]; xx < (panelWidth - intTable[16]) / intTable[12]; xx++) {
                g.drawRegion(World.frameImage, intTable[4],
                        intTable[15], intTable[12], intTable[13], intTable[4],
                        x + intTable[12] + xx * intTable[12], y, intTable[4]);
            }
        } else {
            g.drawRegion(World.frameImage, intTable[4],
                    intTable[4], intTable[12], intTable[13], intTable[4],
                    x, y, intTable[4]);
            g.drawRegion(World.frameImage, intTable[4],
                    intTable[17], intTable[12], intTable[13], intTable[4],
                    x + panelWidth - intTable[12], y, intTable[4]);
            g.drawRegion(World.frameImage, intTable[4],
                    intTable[13], intTable[12], intTable[13], intTable[4],
                    x + panelWidth - intTable[16], y, intTable[4]);

            for (int xx = intTable[4]; xx < (panelWidth - intTable[16]) / intTable[12]; xx++) {
                g.drawRegion(World.frameImage, intTable[4],
                        intTable[13], intTable[12], intTable[13], intTable[4],
                        x + intTable[12] + xx * intTable[12], y, intTable[4]);
            }
        }

        // The title is drawn last, so it lies over the frame pieces.
        BitmapFont.fontOutline.drawString(g, title, textX, textY, intTable[4]);
    }

    /**
     * Draws up to three button labels along the bottom strip, which starts at screenHeight -
     * GameScreen.itemHeight. Null buttons are skipped.
     */
    public static void drawMenuItems(ScaledGraphics g, Button leftBtn, Button centerBtn, Button rightBtn) {
        if (opaqueMarker != opaqueMarker) {
            int value = opaqueMarker;
        }
        // Touch mode uses fontEmphasis with a vertical offset of intTable[0]; otherwise it uses
        // fontOutline with intTable[1]. The chosen font and offset apply to every label below.
        BitmapFont f = GameCanvas.touchEnabled ? BitmapFont.fontEmphasis : BitmapFont.fontOutline;
        int yOff = GameCanvas.touchEnabled ? intTable[0] : intTable[1];
        if (!GameCanvas.touchEnabled) {
            // In soft-key mode the labels sit at the left, middle and right, each with its own
            // anchor value. The right button shows its icon instead of its text when it has one.
            if (leftBtn != null) {
                f.drawString(g, leftBtn.text, intTable[2],
                        GameCanvas.screenHeight - GameScreen.itemHeight + intTable[3] + yOff, intTable[4]);
            }

            if (centerBtn != null) {
                f.drawString(g, centerBtn.text, GameCanvas.halfWidth,
                        GameCanvas.screenHeight - GameScreen.itemHeight + intTable[3] + yOff, intTable[5]);
            }

            if (rightBtn != null) {
                if (rightBtn.icon != null) {
                    g.drawImage(rightBtn.icon, GameCanvas.screenWidth - intTable[2],
                            GameCanvas.screenHeight - intTable[6], intTable[7]);
                } else {
                    f.drawString(g, rightBtn.text, GameCanvas.screenWidth - intTable[2],
                            GameCanvas.screenHeight - GameScreen.itemHeight + intTable[3] + yOff, intTable[1]);
                }
            }
        } else {
            // Buttons with empty text are skipped. A button whose x or y is not positive is drawn
            // here as an icon plus text; a button with a position paints itself.
            if (leftBtn != null && f.stringWidth(leftBtn.text) > 0) {
                if (leftBtn.x <= 0 || leftBtn.y <= 0) {
                    // The selected icon goes to the slot whose index equals
                    // GameScreen.selectState: 0 for left, intTable[1] for centre and intTable[5]
                    // for right.
                    if (GameScreen.selectState == 0) {
                        g.drawImage(World.selectedIcon, intTable[1],
                                GameCanvas.screenHeight - GameScreen.itemHeight + intTable[1], intTable[4]);
                    } else {
                        g.drawImage(World.normalIcon, intTable[1],
                                GameCanvas.screenHeight - GameScreen.itemHeight + intTable[1], intTable[4]);
                    }

                    f.drawString(g, leftBtn.text, intTable[8], GameCanvas.screenHeight -
                            GameScreen.itemHeight + intTable[3] + yOff, intTable[5]);
                } else {
                    leftBtn.paint(g);
                }
            }

            if (centerBtn != null && f.stringWidth(centerBtn.text) > 0) {
                if (centerBtn.x <= 0 || centerBtn.y <= 0) {
                    if (GameScreen.selectState == intTable[1]) {
                        g.drawImage(World.selectedIcon, GameCanvas.halfWidth - intTable[8],
                                GameCanvas.screenHeight - GameScreen.itemHeight + intTable[1], intTable[4]);
                    } else {
                        g.drawImage(World.normalIcon, GameCanvas.halfWidth - intTable[8],
                                GameCanvas.screenHeight - GameScreen.itemHeight + intTable[1], intTable[4]);
                    }

                    f.drawString(g, centerBtn.text, GameCanvas.halfWidth,
                            GameCanvas.screenHeight - GameScreen.itemHeight + intTable[3] + yOff, intTable[5]);
                } else {
                    centerBtn.paint(g);
                }
            }

            if (rightBtn != null && f.stringWidth(rightBtn.text) > 0) {
                if (rightBtn.x <= 0 || rightBtn.y <= 0) {
                    if (GameScreen.selectState == intTable[5]) {
                        g.drawImage(World.selectedIcon, GameCanvas.screenWidth - intTable[9],
                                GameCanvas.screenHeight - GameScreen.itemHeight + intTable[1], intTable[4]);
                    } else {
                        g.drawImage(World.normalIcon, GameCanvas.screenWidth - intTable[9],
                                GameCanvas.screenHeight - GameScreen.itemHeight + intTable[1], intTable[4]);
                    }

                    f.drawString(g, rightBtn.text, GameCanvas.screenWidth - intTable[8],
                            GameCanvas.screenHeight - GameScreen.itemHeight + intTable[3] + yOff, intTable[5]);
                } else {
                    rightBtn.paint(g);
                }
            }
        }
    }

    /**
     * Reverses a byte-level transform and verifies a 16-bit checksum.
     */
    private static String decodeString(byte[] data) {
        if (opaqueMarker != opaqueMarker) {
            int value = opaqueMarker;
        }
        // XORキー
        byte[] key = new byte[]{};

        // XOR デコードループ
        int dataLen = data.length - 2;
        byte[] out = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            // Each byte is XORed with (13 i) mod 256, then XORed with key[(7 i + 3) mod 16], then
            // has key[i mod 16] subtracted modulo 256. For i = 3 that means XOR 39, XOR key[8],
            // then subtract key[3].
            int prod = (i * 13) & 0xFF;
            int x1 = (data[i] & 0xFF) ^ prod;
            int x2 = x1 ^ (key[(7 * i + 3) & 15] & 0xFF);
            out[i] = (byte) ((x2 - (key[i & 15] & 0xFF)) & 0xFF);
        }

        // 末尾2バイトとのチェックサム検証
        int t = 0;
        // Computes the rolling hash t = (t * 31 + b) mod 65536 over the decoded bytes. For bytes 1
        // and 2 it gives 1, then 31 + 2 = 33.
        for (int i = 0; i < dataLen; i++) {
            int t1 = t * 31 + (out[i] & 0xFF);
            t = t1 & 0xFFFF;
        }
        // The checksum is stored big-endian. A mismatch returns an empty string instead of
        // throwing.
        int expected = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        if (t != expected) {
            return "";
        }

        try {
            // A failure while decoding the bytes as UTF-8 also returns an empty string.
            return new String(out, 0, dataLen, "UTF-8");
        } catch (Exception addSubscription) {
            return "";
        }
    }

    /**
     * Draws the same plain fill as drawHighlightBox, but in textColor.
     */
    public static void drawFilledBox(int x, int y, int w, int h, ScaledGraphics g) {
        if (opaqueMarker != opaqueMarker) {
            int value = opaqueMarker;
        }
        g.setColor(textColor);
        g.fillRect(x, y, w, h);
    }

    /**
     * Fills the box first, then draws the same nested outlines and touch-mode corners as
     * drawBoxFrame, so the border is drawn over the edges of the fill.
     */
    public static void drawSelectedBox(int x, int y, int w, int h, ScaledGraphics g) {
        if (opaqueMarker != opaqueMarker) {
            int value = opaqueMarker;
        }
        g.setColor(highlightColor);
        g.fillRect(x, y, w, h);
        g.setColor(intTable[4]);
        g.drawRect(x - intTable[5], y - intTable[5], w + intTable[0], h + intTable[0]);
        g.setColor(intTable[20]);
        g.drawRect(x - intTable[1], y - intTable[1], w + intTable[1], h + intTable[1]);
        g.setColor(intTable[21]);
        g.drawRect(x, y, w - intTable[1], h - intTable[1]);
        if (GameCanvas.touchEnabled) {
            g.drawImage(GameCanvas.backgroundImages[intTable[4]], x - intTable[3], y - intTable[0], intTable[18]);
            g.drawRegion(GameCanvas.backgroundImages[intTable[4]], intTable[4], intTable[4], GameCanvas.tileW, GameCanvas.tileH, intTable[5],
                    x + w + intTable[3], y - intTable[0], LookupTables.baseLevel);
            g.drawRegion(GameCanvas.backgroundImages[intTable[4]], intTable[4], intTable[4], GameCanvas.tileW, GameCanvas.tileH, intTable[1],
                    x - intTable[3], y + h + intTable[0], LookupTables.gapSize);
            g.drawRegion(GameCanvas.backgroundImages[intTable[4]], intTable[4], intTable[4], GameCanvas.tileW, GameCanvas.tileH, intTable[0], x + w + intTable[3],
                    y + h + intTable[0], LookupTables.borderWidth);
            g.drawImage(GameCanvas.backgroundImages[intTable[1]], x + w / intTable[5], y - intTable[3], LookupTables.rowCount);
        }
    }

    /**
     * Draws the same bar as drawFramedPanel. panelHeight is used only for the clip, which is inset
     * from the panel and shrunk by intTable[3] in each dimension so that the title is cut to the
     * interior.
     */
    public static void drawFramedPanelWithBar(ScaledGraphics g, boolean compact, int x, int y, int panelWidth, int panelHeight, int textX, int textY, String title) {
        if (opaqueMarker != opaqueMarker) {
            int value = opaqueMarker;
        }
        g.setColor(intTable[4]);
        if (compact) {
            g.drawRegion(World.frameImage, intTable[4],
                    intTable[11], intTable[12], intTable[13], intTable[4],
                    x, y, intTable[4]);
            g.drawRegion(World.frameImage, intTable[4],
                    intTable[14], intTable[12], intTable[13], intTable[4],
                    x + panelWidth - intTable[12], y, intTable[4]);
            g.drawRegion(World.frameImage, intTable[4],
                    intTable[15], intTable[12], intTable[13], intTable[4],
                    x + panelWidth - intTable[16], y, intTable[4]);

            for (int xx = intTable[4]; xx < (panelWidth - intTable[16]) / intTable[12]; xx++) {
                g.drawRegion(World.frameImage, intTable[4],
                        intTable[15], intTable[12], intTable[13], intTable[4],
                        x + intTable[12] + xx * intTable[12], y, intTable[4]);
            }
        } else {
            g.drawRegion(World.frameImage, intTable[4],
                    intTable[4], intTable[12], intTable[13], intTable[4],
                    x, y, intTable[4]);
            g.drawRegion(World.frameImage, intTable[4],
                    intTable[17], intTable[12], intTable[13], intTable[4],
                    x + panelWidth - intTable[12], y, intTable[4]);
            g.drawRegion(World.frameImage, intTable[4],
                    intTable[13], intTable[12], intTable[13], intTable[4],
                    x + panelWidth - intTable[16], y, intTable[4]);

            for (int xx = intTable[4]; xx < (panelWidth - intTable[16]) / intTable[12]; xx++) {
                g.drawRegion(World.frameImage, intTable[4],
                        intTable[13], intTable[12], intTable[13], intTable[4],
                        x + intTable[12] + xx * intTable[12], y, intTable[4]);
            }
        }

        // The clip stays in effect after this method returns, so later drawing on g stays inside
        // it until the caller resets it.
        g.setClip(x + intTable[0], y + intTable[1], panelWidth - intTable[3], panelHeight - intTable[3]);
        BitmapFont.fontOutline.drawString(g, title, textX, textY, intTable[4]);
    }
}
