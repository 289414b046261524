/*
 * Wraps an LCDUI Graphics so callers draw in logical units. Each coordinate and size passed in is
 * multiplied by the shared static scale, and the image-size and translation getters divide by it
 * to convert back. Colors, anchors, transforms and images pass through unchanged. scale comes from
 * a table decoded in the static initializer, which completes before any method of the class can
 * run.
 */
package game8;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledCanvas {
   public Graphics graphics;
   /**
    * Shared by every instance and by other classes; a zero value would make the dividing getters
    * throw ArithmeticException.
    */
   public static int scale;
   private static int opaque;
   private static String encodedText;
   private static int[] constants;


   public ScaledCanvas(Graphics graphics) {
      this.graphics = graphics;
   }

   /**
    * Leaves graphics null, so it must be set through the public field before any drawing method is
    * called.
    */
   public ScaledCanvas() {
   }

   public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      // The angle arguments are not used; the arc always uses the stored constants.
      this.graphics.drawArc(x * scale, y * scale, width * scale, height * scale, constants[0], constants[1]);
   }

   public final void fillRect(int x, int y, int width, int height) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      this.graphics.fillRect(x * scale, y * scale, width * scale, height * scale);
   }

   public final void drawRect(int x, int y, int width, int height) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      this.graphics.drawRect(x * scale, y * scale, width * scale, height * scale);
   }

   public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      this.graphics.drawRoundRect(x * scale, y * scale, width * scale, height * scale, arcWidth * scale, arcHeight * scale);
   }

   /**
    * Only the position is scaled; the image is drawn at its own pixel size, unlike drawRegion,
    * which also scales the source rectangle.
    */
   public final void drawImage(Image image, int x, int y, int anchor) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      this.graphics.drawImage(image, scale * x, scale * y, anchor);
   }

   public final void setColor(int color) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      this.graphics.setColor(color);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      this.graphics.drawLine(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
   }

   /**
    * Source coordinates and size are multiplied by scale as well, so they address the image in
    * scaled pixels.
    */
   public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      this.graphics.drawRegion(image, srcX * scale, srcY * scale, width * scale, height * scale, transform, x * scale, y * scale, anchor);
   }

   public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      this.graphics.fillRoundRect(x * scale, y * scale, width * scale, height * scale, arcWidth * scale, arcHeight * scale);
   }

   public final void setClip(int x, int y, int width, int height) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      this.graphics.setClip(x * scale, y * scale, width * scale, height * scale);
   }

   public final void translate(int x, int y) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      this.graphics.translate(x * scale, y * scale);
   }

   /**
    * Integer division truncates: at scale 2 an image 101 pixels wide reports 50.
    */
   public static int getImageWidth(Image image) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      return image.getWidth() / scale;
   }

   public static int getImageHeight(Image image) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      return image.getHeight() / scale;
   }

   /**
    * Truncates like the image getters, so translating back by this value cancels the raw
    * translation only when it is a multiple of scale.
    */
   public final int getOffsetX() {
      if(opaque != opaque) {
         opaque = opaque;
      }

      return this.graphics.getTranslateX() / scale;
   }

   public final int getOffsetY() {
      if(opaque != opaque) {
         opaque = opaque;
      }

      return this.graphics.getTranslateY() / scale;
   }

   private static void initStrings() {
      if(opaque != opaque) {
         opaque = opaque;
      }

      encodedText = decodeString(new byte[] {});
   }

   /**
    * Packs four chars big-endian per int and drops any trailing chars that do not fill a group of
    * four.
    */
   private static void initConstants() {
      if(opaque != opaque) {
         opaque = opaque;
      }

      // Every four chars of the decoded text form one int.
      String packed = encodedText;
      int count = packed.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; i++) {
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }
   }

   /**
    * data ends with a two-byte big-endian checksum, a base-31 hash of the decoded bytes kept to 16
    * bits; a mismatch or a UTF-8 failure gives the empty string.
    */
   private static String decodeString(byte[] data) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      // The last two bytes hold a checksum of the decoded bytes.
      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // initStrings fills encodedText and initConstants unpacks it; scale can be read only after
      // both have run.
      initStrings();
      initConstants();
      scale = constants[2];

      // Every index taken from the table must be below constants[3], or
      // ArrayIndexOutOfBoundsException stops class initialization.
      char[] chars = new char[constants[3]];
      chars[constants[0]] = (char)constants[4];
      chars[constants[2]] = (char)constants[5];
      chars[constants[6]] = (char)constants[5];
      chars[constants[7]] = (char)constants[8];
      chars[constants[9]] = (char)constants[10];
      chars[constants[11]] = (char)constants[12];
      chars[constants[13]] = (char)constants[12];
      chars[constants[14]] = (char)constants[15];
      chars[constants[16]] = (char)constants[15];
      chars[constants[17]] = (char)constants[18];
      chars[constants[19]] = (char)constants[20];
      chars[constants[21]] = (char)constants[15];
      chars[constants[22]] = (char)constants[23];
      chars[constants[24]] = (char)constants[25];
      chars[constants[26]] = (char)constants[27];
      chars[constants[28]] = (char)constants[29];
      chars[constants[30]] = (char)constants[31];
      chars[constants[32]] = (char)constants[5];
      chars[constants[33]] = (char)constants[34];
      chars[constants[35]] = (char)constants[36];
      chars[constants[37]] = (char)constants[27];
      chars[constants[38]] = (char)constants[29];
      chars[constants[39]] = (char)constants[40];
      chars[constants[41]] = (char)constants[20];
      chars[constants[42]] = (char)constants[25];
      chars[constants[43]] = (char)constants[44];
      chars[constants[45]] = (char)constants[31];
      chars[constants[46]] = (char)constants[47];
      chars[constants[48]] = (char)constants[12];
      chars[constants[49]] = (char)constants[50];
      chars[constants[51]] = (char)constants[8];
      chars[constants[52]] = (char)constants[40];
      chars[constants[53]] = (char)constants[54];
      chars[constants[55]] = (char)constants[15];
      chars[constants[56]] = (char)constants[34];
      chars[constants[57]] = (char)constants[58];
      chars[constants[59]] = (char)constants[25];
      chars[constants[60]] = (char)constants[5];
      chars[constants[61]] = (char)constants[58];
      chars[constants[62]] = (char)constants[5];
      new String(chars);
   }
}
