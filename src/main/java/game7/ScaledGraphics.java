/*
 * Wraps an MIDP Graphics so that callers work in logical units. Each coordinate, size and arc
 * radius is multiplied by the static scale before it reaches the device, and the offset and
 * image-size getters divide by scale to convert back. scale is taken from keyTable, which the
 * static initializer builds in a fixed order: initStrings decodes keyString, then initKeys unpacks
 * it.
 */
package game7;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
   public Graphics graphics;
   /**
    * Device pixels per logical unit, shared by every instance and by callers such as GameScreen4.
    * It is read from keyTable only after initKeys has run.
    */
   public static int scale;
   private static int opaqueSeed;
   private static String keyString;
   private static int[] keyTable;

   static {
      initStrings();
      initKeys();
      scale = keyTable[2];
      // builds a string from the key table that is never used
      char[] chars = new char[keyTable[3]];
      chars[keyTable[0]] = (char) keyTable[4];
      chars[keyTable[2]] = (char) keyTable[5];
      chars[keyTable[6]] = (char) keyTable[5];
      chars[keyTable[7]] = (char) keyTable[8];
      chars[keyTable[9]] = (char) keyTable[10];
      chars[keyTable[11]] = (char) keyTable[12];
      chars[keyTable[13]] = (char) keyTable[12];
      chars[keyTable[14]] = (char) keyTable[15];
      chars[keyTable[16]] = (char) keyTable[15];
      chars[keyTable[17]] = (char) keyTable[18];
      chars[keyTable[19]] = (char) keyTable[20];
      chars[keyTable[21]] = (char) keyTable[15];
      chars[keyTable[22]] = (char) keyTable[23];
      chars[keyTable[24]] = (char) keyTable[25];
      chars[keyTable[26]] = (char) keyTable[27];
      chars[keyTable[28]] = (char) keyTable[29];
      chars[keyTable[30]] = (char) keyTable[31];
      chars[keyTable[32]] = (char) keyTable[5];
      chars[keyTable[33]] = (char) keyTable[34];
      chars[keyTable[35]] = (char) keyTable[36];
      chars[keyTable[37]] = (char) keyTable[27];
      chars[keyTable[38]] = (char) keyTable[29];
      chars[keyTable[39]] = (char) keyTable[40];
      chars[keyTable[41]] = (char) keyTable[20];
      chars[keyTable[42]] = (char) keyTable[25];
      chars[keyTable[43]] = (char) keyTable[44];
      chars[keyTable[45]] = (char) keyTable[31];
      chars[keyTable[46]] = (char) keyTable[47];
      chars[keyTable[48]] = (char) keyTable[12];
      chars[keyTable[49]] = (char) keyTable[50];
      chars[keyTable[51]] = (char) keyTable[8];
      chars[keyTable[52]] = (char) keyTable[40];
      chars[keyTable[53]] = (char) keyTable[54];
      chars[keyTable[55]] = (char) keyTable[15];
      chars[keyTable[56]] = (char) keyTable[34];
      chars[keyTable[57]] = (char) keyTable[58];
      chars[keyTable[59]] = (char) keyTable[25];
      chars[keyTable[60]] = (char) keyTable[5];
      chars[keyTable[61]] = (char) keyTable[58];
      chars[keyTable[62]] = (char) keyTable[5];
      new String(chars);
   }

   public ScaledGraphics(Graphics graphics) {
      this.graphics = graphics;
   }

   /**
    * Leaves graphics null, so the field must be assigned before any drawing method is called.
    */
   public ScaledGraphics() {
   }

   /**
    * Only the position is scaled. The image is drawn at its own pixel size, so it must already be
    * prepared for the device scale.
    */
   public final void drawScaledImage(Image image, int posX, int posY, int anchor) {
      this.graphics.drawImage(image, posX * scale, posY * scale, anchor);
   }

   private static void initKeys() {
      String source = keyString;
      int count = source.length() / 4;
      keyTable = new int[count];

      for(int index = 0; index < count; ++index) {
         keyTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   /**
    * Uses integer division, so a height that is not a multiple of scale is rounded down. For
    * example, 25 pixels at scale 2 gives 12.
    */
   public static int getImageHeight(Image image) {
      return image.getHeight() / scale;
   }

   /**
    * Colour is not a coordinate, so it is passed through unchanged.
    */
   public final void setColor(int color) {
      this.graphics.setColor(color);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      this.graphics.drawLine(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
   }

   /**
    * The source rectangle is scaled as well as the destination, so srcX and srcY are given in
    * logical units of an image already stored at device size. The transform flag is passed through
    * unchanged.
    */
   public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor) {
      this.graphics.drawRegion(image, srcX * scale, srcY * scale, width * scale, height * scale, transform, destX * scale, destY * scale, anchor);
   }

   public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      this.graphics.fillRoundRect(x * scale, y * scale, width * scale, height * scale, arcWidth * scale, arcHeight * scale);
   }

   public final void setClip(int x, int y, int width, int height) {
      this.graphics.setClip(x * scale, y * scale, width * scale, height * scale);
   }

   public final void translate(int dx, int dy) {
      this.graphics.translate(dx * scale, dy * scale);
   }

   /**
    * Must run before initKeys, which reads keyString.
    */
   private static void initStrings() {
      keyString = decodeString(new byte[]{});
   }

   public static int getImageWidth(Image image) {
      return image.getWidth() / scale;
   }

   /**
    * Inverse of translate. A translate(3, 0) at scale 2 moves the device origin by 6, and this
    * returns 6 / 2 = 3.
    */
   public final int getOffsetX() {
      return this.graphics.getTranslateX() / scale;
   }

   public final int getOffsetY() {
      return this.graphics.getTranslateY() / scale;
   }

   /**
    * Uses the same masking and 16-bit hash check as GameScreen4's decoder. An empty string comes
    * back if the trailing hash bytes do not match or the UTF-8 conversion fails.
    */
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[(index * 7 + 3) & 15] & 255) - (key[index & 15] & 255)) & 255);
      }

      int hash = 0;

      int position;
      for(position = 0; position < length; ++position) {
         hash = hash * 31 + (decoded[position] & 255) & '\uffff';
      }

      position = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(hash != position) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      this.graphics.drawArc(x * scale, y * scale, width * scale, height * scale, keyTable[0], keyTable[1]);
   }

   public final void fillRect(int x, int y, int width, int height) {
      this.graphics.fillRect(x * scale, y * scale, width * scale, height * scale);
   }

   public final void drawRect(int x, int y, int width, int height) {
      this.graphics.drawRect(x * scale, y * scale, width * scale, height * scale);
   }

   /**
    * Arc width and height are scaled like the other sizes, so rounded corners keep their shape at
    * any scale.
    */
   public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      this.graphics.drawRoundRect(x * scale, y * scale, width * scale, height * scale, arcWidth * scale, arcHeight * scale);
   }
}
