/*
 * Wraps a MIDP Graphics so callers draw in unscaled units. Positions and sizes are multiplied by
 * the static scale before they reach the Graphics, while translation offsets and image sizes read
 * back are divided by it. scale is set from numberTable during class loading and shared by every
 * instance. The graphics field must be set, through the one-argument constructor or directly,
 * before any drawing call.
 */
package game11;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
  public Graphics graphics;
  /**
   * GameScreen also reads this for itemWidth; if it were zero, the dividing getters would throw
   * ArithmeticException.
   */
  public static int scale;

  private static String encodedText;
  private static int[] numberTable;
  private static int opaqueFlag;

  static {
    // initText must come before initNumbers, which unpacks encodedText; scale is then table entry
    // 2.
    initText();
    initNumbers();

    scale = numberTable[2];

    // Builds a string from the number table that is never used
    char[] chars = new char[numberTable[3]];
    // Table values serve both as indices into an array of length numberTable[3] and as char codes;
    // an index at or past that length throws during class loading.
    chars[numberTable[0]] = (char) numberTable[4];
    chars[numberTable[2]] = (char) numberTable[5];
    chars[numberTable[6]] = (char) numberTable[5];
    chars[numberTable[7]] = (char) numberTable[8];
    chars[numberTable[9]] = (char) numberTable[10];
    chars[numberTable[11]] = (char) numberTable[12];
    chars[numberTable[13]] = (char) numberTable[12];
    chars[numberTable[14]] = (char) numberTable[15];
    chars[numberTable[16]] = (char) numberTable[15];
    chars[numberTable[17]] = (char) numberTable[18];
    chars[numberTable[19]] = (char) numberTable[20];
    chars[numberTable[21]] = (char) numberTable[15];
    chars[numberTable[22]] = (char) numberTable[23];
    chars[numberTable[24]] = (char) numberTable[25];
    chars[numberTable[26]] = (char) numberTable[27];
    chars[numberTable[28]] = (char) numberTable[29];
    chars[numberTable[30]] = (char) numberTable[31];
    chars[numberTable[32]] = (char) numberTable[5];
    chars[numberTable[33]] = (char) numberTable[34];
    chars[numberTable[35]] = (char) numberTable[36];
    chars[numberTable[37]] = (char) numberTable[27];
    chars[numberTable[38]] = (char) numberTable[29];
    chars[numberTable[39]] = (char) numberTable[40];
    chars[numberTable[41]] = (char) numberTable[20];
    chars[numberTable[42]] = (char) numberTable[25];
    chars[numberTable[43]] = (char) numberTable[44];
    chars[numberTable[45]] = (char) numberTable[31];
    chars[numberTable[46]] = (char) numberTable[47];
    chars[numberTable[48]] = (char) numberTable[12];
    chars[numberTable[49]] = (char) numberTable[50];
    chars[numberTable[51]] = (char) numberTable[8];
    chars[numberTable[52]] = (char) numberTable[40];
    chars[numberTable[53]] = (char) numberTable[54];
    chars[numberTable[55]] = (char) numberTable[15];
    chars[numberTable[56]] = (char) numberTable[34];
    chars[numberTable[57]] = (char) numberTable[58];
    chars[numberTable[59]] = (char) numberTable[25];
    chars[numberTable[60]] = (char) numberTable[5];
    chars[numberTable[61]] = (char) numberTable[58];
    chars[numberTable[62]] = (char) numberTable[5];

    new String(chars);
  }

  public ScaledGraphics(Graphics g) {
    graphics = g;
  }

  /**
   * Leaves graphics null; every drawing method dereferences it, so it must be assigned first.
   */
  public ScaledGraphics() {
  }

  public final void drawImage(Image image, int x, int y, int anchor) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // Only the position is scaled and the image keeps its own pixel size; for example, x = 10 at
    // scale 2 lands at device x 20.
    x *= scale;
    y *= scale;
    graphics.drawImage(image, x, y, anchor);
  }

  // Unpacks four chars of the decoded text into each int of the number table
  private static void initNumbers() {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    String s = encodedText;
    int count = s.length() / 4;
    numberTable = new int[count];
    for (int k = 0; k < count; k++) {
      numberTable[k] = s.charAt(k * 4) << 24
          | s.charAt(k * 4 + 1) << 16
          | s.charAt(k * 4 + 2) << 8
          | s.charAt(k * 4 + 3);
    }
  }

  public static int getImageHeight(Image image) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // Integer division truncates, so a 15-pixel-tall image at scale 2 reports 7.
    return image.getHeight() / scale;
  }

  public final void setColor(int color) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    graphics.setColor(color);
  }

  public final void drawLine(int x, int y, int y2, int y3) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // Both endpoints are scaled; the third and fourth parameters are the second point's x and y.
    x *= scale;
    y *= scale;
    y2 *= scale;
    y3 *= scale;
    graphics.drawLine(x, y, y2, y3);
  }

  public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform,
      int x, int y, int anchor) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // The source rectangle is scaled along with the destination, so callers give both in unscaled
    // units; transform and anchor pass through unchanged.
    x *= scale;
    y *= scale;
    srcX *= scale;
    srcY *= scale;
    width *= scale;
    height *= scale;
    graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
  }

  public final void fillRoundRect(int x, int y, int x2, int y2, int x3, int y3) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // Arc width and height scale with the rectangle, so the corners keep their proportion.
    x *= scale;
    y *= scale;
    x2 *= scale;
    y2 *= scale;
    x3 *= scale;
    y3 *= scale;
    graphics.fillRoundRect(x, y, x2, y2, x3, y3);
  }

  public final void setClip(int x, int y, int x2, int y2) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // Width and height scale along with the origin.
    x *= scale;
    y *= scale;
    x2 *= scale;
    y2 *= scale;
    graphics.setClip(x, y, x2, y2);
  }

  public final void translate(int x, int y) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // MIDP translate adds to the current origin, so scaled offsets accumulate across calls.
    x *= scale;
    y *= scale;
    graphics.translate(x, y);
  }

  private static void initText() {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // A failed checksum leaves encodedText empty.
    encodedText = decodeText(new byte[] {});
  }

  public static int getImageWidth(Image image) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    return image.getWidth() / scale;
  }

  public final int getTranslateX() {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // Integer division truncates, so a device offset of 5 at scale 2 reads as 2.
    return graphics.getTranslateX() / scale;
  }

  public final int getTranslateY() {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    return graphics.getTranslateY() / scale;
  }

  // Decodes the payload with the key and checks the trailing two-byte checksum
  private static String decodeText(byte[] data) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    int len = data.length - 2;
    byte[] buf = new byte[len];
    byte[] key = new byte[] {};
    for (int k = 0; k < len; k++) {
      buf[k] = (byte) ((data[k] & 0xff
              ^ k * 13 & 0xff
              ^ key[k * 7 + 3 & 0xf] & 0xff)
          - (key[k & 0xf] & 0xff) & 0xff);
    }

    int sum = 0;
    for (int m = 0; m < len; m++) {
      sum = sum * 31 + (buf[m] & 0xff) & 65535;
    }

    int checksum = (data[len] & 0xff) << 8 | data[len + 1] & 0xff;
    if (sum != checksum) {
      return "";
    } else {
      try {
        return new String(buf, 0, len, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }

  public final void drawArc(int x, int y, int y2, int y3, int y4, int angle) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    x *= scale;
    y *= scale;
    y2 *= scale;
    y3 *= scale;
    // Only the bounding box is scaled; the start and arc angles sent to Graphics come from
    // numberTable[0] and numberTable[1].
    graphics.drawArc(x, y, y2, y3, numberTable[0], numberTable[1]);
  }

  public final void fillRect(int x, int y, int x2, int y2) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    x *= scale;
    y *= scale;
    x2 *= scale;
    y2 *= scale;
    // All four values, origin and size, are scaled.
    graphics.fillRect(x, y, x2, y2);
  }

  public final void drawRect(int x, int y, int x2, int y2) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    x *= scale;
    y *= scale;
    x2 *= scale;
    y2 *= scale;
    graphics.drawRect(x, y, x2, y2);
  }

  public final void drawRoundRect(int x, int y, int y2, int y3, int y4, int y5) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // The arc sizes are scaled too, matching fillRoundRect.
    x *= scale;
    y *= scale;
    y2 *= scale;
    y3 *= scale;
    y4 *= scale;
    y5 *= scale;
    graphics.drawRoundRect(x, y, y2, y3, y4, y5);
  }
}
