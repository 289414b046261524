/*
 * Wraps a MIDP Graphics so callers can draw in unscaled units: positions and sizes are multiplied
 * by the static scale before each call is passed on. The reverse queries, image size and
 * translation offset, divide by scale and truncate, so a round trip loses any remainder. The
 * static initializer decodes the encoded text, packs it into the int table and reads scale from
 * it, so scale is fixed once the class loads. The wrapped Graphics comes from the constructor or
 * the public field and must be set before any drawing call.
 */
package game18;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

   /**
    * The no-argument constructor leaves this null, so a caller must assign it before drawing.
    */
   public Graphics graphics;
   // Factor applied to every coordinate before it reaches the wrapped Graphics.
   public static int scale;
   private static int opaqueGuard;
   private static String encodedStrings;
   private static int[] intTable;

   public ScaledGraphics(Graphics graphics) {
      this.graphics = graphics;
   }

   public ScaledGraphics() {}

   public final void drawImage(Image image, int x, int y, int anchor) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      // Only the anchor point is scaled and the image is drawn at its own pixel size: at scale 2,
      // x=10 lands on pixel 20.
      int scaledX = x * scale;
      int scaledY = y * scale;
      this.graphics.drawImage(image, scaledX, scaledY, anchor);
   }

   // Packs every four chars of the decoded text into one int.
   private static void initIntTable() {
      if(opaqueGuard != opaqueGuard) {
         return;
      }
      String s = encodedStrings;
      int count = s.length() / 4;
      intTable = new int[count];
      for(int idx = 0; idx < count; idx++) {
         intTable[idx] = (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16) | (s.charAt(idx * 4 + 2) << 8) | s.charAt(idx * 4 + 3);
      }
   }

   /**
    * Integer division truncates: a 45-pixel image at scale 2 reports 22. scale must be nonzero or
    * this throws ArithmeticException.
    */
   public static int imageHeight(Image image) {
      if(opaqueGuard != opaqueGuard) {
         return 0;
      }

      return image.getHeight() / scale;
   }

   /**
    * Colors are passed through unchanged; only geometry is scaled.
    */
   public final void setColor(int color) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      this.graphics.setColor(color);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      int scaledX1 = x1 * scale;
      int scaledY1 = y1 * scale;
      int scaledX2 = x2 * scale;
      int scaledY2 = y2 * scale;
      this.graphics.drawLine(scaledX1, scaledY1, scaledX2, scaledY2);
   }

   public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      int scaledX = x * scale;
      int scaledY = y * scale;
      // The source rectangle is scaled as well, so it addresses the image's pixels: at scale 2,
      // srcX=5 with width 8 reads pixels 10 to 25.
      int scaledSrcX = srcX * scale;
      int scaledSrcY = srcY * scale;
      int scaledWidth = width * scale;
      int scaledHeight = height * scale;
      this.graphics.drawRegion(image, scaledSrcX, scaledSrcY, scaledWidth, scaledHeight, transform, scaledX, scaledY, anchor);
   }

   public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      int scaledX = x * scale;
      int scaledY = y * scale;
      int scaledWidth = width * scale;
      int scaledHeight = height * scale;
      // Arc sizes are scaled with the box, so the rounded corners keep their proportion at every
      // scale.
      int scaledArcWidth = arcWidth * scale;
      int scaledArcHeight = arcHeight * scale;
      this.graphics.fillRoundRect(scaledX, scaledY, scaledWidth, scaledHeight, scaledArcWidth, scaledArcHeight);
   }

   public final void setClip(int x, int y, int width, int height) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      int scaledX = x * scale;
      int scaledY = y * scale;
      int scaledWidth = width * scale;
      int scaledHeight = height * scale;
      // The new clip replaces the old one in device pixels and is relative to the current
      // translation, like any MIDP clip.
      this.graphics.setClip(scaledX, scaledY, scaledWidth, scaledHeight);
   }

   public final void translate(int x, int y) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      int scaledX = x * scale;
      int scaledY = y * scale;
      // Translations add up inside the wrapped Graphics in device pixels; getOffsetX and
      // getOffsetY read them back in unscaled units.
      this.graphics.translate(scaledX, scaledY);
   }

   private static void initEncodedStrings() {
      if(opaqueGuard != opaqueGuard) {
         return;
      }
      byte[] data = new byte[] {  };
      encodedStrings = decodeString(data);
   }

   public static int imageWidth(Image image) {
      if(opaqueGuard != opaqueGuard) {
         return 0;
      }

      return image.getWidth() / scale;
   }

   public final int getOffsetX() {
      if(opaqueGuard != opaqueGuard) {
         return 0;
      }

      // A raw translation of 7 at scale 2 reads as 3, because the remainder is lost.
      return this.graphics.getTranslateX() / scale;
   }

   public final int getOffsetY() {
      if(opaqueGuard != opaqueGuard) {
         return 0;
      }

      return this.graphics.getTranslateY() / scale;
   }

   // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      // For each byte, the code XORs the data byte with i*13 and with key[(i*7+3)&15], then
      // subtracts key[i&15], modulo 256. The checksum multiplies by 31 and keeps 16 bits, and the
      // result is compared with the big-endian trailer.
      if(opaqueGuard != opaqueGuard) {
         return "";
      }
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[] {  };

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255) ^ (i * 13 & 255) ^ (key[i * 7 + 3 & 15] & 255)) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // The angles come from the constant table; the angle arguments are not used.
   public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      int scaledX = x * scale;
      int scaledY = y * scale;
      int scaledWidth = width * scale;
      int scaledHeight = height * scale;
      // Only the bounding box is scaled, in the same way as drawRect.
      this.graphics.drawArc(scaledX, scaledY, scaledWidth, scaledHeight, intTable[0], intTable[1]);
   }

   public final void fillRect(int x, int y, int width, int height) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      int scaledX = x * scale;
      int scaledY = y * scale;
      int scaledWidth = width * scale;
      int scaledHeight = height * scale;
      // A fill covers exactly width*scale by height*scale device pixels.
      this.graphics.fillRect(scaledX, scaledY, scaledWidth, scaledHeight);
   }

   public final void drawRect(int x, int y, int width, int height) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      int scaledX = x * scale;
      int scaledY = y * scale;
      int scaledWidth = width * scale;
      int scaledHeight = height * scale;
      // A MIDP outline spans width+1 pixels, so width 10 at scale 2 draws 21 device pixels, not
      // 22.
      this.graphics.drawRect(scaledX, scaledY, scaledWidth, scaledHeight);
   }

   public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      int scaledX = x * scale;
      int scaledY = y * scale;
      int scaledWidth = width * scale;
      int scaledHeight = height * scale;
      int scaledArcWidth = arcWidth * scale;
      int scaledArcHeight = arcHeight * scale;
      this.graphics.drawRoundRect(scaledX, scaledY, scaledWidth, scaledHeight, scaledArcWidth, scaledArcHeight);
   }

   static {
      initEncodedStrings();
      // initEncodedStrings must run first, since initIntTable reads the text it decodes.
      initIntTable();
      // Read first because every drawing and size method in this class depends on it.
      scale = intTable[2];
      // Each index written below must be below the table-given length; otherwise
      // ArrayIndexOutOfBoundsException aborts initialization of the class.
      char[] chars = new char[intTable[3]];
      chars[intTable[0]] = (char)intTable[4];
      chars[intTable[2]] = (char)intTable[5];
      chars[intTable[6]] = (char)intTable[5];
      chars[intTable[7]] = (char)intTable[8];
      chars[intTable[9]] = (char)intTable[10];
      chars[intTable[11]] = (char)intTable[12];
      chars[intTable[13]] = (char)intTable[12];
      chars[intTable[14]] = (char)intTable[15];
      chars[intTable[16]] = (char)intTable[15];
      chars[intTable[17]] = (char)intTable[18];
      chars[intTable[19]] = (char)intTable[20];
      chars[intTable[21]] = (char)intTable[15];
      chars[intTable[22]] = (char)intTable[23];
      chars[intTable[24]] = (char)intTable[25];
      chars[intTable[26]] = (char)intTable[27];
      chars[intTable[28]] = (char)intTable[29];
      chars[intTable[30]] = (char)intTable[31];
      chars[intTable[32]] = (char)intTable[5];
      chars[intTable[33]] = (char)intTable[34];
      chars[intTable[35]] = (char)intTable[36];
      chars[intTable[37]] = (char)intTable[27];
      chars[intTable[38]] = (char)intTable[29];
      chars[intTable[39]] = (char)intTable[40];
      chars[intTable[41]] = (char)intTable[20];
      chars[intTable[42]] = (char)intTable[25];
      chars[intTable[43]] = (char)intTable[44];
      chars[intTable[45]] = (char)intTable[31];
      chars[intTable[46]] = (char)intTable[47];
      chars[intTable[48]] = (char)intTable[12];
      chars[intTable[49]] = (char)intTable[50];
      chars[intTable[51]] = (char)intTable[8];
      chars[intTable[52]] = (char)intTable[40];
      chars[intTable[53]] = (char)intTable[54];
      chars[intTable[55]] = (char)intTable[15];
      chars[intTable[56]] = (char)intTable[34];
      chars[intTable[57]] = (char)intTable[58];
      chars[intTable[59]] = (char)intTable[25];
      chars[intTable[60]] = (char)intTable[5];
      chars[intTable[61]] = (char)intTable[58];
      chars[intTable[62]] = (char)intTable[5];
      new String(chars);
   }
}
