/*
 * Static drawing helpers for the bottom soft-key bar, framed label strips and highlighted boxes,
 * all drawn onto a ScaledGraphics. Every offset, colour, anchor and source-region value comes from
 * keyTable. The static block fills keyTable at class load by decoding encodedText and packing it
 * four chars per int, then copies entries 22 to 27 into the public fields. Layout branches on
 * GameCanvas.hasPointer: without a pointer the bar shows plain labels and a divider, and with one
 * it shows arrow images and corner decorations. drawTextList, the one instance method, builds on
 * drawSelectedBox.
 */
package game15;

import javax.microedition.lcdui.Image;

public final class HudRenderer {
    private static String encodedText;
    private static int[] keyTable;
    private static int sentinel = -1284435427 ^ -1284435427;

    /**
     * Fill colour shared by drawHighlightBox and drawSelectedBox, set from keyTable[22] at class
     * load.
     */
    public static int highlightColor;
	/**
	 * Height of the bottom band drawn by drawDivider, set from keyTable[27].
	 */
	public static int barHeight;
	public static int padding;
	public static int margin;
	public static int spacing;
    /**
     * Fill colour for drawShadowBox, set from keyTable[23].
     */
    public static int shadowColor;

    static {
    	
    		// Must run before initKeyTable, which reads encodedText. The assignments below then
    		// need keyTable to hold at least 28 entries, which means a decoded text of at least
    		// 112 chars.
    		initEncodedText();

    		initKeyTable();

        highlightColor = keyTable[22];
        shadowColor = keyTable[23];
        
        padding = keyTable[24];
        margin = keyTable[25];
        spacing = keyTable[26];
        barHeight = keyTable[27];
    }


    static private void initEncodedText() {
        int _t = sentinel;
        if (_t != sentinel) {
            _t = sentinel;
        }
        encodedText = decodeString(new byte[] {});
    }

    static private void initKeyTable() {
        int _t = sentinel;
        if (_t != sentinel) {
            _t = sentinel;
        }
        String s = encodedText;
        // Integer division drops any tail shorter than four chars, so 10 chars yield two ints and
        // an empty text yields an empty table.
        int count = s.length() / 4;
        keyTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char lands in the top byte; chars with codes 0, 0, 1 and 44 give (1 << 8)
            // | 44 = 300.
            keyTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }

    /**
     * Reverses a per-byte mask over the payload, which is every byte except the last two, and
     * returns the text only when its checksum matches those two trailing bytes.
     */
    static private String decodeString(byte[] src) {
        int _t = sentinel;
        if (_t != sentinel) {
            _t = sentinel;
        }
        int n = src.length - 2;
        byte[] tmp = new byte[n];

        byte[] keyBytes = new byte[] {};

        for (int i = 0; i < n; i++) {
            byte b = (byte) (src[i] & 0xFF);
            b ^= (byte) ((i * 13) & 0xFF);
            b ^= (byte) (keyBytes[(i * 7 + 3) & 0x0F] & 0xFF);
            b -= (byte) (keyBytes[i & 0x0F] & 0xFF);
            tmp[i] = b;
        }

        // 计算校验
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            // Each step multiplies by 31, adds the unsigned byte and keeps the low 16 bits;
            // payload bytes 1 and 2 give 1, then 31 + 2 = 33.
            checksum = (checksum * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
        }
        // The trailer is read big-endian, so trailing bytes 0 and 33 give 33 and match the example
        // above.
        int expected = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        // Any failure while building the UTF-8 string also yields an empty text.
        try {
            return new String(tmp, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Draws the left, centre and right soft-key slots along the bottom edge, skipping any null
     * slot. Pointer devices use fontEcho and take yAdjust from keyTable[0]; other devices use
     * fontOmega and keyTable[1].
     */
    public static void drawItemSlots(ScaledGraphics g, MenuItem slotLeft, MenuItem slotCenter, MenuItem slotRight) {
    	int _t = sentinel;
        if (_t != sentinel) {
            _t = sentinel;
        }
    	 
        BitmapFont font = GameCanvas.hasPointer? BitmapFont.fontEcho : BitmapFont.fontOmega;
        int yAdjust = GameCanvas.hasPointer? keyTable[0] : keyTable[1];
        // Without a pointer, labels sit at keyTable[2] from the left, at halfWidth, and at
        // keyTable[2] from the right. All three share the baseline screenHeight - tileHeight +
        // keyTable[3] + yAdjust and differ only in their anchor argument.
        if (!GameCanvas.hasPointer) {
            if (slotLeft != null) {
                font.drawString(g, slotLeft.label,
                		keyTable[2],
                        GameCanvas.screenHeight - GameScene.tileHeight + keyTable[3] + yAdjust,
                        keyTable[4]);
            }
            if (slotCenter != null) {
                font.drawString(g, slotCenter.label,
                        GameCanvas.halfWidth,
                        GameCanvas.screenHeight - GameScene.tileHeight + keyTable[3] + yAdjust,
                        keyTable[5]);
            }
            if (slotRight != null) {
                // A right slot with an icon shows that image, placed keyTable[6] above the bottom
                // edge, instead of its label.
                if (slotRight.icon != null) {
                    g.drawImage(slotRight.icon,
                            GameCanvas.screenWidth - keyTable[2],
                            GameCanvas.screenHeight - keyTable[6],
                            keyTable[7]);
                } else {
                    font.drawString(g, slotRight.label,
                            GameCanvas.screenWidth - keyTable[2],
                            GameCanvas.screenHeight - GameScene.tileHeight + keyTable[3] + yAdjust,
                            keyTable[1]);
                }
            }
        } else {
            // With a pointer, a slot whose label measures zero width is not drawn. A slot with
            // positive x and y paints itself; otherwise an arrow image chosen by facingDirection
            // is drawn, followed by the label at a fixed spot.
            if ((slotLeft != null) && (font.stringWidth(slotLeft.label) > 0)) {
                if (slotLeft.x > 0 && slotLeft.y > 0) {
                    slotLeft.paint(g);
                } else {
                    // The left slot tests facingDirection against 0, the centre against
                    // keyTable[1] and the right against keyTable[5]. A match picks leftArrowImage;
                    // anything else picks rightArrowImage.
                    if (GameScene.facingDirection == 0) {
                        g.drawImage(World.leftArrowImage,
                                keyTable[1],
                                GameCanvas.screenHeight - GameScene.tileHeight + keyTable[1],
                                keyTable[4]);
                    } else {
                        g.drawImage(World.rightArrowImage,
                                keyTable[1],
                                GameCanvas.screenHeight - GameScene.tileHeight + keyTable[1],
                                keyTable[4]);
                    }

                    font.drawString(g, slotLeft.label,
                            keyTable[8],
                            GameCanvas.screenHeight - GameScene.tileHeight + keyTable[3] + yAdjust,
                            keyTable[5]);
                }
            }

            if ((slotCenter != null) && (font.stringWidth(slotCenter.label) > 0)) {
                if (slotCenter.x > 0 && slotCenter.y > 0) {
                    slotCenter.paint(g);
                } else {
                    if (GameScene.facingDirection == keyTable[1]) {
                        g.drawImage(World.leftArrowImage,
                                GameCanvas.halfWidth - keyTable[8],
                                GameCanvas.screenHeight - GameScene.tileHeight + keyTable[1],
                                keyTable[4]);
                    } else {
                        g.drawImage(World.rightArrowImage,
                        		GameCanvas.halfWidth - keyTable[8],
                                GameCanvas.screenHeight - GameScene.tileHeight + keyTable[1],
                                keyTable[4]);
                    }

                    font.drawString(g, slotCenter.label,
                            GameCanvas.halfWidth,
                            GameCanvas.screenHeight - GameScene.tileHeight + keyTable[3] + yAdjust,
                            keyTable[5]);
                }
            }
            if ((slotRight != null) && (font.stringWidth(slotRight.label) > 0)) {
                if (slotRight.x > 0 && slotRight.y > 0) {
                    slotRight.paint(g);
                } else {
                    if (GameScene.facingDirection == keyTable[5]) {
                        g.drawImage(World.leftArrowImage,
                                GameCanvas.screenWidth - keyTable[9],
                                GameCanvas.screenHeight - GameScene.tileHeight + keyTable[1],
                                keyTable[4]);
                    } else {
                        g.drawImage(World.rightArrowImage,
                                GameCanvas.screenWidth - keyTable[9],
                                GameCanvas.screenHeight - GameScene.tileHeight + keyTable[1],
                                keyTable[4]);
                    }

                    // The right label is placed keyTable[8] from the right edge, while its arrow
                    // uses keyTable[9].
                    font.drawString(g, slotRight.label,
                            GameCanvas.screenWidth - keyTable[8],
                            GameCanvas.screenHeight - GameScene.tileHeight + keyTable[3] + yAdjust,
                            keyTable[5]);
                }
            }
        }
    }

    /**
     * Tiles a one-row frame strip from World.frameImage, starting at x and spanning width, then
     * draws text with fontOmega at labelX, labelY. isLeftSpecial only changes which table entries
     * supply the third drawRegion argument for each piece: 11, 14 and 15 instead of 4, 17 and 13.
     */
    public static void drawFramedLabel(ScaledGraphics g, boolean isLeftSpecial, int x, int y,
                                          int width, int labelX, int labelY, String text)
    {
    	
    	int _t = sentinel;
        if (_t != sentinel) {
            _t = sentinel;
        }
    	
        
        g.setColor(keyTable[4]);

        if (isLeftSpecial) {
            // The left cap goes at x, then two end pieces are placed keyTable[12] and keyTable[16]
            // back from the right edge.
            g.drawRegion(World.frameImage, keyTable[4], keyTable[11], keyTable[12], keyTable[13], keyTable[4], x, y, keyTable[4]);
            g.drawRegion(World.frameImage, keyTable[4], keyTable[14], keyTable[12], keyTable[13], keyTable[4], x + width - keyTable[12], y, keyTable[4]);
            g.drawRegion(World.frameImage, keyTable[4], keyTable[15], keyTable[12], keyTable[13], keyTable[4], x + width - keyTable[16], y, keyTable[4]);
            // Middle tiles start one piece width (keyTable[12]) after x, and their count is (width
            // - keyTable[16]) / keyTable[12], truncated. With width 100, keyTable[16] 20 and
            // keyTable[12] 16, that is 80 / 16 = 5 tiles, at x+16 through x+80. A width below
            // keyTable[16] draws no middle tiles.
            for (int i = keyTable[4]; i < (width - keyTable[16]) / keyTable[12]; i++) {
                g.drawRegion(World.frameImage, keyTable[4], keyTable[15], keyTable[12], keyTable[13], keyTable[4], x + keyTable[12] + i * keyTable[12], y, keyTable[4]);
            }
        } else {
            g.drawRegion(World.frameImage, keyTable[4], keyTable[4], keyTable[12], keyTable[13], keyTable[4], x, y, keyTable[4]);
            g.drawRegion(World.frameImage, keyTable[4], keyTable[17], keyTable[12], keyTable[13], keyTable[4], x + width - keyTable[12], y, keyTable[4]);
            g.drawRegion(World.frameImage, keyTable[4], keyTable[13], keyTable[12], keyTable[13], keyTable[4], x + width - keyTable[16], y, keyTable[4]);
            for (int i = keyTable[4]; i < (width - keyTable[16]) / keyTable[12]; i++) {
                g.drawRegion(World.frameImage, keyTable[4], keyTable[13], keyTable[12], keyTable[13], keyTable[4], x + keyTable[12] + i * keyTable[12], y, keyTable[4]);
            }
        }
        BitmapFont.fontOmega.drawString(g, text, labelX, labelY,keyTable[4]);
    }

    /**
     * Draws three nested rectangle outlines in colours keyTable[4], [20] and [21], from outside
     * in. On pointer devices it also draws gameImages[keyTable[4]] at all four corners, varying
     * the sixth drawRegion argument and the LookupTables anchor per corner, plus
     * gameImages[keyTable[1]] at the top middle.
     */
    public static void drawFocusFrame(int x, int y, int width, int height, ScaledGraphics g) {
    	
    	int _t = sentinel;
        if (_t != sentinel) {
            _t = sentinel;
        }
        
        g.setColor(keyTable[4]);
        // The outermost outline starts keyTable[5] outside the top-left corner and is keyTable[0]
        // wider and taller; the innermost starts at x, y and is shrunk by keyTable[1].
        g.drawRect(x - keyTable[5], y - keyTable[5], width + keyTable[0], height + keyTable[0]);
        g.setColor(keyTable[20]);
        g.drawRect(x - keyTable[1], y - keyTable[1], width + keyTable[1], height + keyTable[1]);
        g.setColor(keyTable[21]);
        g.drawRect(x, y, width - keyTable[1], height - keyTable[1]);


        // Overlay corner images if a pointer is present
        if (GameCanvas.hasPointer) {
        	// Top-left
            g.drawImage(GameCanvas.gameImages[keyTable[4]],  x - keyTable[3],  y - keyTable[0],  keyTable[18]);
        	// Top-right
        	g.drawRegion(GameCanvas.gameImages[keyTable[4]], keyTable[4], keyTable[4], GameCanvas.rowYBase, GameCanvas.rowYOffset, keyTable[5],
        			   x + width + keyTable[3], y - keyTable[0], LookupTables.columnCount);
        	// Bottom-left
        	g.drawRegion(GameCanvas.gameImages[keyTable[4]], keyTable[4], keyTable[4], GameCanvas.rowYBase, GameCanvas.rowYOffset, keyTable[1],
        			   x - keyTable[3], y + height + keyTable[0], LookupTables.baseValue);
        	// Bottom-right
        	g.drawRegion(GameCanvas.gameImages[keyTable[4]], keyTable[4], keyTable[4], GameCanvas.rowYBase, GameCanvas.rowYOffset, keyTable[0],
        			   x + width + keyTable[3], y + height + keyTable[0], LookupTables.maxValue);

        	// Top middle
        	 g.drawImage(GameCanvas.gameImages[keyTable[1]], x + width / keyTable[5], y - keyTable[3], LookupTables.levelCount);
        }
    }


    /**
     * Draws only without a pointer. It first fills a band of height barHeight + keyTable[1]
     * starting at screenHeight - barHeight, in colour keyTable[4]. It then draws a line
     * keyTable[1] high in colour keyTable[10], starting keyTable[1] lower. With barHeight 20 and
     * keyTable[1] 1, the band covers 21 rows from screenHeight-20 and the line sits at
     * screenHeight-19.
     */
    public static void drawDivider(ScaledGraphics g) {
    	int _t = sentinel;
        if (_t != sentinel) {
            _t = sentinel;
        }
    	
    	if(!GameCanvas.hasPointer) {
	        g.setColor(keyTable[4]);
	        g.fillRect(keyTable[4], GameCanvas.screenHeight - barHeight, GameCanvas.screenWidth, barHeight + keyTable[1]);
	        g.setColor(keyTable[10]);
	        g.fillRect(keyTable[4], GameCanvas.screenHeight - (barHeight - keyTable[1]), GameCanvas.screenWidth, keyTable[1]);
    	}
    }

    /**
     * Draws the same strip as drawFramedLabel, but before the text it sets a clip, so text past
     * the frame is cut off. The clip is inset keyTable[0] from the left and keyTable[1] from the
     * top, and is keyTable[3] smaller in each dimension. The clip is still set on g when the
     * method returns.
     */
    public static void drawFramedLabelBordered(ScaledGraphics g, boolean isLeftSpecial, int x, int y,
                                               int width, int height, int labelX, int labelY, String text) {
    	  
    	int _t = sentinel;
        if (_t != sentinel) {
            _t = sentinel;
        }
    
        g.setColor(keyTable[4]);

        if (isLeftSpecial) {
            g.drawRegion(World.frameImage, keyTable[4], keyTable[11], keyTable[12], keyTable[13], keyTable[4], x, y, keyTable[4]);
            g.drawRegion(World.frameImage, keyTable[4], keyTable[14], keyTable[12], keyTable[13], keyTable[4], x + width - keyTable[12], y, keyTable[4]);
            g.drawRegion(World.frameImage, keyTable[4], keyTable[15], keyTable[12], keyTable[13], keyTable[4], x + width - keyTable[16], y, keyTable[4]);
            for (int i = keyTable[4]; i < (width - keyTable[16]) / keyTable[12]; i++) {
                g.drawRegion(World.frameImage, keyTable[4], keyTable[15], keyTable[12], keyTable[13], keyTable[4], x + keyTable[12] + i * keyTable[12], y, keyTable[4]);
            }
        } else {
            g.drawRegion(World.frameImage, keyTable[4], keyTable[4], keyTable[12], keyTable[13], keyTable[4], x, y, keyTable[4]);
            g.drawRegion(World.frameImage, keyTable[4], keyTable[17], keyTable[12], keyTable[13], keyTable[4], x + width - keyTable[12], y, keyTable[4]);
            g.drawRegion(World.frameImage, keyTable[4], keyTable[13], keyTable[12], keyTable[13], keyTable[4], x + width - keyTable[16], y, keyTable[4]);
            for (int i = keyTable[4]; i < (width - keyTable[16]) / keyTable[12]; i++) {
                g.drawRegion(World.frameImage, keyTable[4], keyTable[13], keyTable[12], keyTable[13], keyTable[4], x + keyTable[12] + i * keyTable[12], y, keyTable[4]);
            }
        }
        g.setClip(x + keyTable[0], y + keyTable[1], width - keyTable[3], height - keyTable[3]);
        BitmapFont.fontOmega.drawString(g, text, labelX, labelY,keyTable[4]);
    }
    
    /**
     * Fills the rectangle in shadowColor with no border; that colour stays set on g afterwards.
     */
    public static void drawShadowBox(int x, int y, int width, int height, ScaledGraphics g) {
    	int _t = sentinel;
        if (_t != sentinel) {
            _t = sentinel;
        }
        g.setColor(shadowColor);
        g.fillRect(x, y, width, height);
    }
    
    /**
     * Fills in highlightColor, then draws the same three outlines and pointer-only corner images
     * as drawFocusFrame, so keep both in step when altering the look.
     */
    public static void drawSelectedBox(int x, int y, int width, int height, ScaledGraphics g) {
    	int _t = sentinel;
        if (_t != sentinel) {
            _t = sentinel;
        }
        
    	g.setColor(highlightColor);

        
        g.fillRect(x, y, width, height);
        g.setColor(keyTable[4]);
        g.drawRect(x - keyTable[5], y - keyTable[5], width + keyTable[0], height + keyTable[0]);
        g.setColor(keyTable[20]);
        g.drawRect(x - keyTable[1], y - keyTable[1], width + keyTable[1], height + keyTable[1]);
        g.setColor(keyTable[21]);
        g.drawRect(x, y, width - keyTable[1], height - keyTable[1]);


        // Overlay corner images if a pointer is present
        if (GameCanvas.hasPointer) {
        	// Top-left
            g.drawImage(GameCanvas.gameImages[keyTable[4]],  x - keyTable[3],  y - keyTable[0],  keyTable[18]);
        	// Top-right
        	g.drawRegion(GameCanvas.gameImages[keyTable[4]], keyTable[4], keyTable[4], GameCanvas.rowYBase, GameCanvas.rowYOffset, keyTable[5],
        			   x + width + keyTable[3], y - keyTable[0], LookupTables.columnCount);
        	// Bottom-left
        	g.drawRegion(GameCanvas.gameImages[keyTable[4]], keyTable[4], keyTable[4], GameCanvas.rowYBase, GameCanvas.rowYOffset, keyTable[1],
        			   x - keyTable[3], y + height + keyTable[0], LookupTables.baseValue);
        	// Bottom-right
        	g.drawRegion(GameCanvas.gameImages[keyTable[4]], keyTable[4], keyTable[4], GameCanvas.rowYBase, GameCanvas.rowYOffset, keyTable[0],
        			   x + width + keyTable[3], y + height + keyTable[0], LookupTables.maxValue);

        	// Top middle
        	 g.drawImage(GameCanvas.gameImages[keyTable[1]], x + width / keyTable[5], y - keyTable[3], LookupTables.levelCount);

        	
        }
    }

    /**
     * A plain highlightColor fill with no outline, unlike drawSelectedBox.
     */
    public static void drawHighlightBox(int x, int y, int width, int height, ScaledGraphics g) {
    	int _t = sentinel;
        if (_t != sentinel) {
            _t = sentinel;
        }
        g.setColor(highlightColor);
        g.fillRect(x, y, width, height);
    }
    
    /**
     * Draws a selected box with the paragraph lines at x + width / keyTable[5]. paragraph must not
     * be null, and an empty one leaves just the box. With a headerImage, the box grows upward by
     * the image height and the text moves up by the same amount.
     */
    public final void drawTextList(ScaledGraphics g, int x, int y, int width, int height,
                                   String[] paragraph, Image headerImage) {
    	int _t = sentinel;
        if (_t != sentinel) {
            _t = sentinel;
        }
    	
        if (headerImage == null) {
            drawSelectedBox(x, y, width, height, g);
            // The first baseline is keyTable[18] below y, minus one line height, and each later
            // line is one lineHeight lower. With keyTable[18] 10 and lineHeight 12, lines fall at
            // y-2, y+10 and y+22.
            int textY = y + keyTable[18] - BitmapFont.fontOmega.lineHeight();
            for (int i = keyTable[4]; i < paragraph.length; i++) {
                BitmapFont.fontOmega.drawString(g, paragraph[i], x + width / keyTable[5], textY, keyTable[5]);
                textY += BitmapFont.fontOmega.lineHeight();
            }
        } else {
            // The top moves up by the image height and the height grows by the same amount, so the
            // bottom edge of the box stays at y + height.
            drawSelectedBox(x, y - headerImage.getHeight(), width, height + headerImage.getHeight(), g);
            g.drawImage(headerImage, x + width / keyTable[5], y + height / keyTable[5] - keyTable[3], keyTable[19]);
            int textY = y + keyTable[18] - BitmapFont.fontOmega.lineHeight();
            for (int j = keyTable[4]; j < paragraph.length; j++) {
                BitmapFont.fontOmega.drawString(g, paragraph[j], x + width / keyTable[5], textY - headerImage.getHeight(), keyTable[5]);
                textY += BitmapFont.fontOmega.lineHeight();
            }
        }
    }
}
