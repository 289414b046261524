/*
 * Static drawing helpers for the softkey bar, tiled panels and framed dialogs, all painted through
 * ScaledGraphics. Every position, colour, anchor and transform comes from the codes table. The
 * static block fills that table by decoding a byte string and packing it four characters per int,
 * then copies six entries into the public colour and size fields. Touch mode uses the large font,
 * on-screen markers and banner corner images, while key mode draws plain labels and the bottom
 * divider strip. drawFramedPanel leaves its clip set, so callers restore it.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ScreenPainter {
   private static int[] codes;
   /**
    * Fill colour for selected frames and rects, copied from codes[22] in the static block.
    */
   public static int selectedColor;
   /**
    * Height of the bottom strip measured up from the screen edge, used by drawDividerLines; copied
    * from codes[27].
    */
   public static int edgeOffset;
   public static int cornerSize;
   public static int gapSize;
   private static String encodedCodes;
   public static int normalColor;
   public static int margin;
   private static int guard;

   public static void drawItemSlots(ScaledGraphics graphics, Button leftButton, Button centerButton, Button rightButton) {
      if(guard != guard) {
         int guardValue = guard;
      }

      // Touch mode pairs the large font with text offset codes[0], and key mode pairs the symbol
      // font with codes[1]. Every label baseline below is screenHeight minus GameScreen4.hitHeight
      // plus codes[3] plus that offset.
      BitmapFont font = MainCanvas.touchEnabled?BitmapFont.largeFont:BitmapFont.symbolFont;
      int textOffset = MainCanvas.touchEnabled?codes[0]:codes[1];
      // Key mode draws labels at fixed left, centre and right positions with no markers, and it
      // skips null buttons.
      if(!MainCanvas.touchEnabled) {
         if(leftButton != null) {
            font.drawString(graphics, leftButton.text, codes[2], MainCanvas.screenHeight - GameScreen4.hitHeight + codes[3] + textOffset, codes[4]);
         }

         if(centerButton != null) {
            font.drawString(graphics, centerButton.text, MainCanvas.halfScreenWidth, MainCanvas.screenHeight - GameScreen4.hitHeight + codes[3] + textOffset, codes[5]);
         }

         if(rightButton != null) {
            // An icon on the right button replaces its text and is placed relative to the screen
            // bottom rather than the hit bar.
            if(rightButton.icon != null) {
               graphics.drawImage(rightButton.icon, MainCanvas.screenWidth - codes[2], MainCanvas.screenHeight - codes[6], codes[7]);
            } else {
               font.drawString(graphics, rightButton.text, MainCanvas.screenWidth - codes[2], MainCanvas.screenHeight - GameScreen4.hitHeight + codes[3] + textOffset, codes[1]);
            }
         }
      } else {
         // Touch mode skips buttons whose text measures zero width. A button with positive x and y
         // paints itself. Otherwise a marker is drawn, using the on image only when
         // GameScreen4.activeSide equals this slot's index (0 for left, codes[1] for centre,
         // codes[5] for right), and then the label.
         if(leftButton != null && font.getStringWidth(leftButton.text) > 0) {
            if(leftButton.x > 0 && leftButton.y > 0) {
               leftButton.paint(graphics);
            } else {
               if(GameScreen4.activeSide == 0) {
                  graphics.drawImage(GameState.markerOn, codes[1], MainCanvas.screenHeight - GameScreen4.hitHeight + codes[1], codes[4]);
               } else {
                  graphics.drawImage(GameState.markerOff, codes[1], MainCanvas.screenHeight - GameScreen4.hitHeight + codes[1], codes[4]);
               }

               font.drawString(graphics, leftButton.text, codes[8], MainCanvas.screenHeight - GameScreen4.hitHeight + codes[3] + textOffset, codes[5]);
            }
         }

         if(centerButton != null && font.getStringWidth(centerButton.text) > 0) {
            if(centerButton.x > 0 && centerButton.y > 0) {
               centerButton.paint(graphics);
            } else {
               if(GameScreen4.activeSide == codes[1]) {
                  graphics.drawImage(GameState.markerOn, MainCanvas.halfScreenWidth - codes[8], MainCanvas.screenHeight - GameScreen4.hitHeight + codes[1], codes[4]);
               } else {
                  graphics.drawImage(GameState.markerOff, MainCanvas.halfScreenWidth - codes[8], MainCanvas.screenHeight - GameScreen4.hitHeight + codes[1], codes[4]);
               }

               font.drawString(graphics, centerButton.text, MainCanvas.halfScreenWidth, MainCanvas.screenHeight - GameScreen4.hitHeight + codes[3] + textOffset, codes[5]);
            }
         }

         if(rightButton != null && font.getStringWidth(rightButton.text) > 0) {
            if(rightButton.x > 0 && rightButton.y > 0) {
               rightButton.paint(graphics);
            } else {
               if(GameScreen4.activeSide == codes[5]) {
                  graphics.drawImage(GameState.markerOn, MainCanvas.screenWidth - codes[9], MainCanvas.screenHeight - GameScreen4.hitHeight + codes[1], codes[4]);
               } else {
                  graphics.drawImage(GameState.markerOff, MainCanvas.screenWidth - codes[9], MainCanvas.screenHeight - GameScreen4.hitHeight + codes[1], codes[4]);
               }

               // The right label sits codes[8] in from the right edge while its marker sits
               // codes[9] in, mirroring the left side's marker at codes[1] and label at codes[8].
               font.drawString(graphics, rightButton.text, MainCanvas.screenWidth - codes[8], MainCanvas.screenHeight - GameScreen4.hitHeight + codes[3] + textOffset, codes[5]);
            }
         }

      }
   }

   /**
    * Draws a one-row panel from panelSheet tiles, then a label at textX, textY. Highlighted panels
    * take tiles from source rows codes[11], codes[14] and codes[15], and normal ones from
    * codes[4], codes[17] and codes[13]. All tiles are codes[12] wide and codes[13] tall, with end
    * pieces at x, x + width - codes[12] and x + width - codes[16].
    */
   public static void drawTitledPanel(ScaledGraphics graphics, boolean highlighted, int x, int y, int width, int textX, int textY, String text) {
      if(guard != guard) {
         int guardValue = guard;
      }

      graphics.setColor(codes[4]);
      if(highlighted) {
         graphics.drawRegion(GameState.panelSheet, codes[4], codes[11], codes[12], codes[13], codes[4], x, y, codes[4]);
         graphics.drawRegion(GameState.panelSheet, codes[4], codes[14], codes[12], codes[13], codes[4], x + width - codes[12], y, codes[4]);
         graphics.drawRegion(GameState.panelSheet, codes[4], codes[15], codes[12], codes[13], codes[4], x + width - codes[16], y, codes[4]);

         // Middle tiles start one tile width in from x, and the count uses integer division. With
         // a tile width of 10 and codes[16] of 20, a width of 105 gives 85 / 10 = 8 tiles covering
         // x+10 to x+90.
         for(int column = codes[4]; column < (width - codes[16]) / codes[12]; ++column) {
            graphics.drawRegion(GameState.panelSheet, codes[4], codes[15], codes[12], codes[13], codes[4], x + codes[12] + column * codes[12], y, codes[4]);
         }
      } else {
         graphics.drawRegion(GameState.panelSheet, codes[4], codes[4], codes[12], codes[13], codes[4], x, y, codes[4]);
         graphics.drawRegion(GameState.panelSheet, codes[4], codes[17], codes[12], codes[13], codes[4], x + width - codes[12], y, codes[4]);
         graphics.drawRegion(GameState.panelSheet, codes[4], codes[13], codes[12], codes[13], codes[4], x + width - codes[16], y, codes[4]);

         for(int column = codes[4]; column < (width - codes[16]) / codes[12]; ++column) {
            graphics.drawRegion(GameState.panelSheet, codes[4], codes[13], codes[12], codes[13], codes[4], x + codes[12] + column * codes[12], y, codes[4]);
         }
      }

      // The label is drawn after the tiles so it sits on top; its position does not depend on x or
      // y.
      BitmapFont.symbolFont.drawString(graphics, text, textX, textY, codes[4]);
   }

   /**
    * Draws three outlines nested around the box, outermost first, in colours codes[4], codes[20]
    * and codes[21]. In touch mode it adds banner images at the four corners and a second banner
    * centred on the top edge.
    */
   public static void drawDialogFrame(int x, int y, int width, int height, ScaledGraphics graphics) {
      if(guard != guard) {
         int guardValue = guard;
      }

      graphics.setColor(codes[4]);
      graphics.drawRect(x - codes[5], y - codes[5], width + codes[0], height + codes[0]);
      graphics.setColor(codes[20]);
      graphics.drawRect(x - codes[1], y - codes[1], width + codes[1], height + codes[1]);
      graphics.setColor(codes[21]);
      graphics.drawRect(x, y, width - codes[1], height - codes[1]);
      if(MainCanvas.touchEnabled) {
         graphics.drawImage(MainCanvas.bannerImages[codes[4]], x - codes[3], y - codes[0], codes[18]);
         // The remaining corners reuse bannerImages[codes[4]] as full regions, each with its own
         // transform (codes[5], codes[1], codes[0]) and a TransitionTable anchor, so one image
         // serves all four corners.
         graphics.drawRegion(MainCanvas.bannerImages[codes[4]], codes[4], codes[4], MainCanvas.bannerWidth, MainCanvas.bannerHeight, codes[5], x + width + codes[3], y - codes[0], TransitionTable.startState);
         graphics.drawRegion(MainCanvas.bannerImages[codes[4]], codes[4], codes[4], MainCanvas.bannerWidth, MainCanvas.bannerHeight, codes[1], x - codes[3], y + height + codes[0], TransitionTable.finalState);
         graphics.drawRegion(MainCanvas.bannerImages[codes[4]], codes[4], codes[4], MainCanvas.bannerWidth, MainCanvas.bannerHeight, codes[0], x + width + codes[3], y + height + codes[0], TransitionTable.classCount);
         graphics.drawImage(MainCanvas.bannerImages[codes[1]], x + width / codes[5], y - codes[3], TransitionTable.stateCount);
      }

   }

   /**
    * Key mode only. Fills a strip edgeOffset + codes[1] tall at the screen bottom, then draws a
    * codes[1]-tall line in colour codes[10], starting codes[1] pixels below the strip's top.
    */
   public static void drawDividerLines(ScaledGraphics graphics) {
      if(guard != guard) {
         int guardValue = guard;
      }

      if(!MainCanvas.touchEnabled) {
         graphics.setColor(codes[4]);
         graphics.fillRect(codes[4], MainCanvas.screenHeight - edgeOffset, MainCanvas.screenWidth, edgeOffset + codes[1]);
         graphics.setColor(codes[10]);
         graphics.fillRect(codes[4], MainCanvas.screenHeight - (edgeOffset - codes[1]), MainCanvas.screenWidth, codes[1]);
      }
   }

   /**
    * Draws the same tiled row as drawTitledPanel, but the label is clipped. The clip box starts
    * codes[0] right and codes[1] down from x, y and is codes[3] smaller in each dimension; height
    * affects only this clip.
    */
   public static void drawFramedPanel(ScaledGraphics graphics, boolean highlighted, int x, int y, int width, int height, int textX, int textY, String text) {
      if(guard != guard) {
         int guardValue = guard;
      }

      graphics.setColor(codes[4]);
      if(highlighted) {
         graphics.drawRegion(GameState.panelSheet, codes[4], codes[11], codes[12], codes[13], codes[4], x, y, codes[4]);
         graphics.drawRegion(GameState.panelSheet, codes[4], codes[14], codes[12], codes[13], codes[4], x + width - codes[12], y, codes[4]);
         graphics.drawRegion(GameState.panelSheet, codes[4], codes[15], codes[12], codes[13], codes[4], x + width - codes[16], y, codes[4]);

         for(int column = codes[4]; column < (width - codes[16]) / codes[12]; ++column) {
            graphics.drawRegion(GameState.panelSheet, codes[4], codes[15], codes[12], codes[13], codes[4], x + codes[12] + column * codes[12], y, codes[4]);
         }
      } else {
         graphics.drawRegion(GameState.panelSheet, codes[4], codes[4], codes[12], codes[13], codes[4], x, y, codes[4]);
         graphics.drawRegion(GameState.panelSheet, codes[4], codes[17], codes[12], codes[13], codes[4], x + width - codes[12], y, codes[4]);
         graphics.drawRegion(GameState.panelSheet, codes[4], codes[13], codes[12], codes[13], codes[4], x + width - codes[16], y, codes[4]);

         for(int column = codes[4]; column < (width - codes[16]) / codes[12]; ++column) {
            graphics.drawRegion(GameState.panelSheet, codes[4], codes[13], codes[12], codes[13], codes[4], x + codes[12] + column * codes[12], y, codes[4]);
         }
      }

      // The clip is not restored before returning, so later drawing on this graphics stays clipped
      // until the caller resets it.
      graphics.setClip(x + codes[0], y + codes[1], width - codes[3], height - codes[3]);
      BitmapFont.symbolFont.drawString(graphics, text, textX, textY, codes[4]);
   }

   // Decodes an obfuscated byte string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         int guardValue = guard;
      }

      // data needs at least two bytes; everything before the last two is the payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each payload byte is XORed with (i*13) & 255 and with key entry (i*7+3) & 15, then key
         // entry i & 15 is subtracted and the result is kept to 8 bits.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      i = 0;

      int j;
      for(j = 0; j < length; ++j) {
         // A 16-bit rolling hash checked against the big-endian trailer bytes; payload {1, 2}
         // hashes to 33.
         i = (i * 31 + (decoded[j] & 255) & '\uffff');
      }

      j = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(i != j) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static void fillNormalRect(int x, int y, int width, int height, ScaledGraphics graphics) {
      if(guard != guard) {
         int guardValue = guard;
      }

      // Leaves normalColor as the current colour on return.
      graphics.setColor(normalColor);
      graphics.fillRect(x, y, width, height);
   }

   /**
    * Fills the box with selectedColor, then draws the same outlines and touch-mode banners as
    * drawDialogFrame, so changes to the frame style must be made in both places.
    */
   public static void drawSelectedFrame(int x, int y, int width, int height, ScaledGraphics graphics) {
      if(guard != guard) {
         int guardValue = guard;
      }

      graphics.setColor(selectedColor);
      graphics.fillRect(x, y, width, height);
      graphics.setColor(codes[4]);
      graphics.drawRect(x - codes[5], y - codes[5], width + codes[0], height + codes[0]);
      graphics.setColor(codes[20]);
      graphics.drawRect(x - codes[1], y - codes[1], width + codes[1], height + codes[1]);
      graphics.setColor(codes[21]);
      graphics.drawRect(x, y, width - codes[1], height - codes[1]);
      if(MainCanvas.touchEnabled) {
         graphics.drawImage(MainCanvas.bannerImages[codes[4]], x - codes[3], y - codes[0], codes[18]);
         graphics.drawRegion(MainCanvas.bannerImages[codes[4]], codes[4], codes[4], MainCanvas.bannerWidth, MainCanvas.bannerHeight, codes[5], x + width + codes[3], y - codes[0], TransitionTable.startState);
         graphics.drawRegion(MainCanvas.bannerImages[codes[4]], codes[4], codes[4], MainCanvas.bannerWidth, MainCanvas.bannerHeight, codes[1], x - codes[3], y + height + codes[0], TransitionTable.finalState);
         graphics.drawRegion(MainCanvas.bannerImages[codes[4]], codes[4], codes[4], MainCanvas.bannerWidth, MainCanvas.bannerHeight, codes[0], x + width + codes[3], y + height + codes[0], TransitionTable.classCount);
         graphics.drawImage(MainCanvas.bannerImages[codes[1]], x + width / codes[5], y - codes[3], TransitionTable.stateCount);
      }

   }

   public static void fillSelectedRect(int x, int y, int width, int height, ScaledGraphics graphics) {
      if(guard != guard) {
         int guardValue = guard;
      }

      graphics.setColor(selectedColor);
      graphics.fillRect(x, y, width, height);
   }

   // Packs every four characters of the decoded string into one int.
   private static void initCodes() {
      if(guard != guard) {
         int guardValue = guard;
      }

      String text = encodedCodes;
      int count = text.length() / 4;
      codes = new int[count];

      for(int i = 0; i < count; ++i) {
         // Each char must stay below 256, or its high bits OR into the next field. A 10-character
         // string yields 2 ints and its last 2 characters are ignored.
         codes[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   /**
    * Draws a selected frame with centred text lines. The first baseline is at y + codes[18] minus
    * one line height, and each later line is one line height lower. With an image, the frame grows
    * upward by the image height, the image is drawn near the box's middle, and every line moves up
    * by that height. Only static state is used, although the method is an instance method.
    */
   public final void drawLabelWithLines(ScaledGraphics graphics, int x, int y, int width, int height, String[] lines, Image image) {
      if(guard != guard) {
         int guardValue = guard;
      }

      int lineY;
      if(image == null) {
         drawSelectedFrame(x, y, width, height, graphics);
         // With codes[18] at 30 and a line height of 12, the first line is drawn at y + 18 and the
         // second at y + 30.
         lineY = y + codes[18] - BitmapFont.symbolFont.getLineHeight();

         for(int i = codes[4]; i < lines.length; ++i) {
            BitmapFont.symbolFont.drawString(graphics, lines[i], x + width / codes[5], lineY, codes[5]);
            lineY += BitmapFont.symbolFont.getLineHeight();
         }
      } else {
         drawSelectedFrame(x, y - image.getHeight(), width, height + image.getHeight(), graphics);
         // The image position comes from the original y and height, so it sits at the middle of
         // the unenlarged box, raised by codes[3], while the frame drawn above covers its extra
         // height.
         graphics.drawImage(image, x + width / codes[5], y + height / codes[5] - codes[3], codes[19]);
         lineY = y + codes[18] - BitmapFont.symbolFont.getLineHeight();

         for(int i = codes[4]; i < lines.length; ++i) {
            BitmapFont.symbolFont.drawString(graphics, lines[i], x + width / codes[5], lineY - image.getHeight(), codes[5]);
            lineY += BitmapFont.symbolFont.getLineHeight();
         }
      }

   }

   private static void initEncoded() {
      if(guard != guard) {
         int guardValue = guard;
      }

      byte[] data = new byte[]{};
      // The result feeds initCodes through encodedCodes, so this must run first.
      encodedCodes = decodeText(data);
   }

   static {
      // The public fields below read codes[22] to codes[27], so the packed table must hold at
      // least 28 ints before they are assigned.
      initEncoded();
      initCodes();
      selectedColor = codes[22];
      normalColor = codes[23];
      cornerSize = codes[24];
      gapSize = codes[25];
      margin = codes[26];
      edgeOffset = codes[27];
   }
}
