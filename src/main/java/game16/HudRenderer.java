/*
 * Static drawing helpers for the heads-up display: soft-key labels along the bottom edge, framed
 * titles and panels tiled from Game.panelImage, outlined boxes with corner images, filled boxes
 * and a centred text block. Every offset, colour, anchor and size they use is read from intTable.
 * The static block fills that table by decoding encodedTable and packing four characters per int,
 * then copies entries 22 to 27 into the public colour and border fields.
 * MainCanvas.pointerSupported switches several methods between a touch layout with arrows and
 * corner images and a key layout with plain labels.
 */
package game16;

import javax.microedition.lcdui.Image;

public final class HudRenderer {
   /**
    * Shared constant table indexed by every draw method; entries up to index 27 are read, so it
    * must hold at least 28 ints.
    */
   private static int[] intTable;
   public static int selectedColor;
   /**
    * Height of the bottom strip that drawBorder fills in key mode.
    */
   public static int borderSize;
   public static int dimColor;
   public static int highlightColor;
   private static String encodedTable;
   public static int normalColor;
   public static int shadowColor;
   private static int guardValue;

   static {
      // Order matters: initTable packs the text that initEncodedTable leaves in encodedTable, and
      // the field copies below read the packed table.
      initEncodedTable();
      initTable();
      selectedColor = intTable[22];
      normalColor = intTable[23];
      dimColor = intTable[24];
      highlightColor = intTable[25];
      shadowColor = intTable[26];
      borderSize = intTable[27];
   }

   /**
    * Draws up to three soft keys at the left edge, the horizontal centre and the right edge,
    * skipping null buttons. All text shares one baseline, screenHeight - cellHeight + intTable[3]
    * + textOffset, so it moves up as the bottom cell gets taller.
    */
   public static void drawItemSlots(ScaledGraphics graphics, Button left, Button center, Button right) {
      int guard = guardValue;
      BitmapFont font;
      int textOffset;
      // The touch layout uses the mono font with offset intTable[0]; the key layout uses the
      // numeric font with intTable[1].
      if (MainCanvas.pointerSupported) {
         font = BitmapFont.FONT_MONO;
         textOffset = intTable[0];
      } else {
         font = BitmapFont.FONT_NUMERIC;
         textOffset = intTable[1];
      }

      if (MainCanvas.pointerSupported) {
         // In touch mode a label of zero width hides the slot, whereas key mode draws any non-null
         // button.
         if (left != null && font.stringWidth(left.label) > 0) {
            // Positive x and y mean the button carries its own position and draws itself.
            // Otherwise an arrow and the label are drawn at this slot's fixed spot.
            if (left.x > 0 && left.y > 0) {
               left.render(graphics);
            } else {
               // The arrow is leftArrow when focusDirection equals this slot's value and
               // rightArrow otherwise. The value is 0 here, intTable[1] for the centre slot and
               // intTable[5] for the right slot.
               if (GameScreen2.focusDirection == 0) {
                  graphics.drawImage(Game.leftArrow, intTable[1], MainCanvas.screenHeight - GameScreen2.cellHeight + intTable[1], intTable[4]);
               } else {
                  graphics.drawImage(Game.rightArrow, intTable[1], MainCanvas.screenHeight - GameScreen2.cellHeight + intTable[1], intTable[4]);
               }

               font.drawString(graphics, left.label, intTable[8], MainCanvas.screenHeight - GameScreen2.cellHeight + intTable[3] + textOffset, intTable[5]);
            }
         }

         if (center != null && font.stringWidth(center.label) > 0) {
            if (center.x > 0 && center.y > 0) {
               center.render(graphics);
            } else {
               if (GameScreen2.focusDirection == intTable[1]) {
                  graphics.drawImage(Game.leftArrow, MainCanvas.halfWidth - intTable[8], MainCanvas.screenHeight - GameScreen2.cellHeight + intTable[1], intTable[4]);
               } else {
                  graphics.drawImage(Game.rightArrow, MainCanvas.halfWidth - intTable[8], MainCanvas.screenHeight - GameScreen2.cellHeight + intTable[1], intTable[4]);
               }

               font.drawString(graphics, center.label, MainCanvas.halfWidth, MainCanvas.screenHeight - GameScreen2.cellHeight + intTable[3] + textOffset, intTable[5]);
            }
         }

         if (right != null && font.stringWidth(right.label) > 0) {
            if (right.x > 0 && right.y > 0) {
               right.render(graphics);
            } else {
               if (GameScreen2.focusDirection == intTable[5]) {
                  graphics.drawImage(Game.leftArrow, MainCanvas.screenWidth - intTable[9], MainCanvas.screenHeight - GameScreen2.cellHeight + intTable[1], intTable[4]);
               } else {
                  graphics.drawImage(Game.rightArrow, MainCanvas.screenWidth - intTable[9], MainCanvas.screenHeight - GameScreen2.cellHeight + intTable[1], intTable[4]);
               }

               font.drawString(graphics, right.label, MainCanvas.screenWidth - intTable[8], MainCanvas.screenHeight - GameScreen2.cellHeight + intTable[3] + textOffset, intTable[5]);
            }
         }
      } else {
         if (left != null) {
            font.drawString(graphics, left.label, intTable[2], MainCanvas.screenHeight - GameScreen2.cellHeight + intTable[3] + textOffset, intTable[4]);
         }

         if (center != null) {
            font.drawString(graphics, center.label, MainCanvas.halfWidth, MainCanvas.screenHeight - GameScreen2.cellHeight + intTable[3] + textOffset, intTable[5]);
         }

         if (right != null) {
            // An icon replaces the right label and is placed relative to the screen bottom rather
            // than the text baseline.
            if (right.icon != null) {
               graphics.drawImage(right.icon, MainCanvas.screenWidth - intTable[2], MainCanvas.screenHeight - intTable[6], intTable[7]);
            } else {
               font.drawString(graphics, right.label, MainCanvas.screenWidth - intTable[2], MainCanvas.screenHeight - GameScreen2.cellHeight + intTable[3] + textOffset, intTable[1]);
            }
         }
      }

   }

   /**
    * Builds a one-row frame from pieces of Game.panelImage: one piece at x, two near the right
    * edge at width - intTable[12] and width - intTable[16], and middle tiles starting at x +
    * intTable[12]. The highlighted flag only changes the offsets the pieces are cut from. The text
    * is drawn last, so it lies on top of the frame.
    */
   public static void drawFramedTitle(ScaledGraphics graphics, boolean highlighted, int x, int y, int width, int textX, int textY, String text) {
      int guard = guardValue;
      graphics.setColor(intTable[4]);
      if (highlighted) {
         graphics.drawImage(Game.panelImage, intTable[4], intTable[11], intTable[12], intTable[13], intTable[4], x, y, intTable[4]);
         graphics.drawImage(Game.panelImage, intTable[4], intTable[14], intTable[12], intTable[13], intTable[4], x + width - intTable[12], y, intTable[4]);
         graphics.drawImage(Game.panelImage, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4], x + width - intTable[16], y, intTable[4]);

         // The tile count is (width - intTable[16]) / intTable[12], rounded down. If those entries
         // were 16 and 8, a width of 50 would give 34 / 8 = 4 tiles. A width at or below
         // intTable[16] draws no tiles.
         for(int tile = intTable[4]; tile < (width - intTable[16]) / intTable[12]; ++tile) {
            graphics.drawImage(Game.panelImage, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4], x + intTable[12] + tile * intTable[12], y, intTable[4]);
         }
      } else {
         graphics.drawImage(Game.panelImage, intTable[4], intTable[4], intTable[12], intTable[13], intTable[4], x, y, intTable[4]);
         graphics.drawImage(Game.panelImage, intTable[4], intTable[17], intTable[12], intTable[13], intTable[4], x + width - intTable[12], y, intTable[4]);
         graphics.drawImage(Game.panelImage, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4], x + width - intTable[16], y, intTable[4]);

         for(int tile = intTable[4]; tile < (width - intTable[16]) / intTable[12]; ++tile) {
            graphics.drawImage(Game.panelImage, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4], x + intTable[12] + tile * intTable[12], y, intTable[4]);
         }
      }

      BitmapFont.FONT_NUMERIC.drawString(graphics, text, textX, textY, intTable[4]);
   }

   /**
    * Draws three nested outlines, outermost first, in colours intTable[4], intTable[20] and
    * intTable[21]. Each outline starts further out from x and y. In touch mode it then adds four
    * corner images from numberImages[intTable[4]], one anchored at each corner of the box, and a
    * top-centre image from numberImages[intTable[1]].
    */
   public static void drawShadowedBox(int x, int y, int width, int height, ScaledGraphics graphics) {
      int guard = guardValue;
      graphics.setColor(intTable[4]);
      graphics.drawRect(x - intTable[5], y - intTable[5], width + intTable[0], height + intTable[0]);
      graphics.setColor(intTable[20]);
      graphics.drawRect(x - intTable[1], y - intTable[1], width + intTable[1], height + intTable[1]);
      graphics.setColor(intTable[21]);
      graphics.drawRect(x, y, width - intTable[1], height - intTable[1]);
      if (MainCanvas.pointerSupported) {
         graphics.drawImage(MainCanvas.numberImages[intTable[4]], x - intTable[3], y - intTable[0], intTable[18]);
         graphics.drawImage(MainCanvas.numberImages[intTable[4]], intTable[4], intTable[4], MainCanvas.iconWidth, MainCanvas.iconHeight, intTable[5], x + width + intTable[3], y - intTable[0], Icons.ANCHOR_TOP_RIGHT);
         graphics.drawImage(MainCanvas.numberImages[intTable[4]], intTable[4], intTable[4], MainCanvas.iconWidth, MainCanvas.iconHeight, intTable[1], x - intTable[3], y + height + intTable[0], Icons.ANCHOR_BOTTOM_LEFT);
         graphics.drawImage(MainCanvas.numberImages[intTable[4]], intTable[4], intTable[4], MainCanvas.iconWidth, MainCanvas.iconHeight, intTable[0], x + width + intTable[3], y + height + intTable[0], Icons.ANCHOR_BOTTOM_RIGHT);
         graphics.drawImage(MainCanvas.numberImages[intTable[1]], x + width / intTable[5], y - intTable[3], Icons.ANCHOR_TOP_CENTER);
      }

   }

   /**
    * Key mode only: fills a bottom strip borderSize + intTable[1] high in colour intTable[4]. It
    * then draws a line intTable[1] high in colour intTable[10] at screenHeight - borderSize +
    * intTable[1]. Touch mode draws nothing.
    */
   public static void drawBorder(ScaledGraphics graphics) {
      int guard = guardValue;
      if (!MainCanvas.pointerSupported) {
         graphics.setColor(intTable[4]);
         graphics.fillRect(intTable[4], MainCanvas.screenHeight - borderSize, MainCanvas.screenWidth, borderSize + intTable[1]);
         graphics.setColor(intTable[10]);
         graphics.fillRect(intTable[4], MainCanvas.screenHeight - (borderSize - intTable[1]), MainCanvas.screenWidth, intTable[1]);
      }

   }

   /**
    * Draws the same frame as drawFramedTitle. It then clips to a rectangle offset by intTable[0]
    * and intTable[1] from x and y and smaller by intTable[3] in each dimension, so long text is
    * cut off inside the frame.
    */
   public static void drawFramedPanel(ScaledGraphics graphics, boolean highlighted, int x, int y, int width, int height, int textX, int textY, String text) {
      int guard = guardValue;
      graphics.setColor(intTable[4]);
      if (highlighted) {
         graphics.drawImage(Game.panelImage, intTable[4], intTable[11], intTable[12], intTable[13], intTable[4], x, y, intTable[4]);
         graphics.drawImage(Game.panelImage, intTable[4], intTable[14], intTable[12], intTable[13], intTable[4], x + width - intTable[12], y, intTable[4]);
         graphics.drawImage(Game.panelImage, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4], x + width - intTable[16], y, intTable[4]);

         for(int tile = intTable[4]; tile < (width - intTable[16]) / intTable[12]; ++tile) {
            graphics.drawImage(Game.panelImage, intTable[4], intTable[15], intTable[12], intTable[13], intTable[4], x + intTable[12] + tile * intTable[12], y, intTable[4]);
         }
      } else {
         graphics.drawImage(Game.panelImage, intTable[4], intTable[4], intTable[12], intTable[13], intTable[4], x, y, intTable[4]);
         graphics.drawImage(Game.panelImage, intTable[4], intTable[17], intTable[12], intTable[13], intTable[4], x + width - intTable[12], y, intTable[4]);
         graphics.drawImage(Game.panelImage, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4], x + width - intTable[16], y, intTable[4]);

         for(int tile = intTable[4]; tile < (width - intTable[16]) / intTable[12]; ++tile) {
            graphics.drawImage(Game.panelImage, intTable[4], intTable[13], intTable[12], intTable[13], intTable[4], x + intTable[12] + tile * intTable[12], y, intTable[4]);
         }
      }

      // The clip is not restored before returning, so later drawing on this graphics stays limited
      // to this rectangle until the caller resets it.
      graphics.setClip(x + intTable[0], y + intTable[1], width - intTable[3], height - intTable[3]);
      BitmapFont.FONT_NUMERIC.drawString(graphics, text, textX, textY, intTable[4]);
   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
   private static String decodeString(byte[] data) {
      int guard = guardValue;
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Same byte transform as the other decoder: XOR with index * 13 and one key byte,
         // subtract a second key byte, modulo 256, with key indexes wrapping at 16.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Truncated to 16 bits each step so that it can match the two stored bytes, read high
         // byte first.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      int storedChecksum = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != storedChecksum) {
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
    * Fills with normalColor and draws no outline; this is the unselected counterpart of
    * drawSelectedBox.
    */
   public static void drawPlainBox(int x, int y, int width, int height, ScaledGraphics graphics) {
      int guard = guardValue;
      graphics.setColor(normalColor);
      graphics.fillRect(x, y, width, height);
   }

   /**
    * Behaves like drawShadowedBox with a selectedColor fill underneath. The fill is drawn first so
    * that the outlines and corner images stay visible on top of it.
    */
   public static void drawSelectedBox(int x, int y, int width, int height, ScaledGraphics graphics) {
      int guard = guardValue;
      graphics.setColor(selectedColor);
      graphics.fillRect(x, y, width, height);
      graphics.setColor(intTable[4]);
      graphics.drawRect(x - intTable[5], y - intTable[5], width + intTable[0], height + intTable[0]);
      graphics.setColor(intTable[20]);
      graphics.drawRect(x - intTable[1], y - intTable[1], width + intTable[1], height + intTable[1]);
      graphics.setColor(intTable[21]);
      graphics.drawRect(x, y, width - intTable[1], height - intTable[1]);
      if (MainCanvas.pointerSupported) {
         graphics.drawImage(MainCanvas.numberImages[intTable[4]], x - intTable[3], y - intTable[0], intTable[18]);
         graphics.drawImage(MainCanvas.numberImages[intTable[4]], intTable[4], intTable[4], MainCanvas.iconWidth, MainCanvas.iconHeight, intTable[5], x + width + intTable[3], y - intTable[0], Icons.ANCHOR_TOP_RIGHT);
         graphics.drawImage(MainCanvas.numberImages[intTable[4]], intTable[4], intTable[4], MainCanvas.iconWidth, MainCanvas.iconHeight, intTable[1], x - intTable[3], y + height + intTable[0], Icons.ANCHOR_BOTTOM_LEFT);
         graphics.drawImage(MainCanvas.numberImages[intTable[4]], intTable[4], intTable[4], MainCanvas.iconWidth, MainCanvas.iconHeight, intTable[0], x + width + intTable[3], y + height + intTable[0], Icons.ANCHOR_BOTTOM_RIGHT);
         graphics.drawImage(MainCanvas.numberImages[intTable[1]], x + width / intTable[5], y - intTable[3], Icons.ANCHOR_TOP_CENTER);
      }

   }

   // Packs every four characters of the decoded string into one int.
   private static void initTable() {
      int guard = guardValue;
      String source = encodedTable;
      int count = source.length() / 4;
      intTable = new int[count];

      // Each char supplies one byte, from high to low, so chars 0, 0, 1, 2 pack to 258. A char
      // above 255 would spill into a neighbouring byte. Up to three trailing chars that don't make
      // a full group are dropped.
      for(int i = 0; i < count; ++i) {
         intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   /**
    * Unlike the other helpers, this is an instance method. Without an image it draws a selected
    * box and centres each line at x + width / intTable[5]. The first line sits at y + intTable[18]
    * minus one line height, and each following line moves down one line height. lines must not be
    * null, and an empty array draws only the box.
    */
   public final void drawTextBlock(ScaledGraphics graphics, int x, int y, int width, int height, String[] lines, Image image) {
      int guard = guardValue;
      if (image == null) {
         drawSelectedBox(x, y, width, height, graphics);
         int lineY = y + intTable[18] - BitmapFont.FONT_NUMERIC.getLineHeight();

         for(int line = intTable[4]; line < lines.length; ++line) {
            BitmapFont.FONT_NUMERIC.drawString(graphics, lines[line], x + width / intTable[5], lineY, intTable[5]);
            lineY += BitmapFont.FONT_NUMERIC.getLineHeight();
         }
      } else {
         // With an image the box grows upward by the image height. The text is shifted up by the
         // same amount, so it keeps its offset from the box's new top.
         drawSelectedBox(x, y - image.getHeight(), width, height + image.getHeight(), graphics);
         graphics.drawImage(image, x + width / intTable[5], y + height / intTable[5] - intTable[3], intTable[19]);
         int lineY = y + intTable[18] - BitmapFont.FONT_NUMERIC.getLineHeight();

         for(int line = intTable[4]; line < lines.length; ++line) {
            BitmapFont.FONT_NUMERIC.drawString(graphics, lines[line], x + width / intTable[5], lineY - image.getHeight(), intTable[5]);
            lineY += BitmapFont.FONT_NUMERIC.getLineHeight();
         }
      }

   }

   /**
    * initTable reads the encodedTable this leaves behind, so the static block calls this first.
    */
   private static void initEncodedTable() {
      int guard = guardValue;
      byte[] encoded = new byte[]{};
      encodedTable = decodeString(encoded);
   }

   /**
    * Uses the same selectedColor fill as drawSelectedBox but draws no outlines or corner images.
    */
   public static void drawStatusBox(int x, int y, int width, int height, ScaledGraphics graphics) {
      int guard = guardValue;
      graphics.setColor(selectedColor);
      graphics.fillRect(x, y, width, height);
   }
}
