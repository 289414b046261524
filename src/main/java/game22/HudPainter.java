/*
 * Paints the bottom heads-up row of up to three item slots, tiled frames with a label, highlight
 * and plain boxes, a bottom separator bar and a text panel with an optional image. Every drawing
 * method takes its positions, sizes, colors, anchors and sprite-sheet offsets from the shared
 * static layoutValues table. The static initializer fills that table once: it decodes an embedded
 * byte payload into layoutStrings, packs each four characters into one int, and copies entries 22
 * to 27 into the public color and offset fields. Several methods branch on
 * GameScreen.hasPointerEvents to pick a key-driven or a pointer-driven look, and all drawing goes
 * through the ScaledGraphics passed in.
 */
package game22;

import javax.microedition.lcdui.Image;

public final class HudPainter {
   /**
    * Height of the bottom bar painted by drawSeparator, copied from layoutValues[27] at class
    * load.
    */
   public static int separatorHeight;
   /**
    * Fill color used by drawSelectedOutline and drawHighlightBox, copied from layoutValues[22].
    */
   public static int highlightColor;
   /**
    * Fill color used by drawPlainBox, copied from layoutValues[23].
    */
   public static int baseColor;
   /**
    * Copied from layoutValues[24]; the next two fields come from entries 25 and 26.
    */
   public static int iconOffsetX;
   public static int iconOffsetY;
   public static int textOffset;
   private static int opaqueValue;
   /**
    * Packed int table that every drawing method indexes directly, so it must be filled by the
    * static initializer before any call.
    */
   private static int[] layoutValues;
   /**
    * Decoded text that initLayoutValues consumes four characters at a time.
    */
   private static String layoutStrings;

   /**
    * Null slots are skipped. In key mode the left text sits at the left margin, the center text at
    * centerX, and the right slot shows its icon if it has one, otherwise its text at the right
    * margin. In pointer mode each slot is shown only if its text has nonzero width; it then paints
    * itself or draws an on/off icon plus its text.
    */
   public static void drawItemSlots(ScaledGraphics graphics, Widget left, Widget center, Widget right) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      BitmapFont font = GameScreen.hasPointerEvents ? BitmapFont.FONT_GLYPH_LARGE : BitmapFont.FONT_SYMBOL;
      // Extra vertical offset added to every text y in the row, chosen per input mode.
      int baseline = GameScreen.hasPointerEvents ? layoutValues[0] : layoutValues[1];
      if (!GameScreen.hasPointerEvents) {
         if (left != null) {
            // Row top is screenHeight minus GameScreen3.itemHeight; with a 320-pixel screen and a
            // 40-pixel item height the row starts at y 280, and text sits layoutValues[3] +
            // baseline below that.
            font.drawText(graphics, left.text, layoutValues[2], GameScreen.screenHeight - GameScreen3.itemHeight + layoutValues[3] + baseline, layoutValues[4]);
         }

         if (center != null) {
            font.drawText(graphics, center.text, GameScreen.centerX, GameScreen.screenHeight - GameScreen3.itemHeight + layoutValues[3] + baseline, layoutValues[5]);
         }

         if (right != null) {
            if (right.icon != null) {
               // The icon's y is measured up from the screen bottom by layoutValues[6], so unlike
               // the text it does not depend on itemHeight.
               graphics.drawImage(right.icon, GameScreen.screenWidth - layoutValues[2], GameScreen.screenHeight - layoutValues[6], layoutValues[7]);
            } else {
               font.drawText(graphics, right.text, GameScreen.screenWidth - layoutValues[2], GameScreen.screenHeight - GameScreen3.itemHeight + layoutValues[3] + baseline, layoutValues[1]);
            }
         }
      } else {
         // A non-null slot whose text measures zero width is treated as hidden in pointer mode.
         if (left != null && font.getTextWidth(left.text) > 0) {
            // Both coordinates must be positive; a widget at x or y of 0 counts as unplaced and is
            // drawn at the fixed slot position instead.
            if (left.x > 0 && left.y > 0) {
               left.paint(graphics);
            } else {
               // The left slot matches focus index 0, the center slot layoutValues[1] and the
               // right slot layoutValues[5], so focusIndex values must follow those entries for
               // the on icon to appear.
               if (GameScreen3.focusIndex == 0) {
                  graphics.drawImage(Game.iconOn, layoutValues[1], GameScreen.screenHeight - GameScreen3.itemHeight + layoutValues[1], layoutValues[4]);
               } else {
                  graphics.drawImage(Game.iconOff, layoutValues[1], GameScreen.screenHeight - GameScreen3.itemHeight + layoutValues[1], layoutValues[4]);
               }

               // Text x is layoutValues[8], to the right of the icon drawn at layoutValues[1].
               font.drawText(graphics, left.text, layoutValues[8], GameScreen.screenHeight - GameScreen3.itemHeight + layoutValues[3] + baseline, layoutValues[5]);
            }
         }

         if (center != null && font.getTextWidth(center.text) > 0) {
            if (center.x > 0 && center.y > 0) {
               center.paint(graphics);
            } else {
               if (GameScreen3.focusIndex == layoutValues[1]) {
                  // The icon is shifted left of centerX by layoutValues[8] while the text stays
                  // anchored at centerX.
                  graphics.drawImage(Game.iconOn, GameScreen.centerX - layoutValues[8], GameScreen.screenHeight - GameScreen3.itemHeight + layoutValues[1], layoutValues[4]);
               } else {
                  graphics.drawImage(Game.iconOff, GameScreen.centerX - layoutValues[8], GameScreen.screenHeight - GameScreen3.itemHeight + layoutValues[1], layoutValues[4]);
               }

               font.drawText(graphics, center.text, GameScreen.centerX, GameScreen.screenHeight - GameScreen3.itemHeight + layoutValues[3] + baseline, layoutValues[5]);
            }
         }

         if (right != null && font.getTextWidth(right.text) > 0) {
            if (right.x > 0 && right.y > 0) {
               right.paint(graphics);
            } else {
               if (GameScreen3.focusIndex == layoutValues[5]) {
                  // The icon is inset layoutValues[9] from the right edge and the text
                  // layoutValues[8], so both entries must keep the text clear of the icon.
                  graphics.drawImage(Game.iconOn, GameScreen.screenWidth - layoutValues[9], GameScreen.screenHeight - GameScreen3.itemHeight + layoutValues[1], layoutValues[4]);
               } else {
                  graphics.drawImage(Game.iconOff, GameScreen.screenWidth - layoutValues[9], GameScreen.screenHeight - GameScreen3.itemHeight + layoutValues[1], layoutValues[4]);
               }

               font.drawText(graphics, right.text, GameScreen.screenWidth - layoutValues[8], GameScreen.screenHeight - GameScreen3.itemHeight + layoutValues[3] + baseline, layoutValues[5]);
            }
         }
      }

   }

   /**
    * Builds a one-row frame from sprite-sheet tiles layoutValues[12] wide and layoutValues[13]
    * high: a left cap at x, a piece at x + width - tileWidth, another at x + width -
    * layoutValues[16], and repeated middle tiles. The selected flag only changes which source rows
    * are read. The text is placed at the absolute textX, textY and is not clipped.
    */
   public static void drawTitledFrame(ScaledGraphics graphics, boolean selected, int x, int y, int width, int textX, int textY, String text) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      graphics.setColor(layoutValues[4]);
      int index;
      if (selected) {
         graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[11], layoutValues[12], layoutValues[13], layoutValues[4], x, y, layoutValues[4]);
         graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[14], layoutValues[12], layoutValues[13], layoutValues[4], x + width - layoutValues[12], y, layoutValues[4]);
         graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[15], layoutValues[12], layoutValues[13], layoutValues[4], x + width - layoutValues[16], y, layoutValues[4]);

         // Tile count is (width - layoutValues[16]) / tileWidth with integer division, and tile i
         // lands at x + tileWidth * (i + 1); with width 100, layoutValues[16] 20 and 8-pixel
         // tiles, 10 tiles cover x + 8 up to x + 88.
         for(index = layoutValues[4]; index < (width - layoutValues[16]) / layoutValues[12]; ++index) {
            graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[15], layoutValues[12], layoutValues[13], layoutValues[4], x + layoutValues[12] + index * layoutValues[12], y, layoutValues[4]);
         }
      } else {
         graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[4], layoutValues[12], layoutValues[13], layoutValues[4], x, y, layoutValues[4]);
         graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[17], layoutValues[12], layoutValues[13], layoutValues[4], x + width - layoutValues[12], y, layoutValues[4]);
         graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[13], layoutValues[12], layoutValues[13], layoutValues[4], x + width - layoutValues[16], y, layoutValues[4]);

         for(index = layoutValues[4]; index < (width - layoutValues[16]) / layoutValues[12]; ++index) {
            graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[13], layoutValues[12], layoutValues[13], layoutValues[4], x + layoutValues[12] + index * layoutValues[12], y, layoutValues[4]);
         }
      }

      BitmapFont.FONT_SYMBOL.drawText(graphics, text, textX, textY, layoutValues[4]);
   }

   /**
    * Fills the whole rectangle with highlightColor; no border is drawn.
    */
   public static void drawSelectedOutline(int x, int y, int width, int height, ScaledGraphics graphics) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      graphics.setColor(highlightColor);
      graphics.fillRect(x, y, width, height);
   }

   /**
    * Draws nothing in pointer mode. In key mode it paints a full-width band from screenHeight -
    * separatorHeight to the bottom, then a thin line of color layoutValues[10], which must come
    * second so the band does not cover it.
    */
   public static void drawSeparator(ScaledGraphics graphics) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      if (!GameScreen.hasPointerEvents) {
         graphics.setColor(layoutValues[4]);
         graphics.fillRect(layoutValues[4], GameScreen.screenHeight - separatorHeight, GameScreen.screenWidth, separatorHeight + layoutValues[1]);
         graphics.setColor(layoutValues[10]);
         graphics.fillRect(layoutValues[4], GameScreen.screenHeight - (separatorHeight - layoutValues[1]), GameScreen.screenWidth, layoutValues[1]);
      }

   }

   /**
    * Draws three nested rectangles from outside in, each in its own color, so inner edges
    * overwrite shared pixels. In pointer mode it adds a tile at each corner, reusing one region of
    * tileStrip[layoutValues[4]] with different orientation arguments and ShapeTable anchors, plus
    * tileStrip[layoutValues[1]] centered on the top edge.
    */
   public static void drawBorderedButton(int x, int y, int width, int height, ScaledGraphics graphics) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      graphics.setColor(layoutValues[4]);
      // The outer rectangle starts layoutValues[5] outside the box and grows by layoutValues[0],
      // so those two entries together set how far it surrounds the box on each side.
      graphics.drawRect(x - layoutValues[5], y - layoutValues[5], width + layoutValues[0], height + layoutValues[0]);
      graphics.setColor(layoutValues[20]);
      graphics.drawRect(x - layoutValues[1], y - layoutValues[1], width + layoutValues[1], height + layoutValues[1]);
      graphics.setColor(layoutValues[21]);
      graphics.drawRect(x, y, width - layoutValues[1], height - layoutValues[1]);
      if (GameScreen.hasPointerEvents) {
         graphics.drawImage(GameScreen.tileStrip[layoutValues[4]], x - layoutValues[3], y - layoutValues[0], layoutValues[18]);
         graphics.drawRegion(GameScreen.tileStrip[layoutValues[4]], layoutValues[4], layoutValues[4], GameScreen.bannerWidth, GameScreen.bannerHeight, layoutValues[5], x + width + layoutValues[3], y - layoutValues[0], ShapeTable.extent);
         graphics.drawRegion(GameScreen.tileStrip[layoutValues[4]], layoutValues[4], layoutValues[4], GameScreen.bannerWidth, GameScreen.bannerHeight, layoutValues[1], x - layoutValues[3], y + height + layoutValues[0], ShapeTable.depth);
         graphics.drawRegion(GameScreen.tileStrip[layoutValues[4]], layoutValues[4], layoutValues[4], GameScreen.bannerWidth, GameScreen.bannerHeight, layoutValues[0], x + width + layoutValues[3], y + height + layoutValues[0], ShapeTable.mask);
         graphics.drawImage(GameScreen.tileStrip[layoutValues[1]], x + width / layoutValues[5], y - layoutValues[3], ShapeTable.width);
      }

   }

   // Packs every four characters of the decoded string into one int.
   private static void initLayoutValues() {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      String source = layoutStrings;
      // Characters beyond the last full group of four are ignored; a 110-character string yields
      // 27 ints. The static initializer reads up to index 27, so the decoded text must hold at
      // least 112 characters.
      int count = source.length() / 4;
      layoutValues = new int[count];

      for(int index = 0; index < count; ++index) {
         // Characters are 16 bits wide, so one above 255 spills into its neighbour's byte through
         // the OR; characters 0, 0, 1 and 44 pack to 300.
         layoutValues[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   // Decodes the payload; the last two bytes hold a checksum of the decoded bytes.
   private static String decodeString(byte[] encoded) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // The trailing two bytes are the stored checksum, so only the bytes before them are decoded.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Each output byte is the input byte XORed with the low byte of index * 13 and with key
         // entry (index * 7 + 3) & 15, then reduced by key entry index & 15, all taken modulo 256.
         decoded[index] = (byte)((encoded[index] & 255 ^ index * 13 & 0xFF ^ key[index * 7 + 3 & 15] & 0xFF) - (key[index & 15] & 0xFF) & 0xFF);
      }

      int checksum = 0;

      for(int pos = 0; pos < length; ++pos) {
         // Rolling hash kept to 16 bits; decoded bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
         checksum = checksum * 31 + (decoded[pos] & 0xFF) & '\uffff';
      }

      // The stored checksum is big-endian; on a mismatch the method returns an empty string
      // instead of partly decoded text.
      if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
         try {
            // Bytes are read as UTF-8; an encoding exception also yields an empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Draws the same tiled frame as drawTitledFrame, then clips to the frame's interior before
    * drawing the text so overlong text is cut at the border. The clip is still set when the method
    * returns, so later drawing by the caller stays confined to it until reset.
    */
   public static void drawFramedLabel(ScaledGraphics graphics, boolean selected, int x, int y, int width, int height, int textX, int textY, String text) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      graphics.setColor(layoutValues[4]);
      int index;
      if (selected) {
         graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[11], layoutValues[12], layoutValues[13], layoutValues[4], x, y, layoutValues[4]);
         graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[14], layoutValues[12], layoutValues[13], layoutValues[4], x + width - layoutValues[12], y, layoutValues[4]);
         graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[15], layoutValues[12], layoutValues[13], layoutValues[4], x + width - layoutValues[16], y, layoutValues[4]);

         for(index = layoutValues[4]; index < (width - layoutValues[16]) / layoutValues[12]; ++index) {
            graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[15], layoutValues[12], layoutValues[13], layoutValues[4], x + layoutValues[12] + index * layoutValues[12], y, layoutValues[4]);
         }
      } else {
         graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[4], layoutValues[12], layoutValues[13], layoutValues[4], x, y, layoutValues[4]);
         graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[17], layoutValues[12], layoutValues[13], layoutValues[4], x + width - layoutValues[12], y, layoutValues[4]);
         graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[13], layoutValues[12], layoutValues[13], layoutValues[4], x + width - layoutValues[16], y, layoutValues[4]);

         for(index = layoutValues[4]; index < (width - layoutValues[16]) / layoutValues[12]; ++index) {
            graphics.drawRegion(Game.spriteSheet, layoutValues[4], layoutValues[13], layoutValues[12], layoutValues[13], layoutValues[4], x + layoutValues[12] + index * layoutValues[12], y, layoutValues[4]);
         }
      }

      // The interior starts layoutValues[0] right and layoutValues[1] down from the frame corner
      // and is layoutValues[3] smaller in both width and height.
      graphics.setClip(x + layoutValues[0], y + layoutValues[1], width - layoutValues[3], height - layoutValues[3]);
      BitmapFont.FONT_SYMBOL.drawText(graphics, text, textX, textY, layoutValues[4]);
   }

   /**
    * Fills the box with highlightColor first, then draws the same three borders and pointer-mode
    * corner tiles as drawBorderedButton, so the borders sit on top of the fill.
    */
   public static void drawHighlightBox(int x, int y, int width, int height, ScaledGraphics graphics) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      graphics.setColor(highlightColor);
      graphics.fillRect(x, y, width, height);
      graphics.setColor(layoutValues[4]);
      graphics.drawRect(x - layoutValues[5], y - layoutValues[5], width + layoutValues[0], height + layoutValues[0]);
      graphics.setColor(layoutValues[20]);
      graphics.drawRect(x - layoutValues[1], y - layoutValues[1], width + layoutValues[1], height + layoutValues[1]);
      graphics.setColor(layoutValues[21]);
      graphics.drawRect(x, y, width - layoutValues[1], height - layoutValues[1]);
      if (GameScreen.hasPointerEvents) {
         graphics.drawImage(GameScreen.tileStrip[layoutValues[4]], x - layoutValues[3], y - layoutValues[0], layoutValues[18]);
         graphics.drawRegion(GameScreen.tileStrip[layoutValues[4]], layoutValues[4], layoutValues[4], GameScreen.bannerWidth, GameScreen.bannerHeight, layoutValues[5], x + width + layoutValues[3], y - layoutValues[0], ShapeTable.extent);
         graphics.drawRegion(GameScreen.tileStrip[layoutValues[4]], layoutValues[4], layoutValues[4], GameScreen.bannerWidth, GameScreen.bannerHeight, layoutValues[1], x - layoutValues[3], y + height + layoutValues[0], ShapeTable.depth);
         graphics.drawRegion(GameScreen.tileStrip[layoutValues[4]], layoutValues[4], layoutValues[4], GameScreen.bannerWidth, GameScreen.bannerHeight, layoutValues[0], x + width + layoutValues[3], y + height + layoutValues[0], ShapeTable.mask);
         graphics.drawImage(GameScreen.tileStrip[layoutValues[1]], x + width / layoutValues[5], y - layoutValues[3], ShapeTable.width);
      }
   }

   static {
      // Order matters: the payload must be decoded before packing, and packing must finish before
      // entries 22 to 27 are read.
      initLayoutStrings();
      initLayoutValues();
      highlightColor = layoutValues[22];
      baseColor = layoutValues[23];
      iconOffsetX = layoutValues[24];
      iconOffsetY = layoutValues[25];
      textOffset = layoutValues[26];
      separatorHeight = layoutValues[27];
   }

   private static void initLayoutStrings() {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Decodes the embedded payload; the result becomes the only input for initLayoutValues.
      byte[] encoded = new byte[]{};
      layoutStrings = decodeString(encoded);
   }

   /**
    * Unlike the other drawing methods this one is an instance method, so the caller needs a
    * HudPainter object. Without an image it draws a highlight box at the given bounds and centers
    * the lines at x + width / layoutValues[5], one font line height apart. With an image the box
    * grows upward by the image height, the image is drawn inside it, and every line moves up by
    * the same height.
    */
   public final void drawImageWithLines(ScaledGraphics graphics, int x, int y, int width, int height, String[] lines, Image image) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      if (image == null) {
         drawHighlightBox(x, y, width, height, graphics);
         // The first baseline is layoutValues[18] below y minus one line height; lines are not
         // clipped, so long arrays run past the box bottom.
         int lineY = y + layoutValues[18] - BitmapFont.FONT_SYMBOL.getLineHeight();
         int index = layoutValues[4];

         // An empty array draws only the box.
         while(index < lines.length) {
            BitmapFont.FONT_SYMBOL.drawText(graphics, lines[index], x + width / layoutValues[5], lineY, layoutValues[5]);
            ++index;
            lineY += BitmapFont.FONT_SYMBOL.getLineHeight();
         }
      } else {
         // Shifting y up and adding the image height to height keeps the box bottom where it would
         // be without an image.
         drawHighlightBox(x, y - image.getHeight(), width, height + image.getHeight(), graphics);
         graphics.drawImage(image, x + width / layoutValues[5], y + height / layoutValues[5] - layoutValues[3], layoutValues[19]);
         int lineY = y + layoutValues[18] - BitmapFont.FONT_SYMBOL.getLineHeight();
         int index = layoutValues[4];

         while(index < lines.length) {
            BitmapFont.FONT_SYMBOL.drawText(graphics, lines[index], x + width / layoutValues[5], lineY - image.getHeight(), layoutValues[5]);
            ++index;
            lineY += BitmapFont.FONT_SYMBOL.getLineHeight();
         }
      }

   }

   /**
    * Fills with baseColor and draws no border.
    */
   public static void drawPlainBox(int x, int y, int width, int height, ScaledGraphics graphics) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      graphics.setColor(baseColor);
      graphics.fillRect(x, y, width, height);
   }
}
