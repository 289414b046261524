/*
 * Draws the shared pieces of menu screens: soft-key slots along the bottom cell row, title bars
 * cut from World.frameImage, bordered and filled boxes, a footer strip and framed text blocks.
 * Every offset, color, anchor, transform and source coordinate is read from an int table. The
 * static initializer fills that table by decoding a packed string and folding each four characters
 * into one int, so no drawing method can run before it. Clock.compactLayout picks between two
 * looks: plain labels with a footer strip, or icon-backed slots with corner tiles.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class MenuRenderer {

   /**
    * Draws up to three soft-key slots, and a null Button skips its slot. Outside compact layout
    * each slot is just its label, set on a baseline of screenHeight minus cellHeight plus two
    * table offsets. The right slot shows its icon instead of its label when it has one. In compact
    * layout a button with positive x and y paints itself. Any other button gets a selected or
    * normal icon, chosen by comparing GameScreen3.selectedSlot with that slot's table entry, and
    * then its label.
    */
   public static void drawSlots(ScaledGraphics g, Button left, Button middle, Button right) {
      BitmapFont font;
      int textOffset;
      // The font and the text offset below are picked by the same flag, so both always match one
      // layout.
      if (Clock.compactLayout) {
         font = BitmapFont.FONT_LARGE;
      } else {
         font = BitmapFont.FONT_DIGITS;
      }
      if (Clock.compactLayout) {
         textOffset = constants[0];
      } else {
         textOffset = constants[1];
      }
      if (!Clock.compactLayout) {
         if (left != null) {
            font.drawString(g, left.label, constants[2], Clock.screenHeight - GameScreen3.cellHeight + constants[3] + textOffset, constants[4]);
         }
         if (middle != null) {
            font.drawString(g, middle.label, Clock.centerX, Clock.screenHeight - GameScreen3.cellHeight + constants[3] + textOffset, constants[5]);
         }
         if (right != null) {
            if (right.icon != null) {
               g.drawImage(right.icon, Clock.screenWidth - constants[2], Clock.screenHeight - constants[6], constants[7]);
            } else {
               font.drawString(g, right.label, Clock.screenWidth - constants[2], Clock.screenHeight - GameScreen3.cellHeight + constants[3] + textOffset, constants[1]);
            }
         }
      } else {
         // A label whose measured width is zero hides the whole slot, icon included, not just the
         // text.
         if (left != null && font.stringWidth(left.label) > 0) {
            if (left.x > 0 && left.y > 0) {
               left.paint(g);
            } else {
               if (GameScreen3.selectedSlot == 0) {
                  g.drawImage(World.iconSelected, constants[1], Clock.screenHeight - GameScreen3.cellHeight + constants[1], constants[4]);
               } else {
                  g.drawImage(World.iconNormal, constants[1], Clock.screenHeight - GameScreen3.cellHeight + constants[1], constants[4]);
               }
               font.drawString(g, left.label, constants[8], Clock.screenHeight - GameScreen3.cellHeight + constants[3] + textOffset, constants[5]);
            }
         }
         if (middle != null && font.stringWidth(middle.label) > 0) {
            if (middle.x > 0 && middle.y > 0) {
               middle.paint(g);
            } else {
               if (GameScreen3.selectedSlot == constants[1]) {
                  g.drawImage(World.iconSelected, Clock.centerX - constants[8], Clock.screenHeight - GameScreen3.cellHeight + constants[1], constants[4]);
               } else {
                  g.drawImage(World.iconNormal, Clock.centerX - constants[8], Clock.screenHeight - GameScreen3.cellHeight + constants[1], constants[4]);
               }
               font.drawString(g, middle.label, Clock.centerX, Clock.screenHeight - GameScreen3.cellHeight + constants[3] + textOffset, constants[5]);
            }
         }
         if (right != null && font.stringWidth(right.label) > 0) {
            if (right.x > 0 && right.y > 0) {
               // The return leaves the method, which skips nothing only because the right slot is
               // drawn last; any slot drawn after this point would vanish whenever the right
               // button paints itself.
               right.paint(g);
               return;
            }

            if (GameScreen3.selectedSlot == constants[5]) {
               g.drawImage(World.iconSelected, Clock.screenWidth - constants[9], Clock.screenHeight - GameScreen3.cellHeight + constants[1], constants[4]);
            } else {
               g.drawImage(World.iconNormal, Clock.screenWidth - constants[9], Clock.screenHeight - GameScreen3.cellHeight + constants[1], constants[4]);
            }
            font.drawString(g, right.label, Clock.screenWidth - constants[8], Clock.screenHeight - GameScreen3.cellHeight + constants[3] + textOffset, constants[5]);
         }
      }
   }

   /**
    * Builds a one-row title bar from frameImage pieces that all share one piece width and height.
    * There is a left piece at x, an end piece ending at x+width, a third piece at x+width minus
    * another table offset, and a repeated middle piece starting one piece width past x. The text
    * is drawn last so it sits on top. The scrollbar flag only changes the source y the pieces are
    * cut from, so both branches place pieces identically.
    */
   public static void drawTitledFrame(ScaledGraphics g, boolean scrollbar, int x, int y, int width, int textX, int textY, String text) {
      g.setColor(constants[4]);
      if (scrollbar) {
         g.drawRegion(World.frameImage, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
         g.drawRegion(World.frameImage, constants[4], constants[14], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
         g.drawRegion(World.frameImage, constants[4], constants[15], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);

         // The fill count is truncated by integer division, so any width remainder is left for the
         // end pieces to cover.
         for(int z = constants[4]; z < (width - constants[16]) / constants[12]; ++z) {
            g.drawRegion(World.frameImage, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + z * constants[12], y, constants[4]);
         }
      } else {
         g.drawRegion(World.frameImage, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
         g.drawRegion(World.frameImage, constants[4], constants[17], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
         g.drawRegion(World.frameImage, constants[4], constants[13], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);

         for(int z = constants[4]; z < (width - constants[16]) / constants[12]; ++z) {
            g.drawRegion(World.frameImage, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + z * constants[12], y, constants[4]);
         }
      }

      BitmapFont.FONT_DIGITS.drawString(g, text, textX, textY, constants[4]);
   }


   /**
    * Draws three nested rectangles, outermost first, each in its own table color and stepped
    * inward by table offsets. In compact layout it then puts the first corner tile at all four
    * corners: once with drawImage and three times with drawRegion, each with its own transform and
    * LayoutSteps anchor. A second tile goes on top, offset from x by width divided by a table
    * entry.
    */
   public static void drawBorderBox(int x, int y, int width, int height, ScaledGraphics g) {
      g.setColor(constants[4]);
      g.drawRect(x - constants[5], y - constants[5], width + constants[0], height + constants[0]);
      g.setColor(constants[20]);
      g.drawRect(x - constants[1], y - constants[1], width + constants[1], height + constants[1]);
      g.setColor(constants[21]);
      g.drawRect(x, y, width - constants[1], height - constants[1]);
      if (Clock.compactLayout) {
         g.drawImage(Clock.tiles[constants[4]], x - constants[3], y - constants[0], constants[18]);
         g.drawRegion(Clock.tiles[constants[4]], constants[4], constants[4], Clock.tileWidth, Clock.tileHeight, constants[5], x + width + constants[3], y - constants[0], LayoutSteps.stepL);
         g.drawRegion(Clock.tiles[constants[4]], constants[4], constants[4], Clock.tileWidth, Clock.tileHeight, constants[1], x - constants[3], y + height + constants[0], LayoutSteps.stepN);
         g.drawRegion(Clock.tiles[constants[4]], constants[4], constants[4], Clock.tileWidth, Clock.tileHeight, constants[0], x + width + constants[3], y + height + constants[0], LayoutSteps.stepO);
         g.drawImage(Clock.tiles[constants[1]], x + width / constants[5], y - constants[3], LayoutSteps.tableRows);
      }
   }

   /**
    * Only the non-compact layout has a footer. It fills a band footerHeight tall up to the screen
    * bottom, then draws a thinner strip in a second color just inside its top edge.
    */
   public static void drawFooterLine(ScaledGraphics g) {
      if (!Clock.compactLayout) {
         g.setColor(constants[4]);
         g.fillRect(constants[4], Clock.screenHeight - footerHeight, Clock.screenWidth, footerHeight + constants[1]);
         g.setColor(constants[10]);
         g.fillRect(constants[4], Clock.screenHeight - (footerHeight - constants[1]), Clock.screenWidth, constants[1]);
      }

   }

   /**
    * Draws the same title bar as drawTitledFrame, then clips to a rectangle inset from x, y, width
    * and height before drawing the text, so the text is cut at the box edges. The clip is not
    * restored, so whatever the caller draws next is clipped too unless it resets the clip.
    */
   public static void drawFilledTitledFrame(ScaledGraphics g, boolean scrollbar, int x, int y, int width, int height, int textX, int textY, String text) {
      g.setColor(constants[4]);
      if (scrollbar) {
         g.drawRegion(World.frameImage, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
         g.drawRegion(World.frameImage, constants[4], constants[14], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
         g.drawRegion(World.frameImage, constants[4], constants[15], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);

         for(int z = constants[4]; z < (width - constants[16]) / constants[12]; ++z) {
            g.drawRegion(World.frameImage, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + z * constants[12], y, constants[4]);
         }
      } else {
         g.drawRegion(World.frameImage, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
         g.drawRegion(World.frameImage, constants[4], constants[17], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
         g.drawRegion(World.frameImage, constants[4], constants[13], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);

         for(int z = constants[4]; z < (width - constants[16]) / constants[12]; ++z) {
            g.drawRegion(World.frameImage, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + z * constants[12], y, constants[4]);
         }
      }

      g.setClip(x + constants[0], y + constants[1], width - constants[3], height - constants[3]);
      BitmapFont.FONT_DIGITS.drawString(g, text, textX, textY, constants[4]);
   }

   /**
    * Fills the given rectangle with colorHighlight, with no border.
    */
   public static void fillHighlightBox(int x, int y, int width, int height, ScaledGraphics g) {
      g.setColor(colorHighlight);
      g.fillRect(x, y, width, height);
   }

   /**
    * Fills the rectangle with colorShadow first so that the border rectangles and corner tiles
    * drawn afterward land on top of the fill. The border part is the same as drawBorderBox.
    */
   public static void drawFramedBox(int x, int y, int width, int height, ScaledGraphics g) {
      g.setColor(colorShadow);
      g.fillRect(x, y, width, height);
      g.setColor(constants[4]);
      g.drawRect(x - constants[5], y - constants[5], width + constants[0], height + constants[0]);
      g.setColor(constants[20]);
      g.drawRect(x - constants[1], y - constants[1], width + constants[1], height + constants[1]);
      g.setColor(constants[21]);
      g.drawRect(x, y, width - constants[1], height - constants[1]);
      if (Clock.compactLayout) {
         g.drawImage(Clock.tiles[constants[4]], x - constants[3], y - constants[0], constants[18]);
         g.drawRegion(Clock.tiles[constants[4]], constants[4], constants[4], Clock.tileWidth, Clock.tileHeight, constants[5], x + width + constants[3], y - constants[0], LayoutSteps.stepL);
         g.drawRegion(Clock.tiles[constants[4]], constants[4], constants[4], Clock.tileWidth, Clock.tileHeight, constants[1], x - constants[3], y + height + constants[0], LayoutSteps.stepN);
         g.drawRegion(Clock.tiles[constants[4]], constants[4], constants[4], Clock.tileWidth, Clock.tileHeight, constants[0], x + width + constants[3], y + height + constants[0], LayoutSteps.stepO);
         g.drawImage(Clock.tiles[constants[1]], x + width / constants[5], y - constants[3], LayoutSteps.tableRows);
      }

   }

   /**
    * Fills the given rectangle with colorShadow, with no border.
    */
   public static void fillShadowBox(int x, int y, int width, int height, ScaledGraphics g) {
      g.setColor(colorShadow);
      g.fillRect(x, y, width, height);
   }

   /**
    * Frames a box and writes one string per line, each centered on x plus width divided by a table
    * entry. The first baseline is y plus a table offset minus one line height, and each later line
    * sits one line height lower. With an avatar, the box grows upward by the avatar's height, the
    * avatar is drawn near the box middle, and every line moves up by the same height. An empty
    * lines array draws only the box.
    */
   public final void drawTextBlock(ScaledGraphics g, int x, int y, int width, int height, String[] lines, Image avatar) {
      int y1;
      int i;
      if (avatar == null) {
         drawFramedBox(x, y, width, height, g);
         y1 = y + constants[18] - BitmapFont.FONT_DIGITS.getLineHeight();

         // The loop advances y1 in its update clause but advances i in the body, so both step once
         // per line.
         for (i = constants[4]; i < lines.length; y1 += BitmapFont.FONT_DIGITS.getLineHeight()) {
            BitmapFont.FONT_DIGITS.drawString(g, lines[i], x + width / constants[5], y1, constants[5]);
            ++i;
         }
      } else {
         drawFramedBox(x, y - avatar.getHeight(), width, height + avatar.getHeight(), g);
         g.drawImage(avatar, x + width / constants[5], y + height / constants[5] - constants[3], constants[19]);
         y1 = y + constants[18] - BitmapFont.FONT_DIGITS.getLineHeight();

         for (i = constants[4]; i < lines.length; y1 += BitmapFont.FONT_DIGITS.getLineHeight()) {
            BitmapFont.FONT_DIGITS.drawString(g, lines[i], x + width / constants[5], y1 - avatar.getHeight(), constants[5]);
            ++i;
         }
      }

   }

   /**
    * Copied from the table at class load; the shadow and highlight colors feed the fill methods
    * here. footerHeight sets the footer band height, and the gap and offset values are public for
    * other classes.
    */
   public static int colorShadow;
   public static int colorHighlight;
   public static int itemGap;
   public static int titleGap;
   public static int offset;
   public static int footerHeight;

   private static String packedConstants;
   /**
    * Indexed directly by every drawing method, so an index past the decoded length throws
    * ArrayIndexOutOfBoundsException.
    */
   private static int[] constants;

   static {
      // Order matters: the table must be decoded, then unpacked, before the public fields are
      // copied out of it.
      loadPackedConstants();
      unpackConstants();
      colorShadow = constants[22];
      colorHighlight = constants[23];
      itemGap = constants[24];
      titleGap = constants[25];
      offset = constants[26];
      footerHeight = constants[27];
   }

   private static void loadPackedConstants() {
      packedConstants = decode(new byte[] {});
   }

   // Decodes a byte string whose last two bytes hold a checksum; yields "" when it does not match.
   private static String decode(byte[] data) {
      // The input must hold at least two checksum bytes; fewer make length negative and the array
      // allocation throws.
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};
      for (int i = 0; i < length; i++) {
         // Each byte is XORed with i*13 and with the key byte at (i*7+3) mod 16. The key byte at i
         // mod 16 is then subtracted, and the result is kept to eight bits.
         plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int i = 0; i < length; i++) {
         // A rolling hash times 31 plus each byte, kept to 16 bits, compared with the big-endian
         // value of the last two input bytes.
         checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
      }
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Every four chars of the decoded string form one int constant.
   private static void unpackConstants() {
      String packed = packedConstants;
      // Integer division drops any trailing one to three chars.
      int count = packed.length() / 4;
      constants = new int[count];
      for (int i = 0; i < count; i++) {
         // The chars are ORed at shifts 24, 16, 8 and 0, so the chars 0,0,1,2 give 0x0102, which
         // is 258. A char above 0xFF would spill into the neighbouring byte.
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
               | packed.charAt(i * 4 + 3);
      }
   }
}
