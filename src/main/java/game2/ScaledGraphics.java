/*
 * Wraps a MIDP Graphics so that callers work in logical units. Drawing methods multiply positions
 * and sizes by the static scale before delegating, and getImageWidth/Height and getOffsetX/Y
 * divide device values back down. scale is fixed once in the static initializer from the decoded
 * constant table. The graphics field has to be set, through the one-argument constructor or
 * directly, before any drawing call; the no-argument constructor leaves it null.
 */
package game2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
   public Graphics graphics;
   public static int scale;
   private static String packedConstants;
   private static int[] constants;

   static {
      // unpackConstants reads the packedConstants that initStrings sets, and scale then comes from
      // that table.
      initStrings();
      unpackConstants();
      // The single factor that every drawing method multiplies by and every getter divides by.
      scale = constants[2];
      // assembles a string from the constant table; the result is discarded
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

   public ScaledGraphics(Graphics graphics) {
      this.graphics = graphics;
   }

   /**
    * Leaves graphics null, so drawing calls throw until the field is assigned.
    */
   public ScaledGraphics() {
   }

   public final void drawImage(Image image, int x, int y, int anchor) {
      // Only the position is scaled; the image is drawn at its own pixel size, and the anchor
      // passes through unchanged.
      x *= scale;
      y *= scale;
      this.graphics.drawImage(image, x, y, anchor);
   }

   // unpacks four chars per int constant
   private static void unpackConstants() {
      String packed = packedConstants;
      int count = packed.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   /**
    * Integer division truncates: with scale 2, a 25-pixel image reports 12.
    */
   public static int getImageHeight(Image image) {
      return image.getHeight() / scale;
   }

   public final void setColor(int color) {
      // Colors pass through unchanged; only geometry is scaled.
      this.graphics.setColor(color);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      x1 *= scale;
      y1 *= scale;
      x2 *= scale;
      y2 *= scale;
      this.graphics.drawLine(x1, y1, x2, y2);
   }

   public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor) {
      destX *= scale;
      destY *= scale;
      // Source coordinates are scaled too, so the source rectangle is given in logical units of an
      // image stored at scale times size; for example, srcX 8 at scale 3 reads device column 24.
      srcX *= scale;
      srcY *= scale;
      width *= scale;
      height *= scale;
      this.graphics.drawRegion(image, srcX, srcY, width, height, transform, destX, destY, anchor);
   }

   public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      // Arc sizes are scaled along with the rectangle, so rounded corners keep their logical
      // proportions.
      arcWidth *= scale;
      arcHeight *= scale;
      this.graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
   }

   public final void setClip(int x, int y, int width, int height) {
      // For example, at scale 2, setClip(5, 5, 100, 80) clips to device rectangle (10, 10, 200,
      // 160).
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.setClip(x, y, width, height);
   }

   public final void translate(int x, int y) {
      // MIDP translate adds to the current origin, so calls accumulate; getOffsetX/Y read that
      // total back in logical units.
      x *= scale;
      y *= scale;
      this.graphics.translate(x, y);
   }

   private static void initStrings() {
      packedConstants = decodeString(new byte[]{});
   }

   public static int getImageWidth(Image image) {
      return image.getWidth() / scale;
   }

   public final int getOffsetX() {
      // Divides the device translation; for example, translate(5, 0) at scale 2 moves the origin
      // by 10 device pixels, and this then returns 5.
      return this.graphics.getTranslateX() / scale;
   }

   public final int getOffsetY() {
      return this.graphics.getTranslateY() / scale;
   }

   // decodes an embedded string; returns an empty string when the trailing checksum does not match
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ (i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // the arc angles always come from the constant table, not from the last two arguments
   public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      // Only the bounding rectangle is scaled.
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.drawArc(x, y, width, height, constants[0], constants[1]);
   }

   public final void fillRect(int x, int y, int width, int height) {
      // Both the position and the size are multiplied, so a 1-unit rectangle covers scale by scale
      // device pixels.
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.fillRect(x, y, width, height);
   }

   public final void drawRect(int x, int y, int width, int height) {
      // The outline is drawn at device size; only the rectangle's corners are scaled.
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.drawRect(x, y, width, height);
   }

   public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      arcWidth *= scale;
      arcHeight *= scale;
      this.graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
   }
}
