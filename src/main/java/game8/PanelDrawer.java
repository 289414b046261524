/*
 * Draws UI pieces onto a ScaledCanvas: three bottom labels, strips tiled from World.tiles,
 * outlined boxes and frames, a bottom separator and multi-line text boxes. Every offset, color and
 * anchor comes from the int table. The static block decodes tableText, packs it into table, then
 * copies table[22] to table[27] into the public fields, so the table needs at least 28 entries.
 * Most drawing branches on Clock.compactMode, which changes the font, the layout and whether
 * Clock.sprites decorate the boxes.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class PanelDrawer {
   private static String tableText;
   private static int[] table;
   public static int colorOuter;
   public static int colorInner;
   public static int colorText;
   public static int colorShadow;
   public static int colorHighlight;
   public static int frameOffset;
   private static int guard;

   static {
      initTableText();
      initTable();
      colorOuter = table[22];
      colorInner = table[23];
      colorText = table[24];
      colorShadow = table[25];
      colorHighlight = table[26];
      frameOffset = table[27];
   }

   /**
    * Draws up to three MenuItems along the bottom and skips any that is null. They share the
    * baseline screenHeight - GameScreen.offsetY + table[3] + textOffset, where textOffset is
    * table[0] in compact mode and table[1] otherwise.
    */
   public static void drawStatusIcons(ScaledCanvas canvas, MenuItem left, MenuItem middle, MenuItem right) {
      if(guard != guard) {
         int current = guard;
      }

      BitmapFont font = Clock.compactMode?BitmapFont.fontMono:BitmapFont.fontSymbol;
      int textOffset = Clock.compactMode?table[0]:table[1];
      // Outside compact mode, text goes at table[2], halfWidth and screenWidth - table[2]. A right
      // item with an icon shows the image instead, placed from the screen bottom minus table[6]
      // with no offsetY shift.
      if(!Clock.compactMode) {
         if(left != null) {
            font.drawString(canvas, left.text, table[2], Clock.screenHeight - GameScreen.offsetY + table[3] + textOffset, table[4]);
         }

         if(middle != null) {
            font.drawString(canvas, middle.text, Clock.halfWidth, Clock.screenHeight - GameScreen.offsetY + table[3] + textOffset, table[5]);
         }

         if(right != null) {
            if(right.icon != null) {
               canvas.drawImage(right.icon, Clock.screenWidth - table[2], Clock.screenHeight - table[6], table[7]);
            } else {
               font.drawString(canvas, right.text, Clock.screenWidth - table[2], Clock.screenHeight - GameScreen.offsetY + table[3] + textOffset, table[1]);
            }
         }
      } else {
         // In compact mode, an item whose text measures zero width is not drawn. An item with
         // positive x and y paints itself. Otherwise the active or inactive icon is chosen by
         // whether selectedSlot equals this slot's value (0, then table[1], then table[5]), and
         // the text follows.
         if(left != null && font.measureWidth(left.text) > 0) {
            if(left.x > 0 && left.y > 0) {
               left.paint(canvas);
            } else {
               if(GameScreen.selectedSlot == 0) {
                  canvas.drawImage(World.iconActive, table[1], Clock.screenHeight - GameScreen.offsetY + table[1], table[4]);
               } else {
                  canvas.drawImage(World.iconInactive, table[1], Clock.screenHeight - GameScreen.offsetY + table[1], table[4]);
               }

               font.drawString(canvas, left.text, table[8], Clock.screenHeight - GameScreen.offsetY + table[3] + textOffset, table[5]);
            }
         }

         if(middle != null && font.measureWidth(middle.text) > 0) {
            if(middle.x > 0 && middle.y > 0) {
               middle.paint(canvas);
            } else {
               if(GameScreen.selectedSlot == table[1]) {
                  canvas.drawImage(World.iconActive, Clock.halfWidth - table[8], Clock.screenHeight - GameScreen.offsetY + table[1], table[4]);
               } else {
                  canvas.drawImage(World.iconInactive, Clock.halfWidth - table[8], Clock.screenHeight - GameScreen.offsetY + table[1], table[4]);
               }

               font.drawString(canvas, middle.text, Clock.halfWidth, Clock.screenHeight - GameScreen.offsetY + table[3] + textOffset, table[5]);
            }
         }

         if(right != null && font.measureWidth(right.text) > 0) {
            if(right.x > 0 && right.y > 0) {
               right.paint(canvas);
            } else {
               if(GameScreen.selectedSlot == table[5]) {
                  canvas.drawImage(World.iconActive, Clock.screenWidth - table[9], Clock.screenHeight - GameScreen.offsetY + table[1], table[4]);
               } else {
                  canvas.drawImage(World.iconInactive, Clock.screenWidth - table[9], Clock.screenHeight - GameScreen.offsetY + table[1], table[4]);
               }

               font.drawString(canvas, right.text, Clock.screenWidth - table[8], Clock.screenHeight - GameScreen.offsetY + table[3] + textOffset, table[5]);
            }
         }
      }

   }

   /**
    * Lays pieces at x, x + width - table[12] and x + width - table[16], then repeats a fill piece
    * from x + table[12]. selected only changes the source offsets read, and fontSymbol draws the
    * text last.
    */
   public static void drawTitledPanel(ScaledCanvas canvas, boolean selected, int x, int y, int width, int textX, int textY, String text) {
      if(guard != guard) {
         int current = guard;
      }

      canvas.setColor(table[4]);
      if(selected) {
         canvas.drawRegion(World.tiles, table[4], table[11], table[12], table[13], table[4], x, y, table[4]);
         canvas.drawRegion(World.tiles, table[4], table[14], table[12], table[13], table[4], x + width - table[12], y, table[4]);
         canvas.drawRegion(World.tiles, table[4], table[15], table[12], table[13], table[4], x + width - table[16], y, table[4]);

         // The tile count uses integer division. With table[12] = 8, table[16] = 16 and width 40,
         // (40 - 16) / 8 = 3 tiles go at x+8, x+16 and x+24, the last matching the piece drawn at
         // x + width - table[16].
         for(int index = table[4]; index < (width - table[16]) / table[12]; ++index) {
            canvas.drawRegion(World.tiles, table[4], table[15], table[12], table[13], table[4], x + table[12] + index * table[12], y, table[4]);
         }
      } else {
         canvas.drawRegion(World.tiles, table[4], table[4], table[12], table[13], table[4], x, y, table[4]);
         canvas.drawRegion(World.tiles, table[4], table[17], table[12], table[13], table[4], x + width - table[12], y, table[4]);
         canvas.drawRegion(World.tiles, table[4], table[13], table[12], table[13], table[4], x + width - table[16], y, table[4]);

         for(int index = table[4]; index < (width - table[16]) / table[12]; ++index) {
            canvas.drawRegion(World.tiles, table[4], table[13], table[12], table[13], table[4], x + table[12] + index * table[12], y, table[4]);
         }
      }

      BitmapFont.fontSymbol.drawString(canvas, text, textX, textY, table[4]);
   }

   // Decodes the data bytes and checks them against the trailing 16-bit checksum.
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         int current = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & 65535;
      }

      // A mismatch, like a UTF-8 failure, yields an empty string instead of throwing.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Fills with colorInner, while drawSelectBox uses colorOuter.
    */
   public static void fillBox(int x, int y, int width, int height, ScaledCanvas canvas) {
      if(guard != guard) {
         int current = guard;
      }

      canvas.setColor(colorInner);
      canvas.fillRect(x, y, width, height);
   }

   /**
    * Fills with colorOuter, then draws three nested outlines: table[4] at x - table[5] grown by
    * table[0], table[20] at x - table[1], and table[21] at x shrunk by table[1]. drawWindowFrame
    * repeats every step except the fill, so changes belong in both.
    */
   public static void drawButton(int x, int y, int width, int height, ScaledCanvas canvas) {
      if(guard != guard) {
         int current = guard;
      }

      canvas.setColor(colorOuter);
      canvas.fillRect(x, y, width, height);
      canvas.setColor(table[4]);
      canvas.drawRect(x - table[5], y - table[5], width + table[0], height + table[0]);
      canvas.setColor(table[20]);
      canvas.drawRect(x - table[1], y - table[1], width + table[1], height + table[1]);
      canvas.setColor(table[21]);
      canvas.drawRect(x, y, width - table[1], height - table[1]);
      // Compact mode puts Clock.sprites[table[4]] at the four points x - table[3] or x + width +
      // table[3] and y - table[0] or y + height + table[0], each with its own transform and
      // StateTable anchor, plus Clock.sprites[table[1]] at x + width / table[5], y - table[3].
      if(Clock.compactMode) {
         canvas.drawImage(Clock.sprites[table[4]], x - table[3], y - table[0], table[18]);
         canvas.drawRegion(Clock.sprites[table[4]], table[4], table[4], Clock.regionWidth, Clock.regionHeight, table[5], x + width + table[3], y - table[0], StateTable.errorState);
         canvas.drawRegion(Clock.sprites[table[4]], table[4], table[4], Clock.regionWidth, Clock.regionHeight, table[1], x - table[3], y + height + table[0], StateTable.startState);
         canvas.drawRegion(Clock.sprites[table[4]], table[4], table[4], Clock.regionWidth, Clock.regionHeight, table[0], x + width + table[3], y + height + table[0], StateTable.classCount);
         canvas.drawImage(Clock.sprites[table[1]], x + width / table[5], y - table[3], StateTable.stateCount);
      }

   }

   /**
    * Only outside compact mode: fills a band from screenHeight - frameOffset that is frameOffset +
    * table[1] high, then a table[1]-high strip in color table[10] starting table[1] lower.
    */
   public static void drawSeparator(ScaledCanvas canvas) {
      if(guard != guard) {
         int current = guard;
      }

      if(!Clock.compactMode) {
         canvas.setColor(table[4]);
         canvas.fillRect(table[4], Clock.screenHeight - frameOffset, Clock.screenWidth, frameOffset + table[1]);
         canvas.setColor(table[10]);
         canvas.fillRect(table[4], Clock.screenHeight - (frameOffset - table[1]), Clock.screenWidth, table[1]);
      }

   }

   /**
    * Draws the same tiled strip as drawTitledPanel, then clips to an inset rectangle before the
    * text so overflow is cut off. Nothing here restores the clip afterwards.
    */
   public static void drawFramedPanel(ScaledCanvas canvas, boolean selected, int x, int y, int width, int height, int textX, int textY, String text) {
      if(guard != guard) {
         int current = guard;
      }

      canvas.setColor(table[4]);
      if(selected) {
         canvas.drawRegion(World.tiles, table[4], table[11], table[12], table[13], table[4], x, y, table[4]);
         canvas.drawRegion(World.tiles, table[4], table[14], table[12], table[13], table[4], x + width - table[12], y, table[4]);
         canvas.drawRegion(World.tiles, table[4], table[15], table[12], table[13], table[4], x + width - table[16], y, table[4]);

         for(int index = table[4]; index < (width - table[16]) / table[12]; ++index) {
            canvas.drawRegion(World.tiles, table[4], table[15], table[12], table[13], table[4], x + table[12] + index * table[12], y, table[4]);
         }
      } else {
         canvas.drawRegion(World.tiles, table[4], table[4], table[12], table[13], table[4], x, y, table[4]);
         canvas.drawRegion(World.tiles, table[4], table[17], table[12], table[13], table[4], x + width - table[12], y, table[4]);
         canvas.drawRegion(World.tiles, table[4], table[13], table[12], table[13], table[4], x + width - table[16], y, table[4]);

         for(int index = table[4]; index < (width - table[16]) / table[12]; ++index) {
            canvas.drawRegion(World.tiles, table[4], table[13], table[12], table[13], table[4], x + table[12] + index * table[12], y, table[4]);
         }
      }

      canvas.setClip(x + table[0], y + table[1], width - table[3], height - table[3]);
      BitmapFont.fontSymbol.drawString(canvas, text, textX, textY, table[4]);
   }

   public static void drawWindowFrame(int x, int y, int width, int height, ScaledCanvas canvas) {
      if(guard != guard) {
         int current = guard;
      }

      canvas.setColor(table[4]);
      canvas.drawRect(x - table[5], y - table[5], width + table[0], height + table[0]);
      canvas.setColor(table[20]);
      canvas.drawRect(x - table[1], y - table[1], width + table[1], height + table[1]);
      canvas.setColor(table[21]);
      canvas.drawRect(x, y, width - table[1], height - table[1]);
      if(Clock.compactMode) {
         canvas.drawImage(Clock.sprites[table[4]], x - table[3], y - table[0], table[18]);
         canvas.drawRegion(Clock.sprites[table[4]], table[4], table[4], Clock.regionWidth, Clock.regionHeight, table[5], x + width + table[3], y - table[0], StateTable.errorState);
         canvas.drawRegion(Clock.sprites[table[4]], table[4], table[4], Clock.regionWidth, Clock.regionHeight, table[1], x - table[3], y + height + table[0], StateTable.startState);
         canvas.drawRegion(Clock.sprites[table[4]], table[4], table[4], Clock.regionWidth, Clock.regionHeight, table[0], x + width + table[3], y + height + table[0], StateTable.classCount);
         canvas.drawImage(Clock.sprites[table[1]], x + width / table[5], y - table[3], StateTable.stateCount);
      }

   }

   /**
    * Lines are drawn top-down at x + width / table[5] with anchor table[5], starting at y +
    * table[18] minus the glyph height and stepping one glyph height. A glyph height of 10 places
    * three lines at lineY, lineY + 10 and lineY + 20, and an empty array draws only the box.
    */
   public final void drawTextLines(ScaledCanvas canvas, int x, int y, int width, int height, String[] lines, Image image) {
      if(guard != guard) {
         int current = guard;
      }

      int lineY;
      if(image == null) {
         drawButton(x, y, width, height, canvas);
         lineY = y + table[18] - BitmapFont.fontSymbol.getGlyphHeight();

         for(int index = table[4]; index < lines.length; ++index) {
            BitmapFont.fontSymbol.drawString(canvas, lines[index], x + width / table[5], lineY, table[5]);
            lineY += BitmapFont.fontSymbol.getGlyphHeight();
         }
      } else {
         // With an image the box grows upward by the image height while its bottom stays at y +
         // height. The lines rise by the same amount, and the image goes at y + height / table[5]
         // - table[3] with anchor table[19].
         drawButton(x, y - image.getHeight(), width, height + image.getHeight(), canvas);
         canvas.drawImage(image, x + width / table[5], y + height / table[5] - table[3], table[19]);
         lineY = y + table[18] - BitmapFont.fontSymbol.getGlyphHeight();

         for(int index = table[4]; index < lines.length; ++index) {
            BitmapFont.fontSymbol.drawString(canvas, lines[index], x + width / table[5], lineY - image.getHeight(), table[5]);
            lineY += BitmapFont.fontSymbol.getGlyphHeight();
         }
      }

   }

   /**
    * Must run before initTable, which reads tableText.
    */
   private static void initTableText() {
      if(guard != guard) {
         int current = guard;
      }

      byte[] data = new byte[0];
      tableText = decodeText(data);
   }

   public static void drawSelectBox(int x, int y, int width, int height, ScaledCanvas canvas) {
      if(guard != guard) {
         int current = guard;
      }

      canvas.setColor(colorOuter);
      canvas.fillRect(x, y, width, height);
   }

   // Packs each group of four characters into one int.
   private static void initTable() {
      if(guard != guard) {
         int current = guard;
      }

      String text = tableText;
      int count = text.length() / 4;
      table = new int[count];

      for(int index = 0; index < count; index = index + 1) {
         // The chars pack in big-endian order, and any trailing one to three chars are dropped.
         // Indices 0 through 27, read by the static block, must fall below count.
         table[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }

   }
}
