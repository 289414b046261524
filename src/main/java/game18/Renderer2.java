/*
 * Static drawing helpers for a ScaledGraphics: bottom menu slots, panels tiled from
 * Game.panelImage, outlined boxes, a bottom bar and a centered text list. Every color, offset,
 * anchor and sprite index is read from lookupTable. The static initializer fills that table from
 * packedString, then copies entries 22 to 27 into the public colors and barHeight. Most methods
 * branch on GameCanvas.pointerEnabled, which switches between a text-only keypad layout and an
 * image-based pointer layout. drawLabeledList is the only instance method, and it builds on
 * drawSelectedBox.
 */
package game18;

import javax.microedition.lcdui.Image;

/**
 * Rotinas de desenho de painéis, caixas, barras e rótulos da interface.
 */
public final class Renderer2 {
    private static int[] lookupTable;  // Tabela de valores inteiros obtidos da string compactada
    public static int colorDark;       // Cor de preenchimento das caixas
    public static int barHeight;       // Altura da barra na parte inferior da tela
    public static int colorShadow;
    public static int colorHighlight;
    private static String packedString; // String compactada de onde a lookup table é lida
    public static int colorLight;
    public static int colorText;
    private static int opaqueGuard;

   static {
      // packedString must exist before the table is built, and the table before the field copies
      // below.
      initPackedString();
      initLookupTable();
      // Reads indices 22 to 27, so the table needs at least 28 entries or class initialization
      // fails with ArrayIndexOutOfBoundsException.
      colorDark = lookupTable[22];
      colorLight = lookupTable[23];
      colorShadow = lookupTable[24];
      colorHighlight = lookupTable[25];
      colorText = lookupTable[26];
      barHeight = lookupTable[27];
   }

   /**
    * Null items are skipped. Keypad mode draws only labels, or an icon for the right item. Pointer
    * mode gives each item with a non-empty label a slot image, picking slotActive or slotIdle by
    * comparing GameScreen.activeSide with that item's side value.
    */
   public static void drawItemSlots(ScaledGraphics graphics, MenuItem leftItem, MenuItem centerItem, MenuItem rightItem) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Pointer mode uses fontSetE and keypad mode fontSetO, each with its own vertical text
      // offset.
      BitmapFont font = GameCanvas.pointerEnabled?BitmapFont.fontSetE:BitmapFont.fontSetO;
      int textOffset = GameCanvas.pointerEnabled?lookupTable[0]:lookupTable[1];
      if(!GameCanvas.pointerEnabled) {
         if(leftItem != null) {
            // All three labels share one baseline: screenHeight minus itemHeight plus
            // lookupTable[3] plus textOffset.
            font.drawText(graphics, leftItem.label, lookupTable[2], GameCanvas.screenHeight - GameScreen.itemHeight + lookupTable[3] + textOffset, lookupTable[4]);
         }

         if(centerItem != null) {
            font.drawText(graphics, centerItem.label, GameCanvas.centerX, GameCanvas.screenHeight - GameScreen.itemHeight + lookupTable[3] + textOffset, lookupTable[5]);
         }

         if(rightItem != null) {
            if(rightItem.icon != null) {
               // An icon replaces the right label; it uses its own vertical position, screenHeight
               // minus lookupTable[6], instead of the text baseline.
               graphics.drawImage(rightItem.icon, GameCanvas.screenWidth - lookupTable[2], GameCanvas.screenHeight - lookupTable[6], lookupTable[7]);
            } else {
               font.drawText(graphics, rightItem.label, GameCanvas.screenWidth - lookupTable[2], GameCanvas.screenHeight - GameScreen.itemHeight + lookupTable[3] + textOffset, lookupTable[1]);
            }
         }
      } else {
         // measureWidth greater than 0 skips items with empty labels here, while the keypad branch
         // draws them regardless.
         if(leftItem != null && font.measureWidth(leftItem.label) > 0) {
            // An item without a positive posX and posY gets the default slot layout; an item with
            // both positive paints itself at its own position.
            if(leftItem.posX <= 0 || leftItem.posY <= 0) {
               // Side values are 0 for left, lookupTable[1] for center and lookupTable[5] for
               // right.
               if(GameScreen.activeSide == 0) {
                  graphics.drawImage(Game.slotActive, lookupTable[1], GameCanvas.screenHeight - GameScreen.itemHeight + lookupTable[1], lookupTable[4]);
               } else {
                  graphics.drawImage(Game.slotIdle, lookupTable[1], GameCanvas.screenHeight - GameScreen.itemHeight + lookupTable[1], lookupTable[4]);
               }

               font.drawText(graphics, leftItem.label, lookupTable[8], GameCanvas.screenHeight - GameScreen.itemHeight + lookupTable[3] + textOffset, lookupTable[5]);
            } else {
               leftItem.paint(graphics);
            }
         }

         if(centerItem != null && font.measureWidth(centerItem.label) > 0) {
            if(centerItem.posX <= 0 || centerItem.posY <= 0) {
               if(GameScreen.activeSide == lookupTable[1]) {
                  // The center slot starts lookupTable[8] left of centerX, and its label is drawn
                  // at centerX.
                  graphics.drawImage(Game.slotActive, GameCanvas.centerX - lookupTable[8], GameCanvas.screenHeight - GameScreen.itemHeight + lookupTable[1], lookupTable[4]);
               } else {
                  graphics.drawImage(Game.slotIdle, GameCanvas.centerX - lookupTable[8], GameCanvas.screenHeight - GameScreen.itemHeight + lookupTable[1], lookupTable[4]);
               }

               font.drawText(graphics, centerItem.label, GameCanvas.centerX, GameCanvas.screenHeight - GameScreen.itemHeight + lookupTable[3] + textOffset, lookupTable[5]);
            } else {
               centerItem.paint(graphics);
            }
         }

         if(rightItem != null && font.measureWidth(rightItem.label) > 0) {
            if(rightItem.posX <= 0 || rightItem.posY <= 0) {
               if(GameScreen.activeSide == lookupTable[5]) {
                  graphics.drawImage(Game.slotActive, GameCanvas.screenWidth - lookupTable[9], GameCanvas.screenHeight - GameScreen.itemHeight + lookupTable[1], lookupTable[4]);
               } else {
                  graphics.drawImage(Game.slotIdle, GameCanvas.screenWidth - lookupTable[9], GameCanvas.screenHeight - GameScreen.itemHeight + lookupTable[1], lookupTable[4]);
               }

               font.drawText(graphics, rightItem.label, GameCanvas.screenWidth - lookupTable[8], GameCanvas.screenHeight - GameScreen.itemHeight + lookupTable[3] + textOffset, lookupTable[5]);
            } else {
               rightItem.paint(graphics);
            }
         }
      }

   }

   /**
    * Draws a one-row panel from panelImage: a left piece at x, two right pieces at x + width −
    * lookupTable[12] and x + width − lookupTable[16], and middle tiles between them. active only
    * swaps which panel pieces are used: lookupTable[11], [14], [15] instead of [4], [17], [13].
    */
   public static void drawFramedPanel(ScaledGraphics graphics, boolean active, int x, int y, int width, int textX, int textY, String text) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      graphics.setColor(lookupTable[4]);
      if(active) {
         graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[11], lookupTable[12], lookupTable[13], lookupTable[4], x, y, lookupTable[4]);
         graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[14], lookupTable[12], lookupTable[13], lookupTable[4], x + width - lookupTable[12], y, lookupTable[4]);
         graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[15], lookupTable[12], lookupTable[13], lookupTable[4], x + width - lookupTable[16], y, lookupTable[4]);

         // Tile count is (width − lookupTable[16]) / lookupTable[12], placed from x +
         // lookupTable[12]; with width 100, [16] = 20 and [12] = 10 that gives 8 tiles at x+10
         // through x+80. The remainder of the division is left to the right pieces.
         for(int column = lookupTable[4]; column < (width - lookupTable[16]) / lookupTable[12]; ++column) {
            graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[15], lookupTable[12], lookupTable[13], lookupTable[4], x + lookupTable[12] + column * lookupTable[12], y, lookupTable[4]);
         }
      } else {
         graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[4], lookupTable[12], lookupTable[13], lookupTable[4], x, y, lookupTable[4]);
         graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[17], lookupTable[12], lookupTable[13], lookupTable[4], x + width - lookupTable[12], y, lookupTable[4]);
         graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[13], lookupTable[12], lookupTable[13], lookupTable[4], x + width - lookupTable[16], y, lookupTable[4]);

         for(int column = lookupTable[4]; column < (width - lookupTable[16]) / lookupTable[12]; ++column) {
            graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[13], lookupTable[12], lookupTable[13], lookupTable[4], x + lookupTable[12] + column * lookupTable[12], y, lookupTable[4]);
         }
      }

      // Drawn after the sprites so the text sits on top of the panel.
      BitmapFont.fontSetO.drawText(graphics, text, textX, textY, lookupTable[4]);
   }

   /**
    * Draws three nested outlines in colors lookupTable[4], [20] and [21], each one step further
    * in, without filling. In pointer mode it adds four corner pieces, one tile drawn with
    * different TransitionTable values, plus a piece centered on the top edge. The outline code is
    * the same as drawSelectedBox, so changes should be kept in step.
    */
   public static void drawShadowBox(int x, int y, int width, int height, ScaledGraphics graphics) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      graphics.setColor(lookupTable[4]);
      graphics.drawRect(x - lookupTable[5], y - lookupTable[5], width + lookupTable[0], height + lookupTable[0]);
      graphics.setColor(lookupTable[20]);
      graphics.drawRect(x - lookupTable[1], y - lookupTable[1], width + lookupTable[1], height + lookupTable[1]);
      graphics.setColor(lookupTable[21]);
      graphics.drawRect(x, y, width - lookupTable[1], height - lookupTable[1]);
      if(GameCanvas.pointerEnabled) {
         graphics.drawImage(GameCanvas.tileImageArray[lookupTable[4]], x - lookupTable[3], y - lookupTable[0], lookupTable[18]);
         graphics.drawSprite(GameCanvas.tileImageArray[lookupTable[4]], lookupTable[4], lookupTable[4], GameCanvas.thumbWidth, GameCanvas.thumbHeight, lookupTable[5], x + width + lookupTable[3], y - lookupTable[0], TransitionTable.stateL);
         graphics.drawSprite(GameCanvas.tileImageArray[lookupTable[4]], lookupTable[4], lookupTable[4], GameCanvas.thumbWidth, GameCanvas.thumbHeight, lookupTable[1], x - lookupTable[3], y + height + lookupTable[0], TransitionTable.stateN);
         graphics.drawSprite(GameCanvas.tileImageArray[lookupTable[4]], lookupTable[4], lookupTable[4], GameCanvas.thumbWidth, GameCanvas.thumbHeight, lookupTable[0], x + width + lookupTable[3], y + height + lookupTable[0], TransitionTable.stateO);
         graphics.drawImage(GameCanvas.tileImageArray[lookupTable[1]], x + width / lookupTable[5], y - lookupTable[3], TransitionTable.tableSize);
      }

   }

   /**
    * Keypad mode only: fills a strip of height barHeight + lookupTable[1] at the bottom, then a
    * line of color lookupTable[10] at screenHeight − (barHeight − lookupTable[1]). Pointer mode
    * draws nothing.
    */
   public static void drawTopBar(ScaledGraphics graphics) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      if(!GameCanvas.pointerEnabled) {
         graphics.setColor(lookupTable[4]);
         graphics.fillRect(lookupTable[4], GameCanvas.screenHeight - barHeight, GameCanvas.screenWidth, barHeight + lookupTable[1]);
         graphics.setColor(lookupTable[10]);
         graphics.fillRect(lookupTable[4], GameCanvas.screenHeight - (barHeight - lookupTable[1]), GameCanvas.screenWidth, lookupTable[1]);
      }

   }

   /**
    * Same panel pieces as drawFramedPanel, but the text is clipped to the inner area.
    */
   public static void drawTitledPanel(ScaledGraphics graphics, boolean active, int x, int y, int width, int height, int textX, int textY, String text) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      graphics.setColor(lookupTable[4]);
      if(active) {
         graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[11], lookupTable[12], lookupTable[13], lookupTable[4], x, y, lookupTable[4]);
         graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[14], lookupTable[12], lookupTable[13], lookupTable[4], x + width - lookupTable[12], y, lookupTable[4]);
         graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[15], lookupTable[12], lookupTable[13], lookupTable[4], x + width - lookupTable[16], y, lookupTable[4]);

         for(int column = lookupTable[4]; column < (width - lookupTable[16]) / lookupTable[12]; ++column) {
            graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[15], lookupTable[12], lookupTable[13], lookupTable[4], x + lookupTable[12] + column * lookupTable[12], y, lookupTable[4]);
         }
      } else {
         graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[4], lookupTable[12], lookupTable[13], lookupTable[4], x, y, lookupTable[4]);
         graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[17], lookupTable[12], lookupTable[13], lookupTable[4], x + width - lookupTable[12], y, lookupTable[4]);
         graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[13], lookupTable[12], lookupTable[13], lookupTable[4], x + width - lookupTable[16], y, lookupTable[4]);

         for(int column = lookupTable[4]; column < (width - lookupTable[16]) / lookupTable[12]; ++column) {
            graphics.drawSprite(Game.panelImage, lookupTable[4], lookupTable[13], lookupTable[12], lookupTable[13], lookupTable[4], x + lookupTable[12] + column * lookupTable[12], y, lookupTable[4]);
         }
      }

      // Inset by lookupTable[0] and [1], shrunk by lookupTable[3]; the clip is not restored here,
      // so the caller's later drawing stays clipped until it resets the clip.
      graphics.setClip(x + lookupTable[0], y + lookupTable[1], width - lookupTable[3], height - lookupTable[3]);
      BitmapFont.fontSetO.drawText(graphics, text, textX, textY, lookupTable[4]);
   }

   /**
    * Same scheme as PollingTask: the payload is unmixed with a key and checked against a 16-bit
    * hash in the last two bytes, and an empty string is returned on a mismatch or a conversion
    * error.
    */
   private static String decodeString(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int value;
      for(value = 0; value < length; ++value) {
         decoded[value] = (byte)(((data[value] & 255) ^ (13 * value & 255) ^ (key[(7 * value + 3) & 15] & 255)) - (key[value & 15] & 255) & 255);
      }

      value = 0;

      for(int i = 0; i < length; ++i) {
         value = value * 31 + (decoded[i] & 255) & '\uffff';
      }

      int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
      if(value != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * A plain fill in colorLight with no outline, the light counterpart of drawBox.
    */
   public static void drawHighlightRect(int x, int y, int width, int height, ScaledGraphics graphics) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      graphics.setColor(colorLight);
      graphics.fillRect(x, y, width, height);
   }

   /**
    * drawBox's fill followed by drawShadowBox's outlines and pointer-mode corners, so the fill is
    * drawn first and the frame lies on top.
    */
   public static void drawSelectedBox(int x, int y, int width, int height, ScaledGraphics graphics) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      graphics.setColor(colorDark);
      graphics.fillRect(x, y, width, height);
      graphics.setColor(lookupTable[4]);
      graphics.drawRect(x - lookupTable[5], y - lookupTable[5], width + lookupTable[0], height + lookupTable[0]);
      graphics.setColor(lookupTable[20]);
      graphics.drawRect(x - lookupTable[1], y - lookupTable[1], width + lookupTable[1], height + lookupTable[1]);
      graphics.setColor(lookupTable[21]);
      graphics.drawRect(x, y, width - lookupTable[1], height - lookupTable[1]);
      if(GameCanvas.pointerEnabled) {
         graphics.drawImage(GameCanvas.tileImageArray[lookupTable[4]], x - lookupTable[3], y - lookupTable[0], lookupTable[18]);
         graphics.drawSprite(GameCanvas.tileImageArray[lookupTable[4]], lookupTable[4], lookupTable[4], GameCanvas.thumbWidth, GameCanvas.thumbHeight, lookupTable[5], x + width + lookupTable[3], y - lookupTable[0], TransitionTable.stateL);
         graphics.drawSprite(GameCanvas.tileImageArray[lookupTable[4]], lookupTable[4], lookupTable[4], GameCanvas.thumbWidth, GameCanvas.thumbHeight, lookupTable[1], x - lookupTable[3], y + height + lookupTable[0], TransitionTable.stateN);
         graphics.drawSprite(GameCanvas.tileImageArray[lookupTable[4]], lookupTable[4], lookupTable[4], GameCanvas.thumbWidth, GameCanvas.thumbHeight, lookupTable[0], x + width + lookupTable[3], y + height + lookupTable[0], TransitionTable.stateO);
         graphics.drawImage(GameCanvas.tileImageArray[lookupTable[1]], x + width / lookupTable[5], y - lookupTable[3], TransitionTable.tableSize);
      }

   }

   /**
    * Fill only, in colorDark; drawSelectedBox draws this fill plus the frame.
    */
   public static void drawBox(int x, int y, int width, int height, ScaledGraphics graphics) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      graphics.setColor(colorDark);
      graphics.fillRect(x, y, width, height);
   }

   private static void initLookupTable() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String source = packedString;
      int count = source.length() / 4;
      lookupTable = new int[count];

      // Packs four chars per int, as in PollingTask; entries 22 to 27 feed the public fields.
      for(int i = 0; i < count; ++i) {
         lookupTable[i] = ((source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | (source.charAt(i * 4 + 3)));
      }

   }

   /**
    * With no image, draws a selected box and stacks the lines starting at y + lookupTable[18] −
    * glyphHeight, one glyph height apart. Each line is anchored at x + width / lookupTable[5].
    * Nothing limits the lines to the box height, and a null lines array throws.
    */
   public final void drawLabeledList(ScaledGraphics graphics, int x, int y, int width, int height, String[] lines, Image image) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      int lineY;
      int line;
      if(image == null) {
         drawSelectedBox(x, y, width, height, graphics);
         lineY = y + lookupTable[18] - BitmapFont.fontSetO.getGlyphHeight();
         line = lookupTable[4];

         while(line < lines.length) {
            BitmapFont.fontSetO.drawText(graphics, lines[line], x + width / lookupTable[5], lineY, lookupTable[5]);
            ++line;
            lineY += BitmapFont.fontSetO.getGlyphHeight();
         }
      } else {
         // The box grows upward by the image height to make room for the image; the text lines are
         // then shifted up by the same amount.
         drawSelectedBox(x, y - image.getHeight(), width, height + image.getHeight(), graphics);
         graphics.drawImage(image, x + width / lookupTable[5], y + height / lookupTable[5] - lookupTable[3], lookupTable[19]);
         lineY = y + lookupTable[18] - BitmapFont.fontSetO.getGlyphHeight();
         line = lookupTable[4];

         while(line < lines.length) {
            BitmapFont.fontSetO.drawText(graphics, lines[line], x + width / lookupTable[5], lineY - image.getHeight(), lookupTable[5]);
            ++line;
            lineY += BitmapFont.fontSetO.getGlyphHeight();
         }
      }

   }

   /**
    * The result is the only source for lookupTable, so every color, offset and anchor in this
    * class depends on it.
    */
   private static void initPackedString() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      packedString = decodeString(new byte[]{});
   }
}
