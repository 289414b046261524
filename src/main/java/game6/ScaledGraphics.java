/*
 * Wraps a device Graphics so callers draw in logical units: each drawing call multiplies positions
 * and sizes by the static scale before delegating, and each getter divides device values by it.
 * Color, transform and anchor values pass through unchanged. Static setup decodes stringData,
 * unpacks it into intData and takes scale from that table; every scaled call depends on it, and
 * GameScreen3 also reads scale for its cell width.
 */
package game6;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
  private static int opaqueFlag;

  /**
   * Left null by the no-argument constructor; any drawing call on such an instance throws
   * NullPointerException.
   */
  public Graphics graphics;
  /**
   * Logical-to-device multiplier, also used as a divisor, so it must be non-zero.
   */
  public static int scale;
  private static String stringData;
  private static int[] intData;

  public ScaledGraphics(Graphics g) { this.graphics = g; }
  public ScaledGraphics() {}

  /**
   * With scale 2, a request at (10, 5) draws at device (20, 10).
   */
  public final void drawImage(Image img, int x, int y, int anchor) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    x = x * ScaledGraphics.scale;
    y = y * ScaledGraphics.scale;
    this.graphics.drawImage(img, x, y, anchor);
  }

  // Unpacks four chars of stringData into each int
  private static void initIntTable() {
    // Same packing as in GameScreen3: four characters per int, most significant first, trailing
    // characters ignored.
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    String s = stringData;
    int n = s.length() / 4;
    intData = new int[n];
    int i = 0;
    while (i < n) {
      intData[i] = (s.charAt(i * 4) << 24)
                 | (s.charAt(i * 4 + 1) << 16)
                 | (s.charAt(i * 4 + 2) << 8)
                 |  s.charAt(i * 4 + 3);
      i++;
    }
  }

  /**
   * Integer division truncates; a 45-pixel image at scale 2 reports 22.
   */
  public static int imageHeight(Image img) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    return img.getHeight() / ScaledGraphics.scale;
  }

  public final void setColor(int color) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    this.graphics.setColor(color);
  }

  public final void drawLine(int x1, int y1, int x2, int y2) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    x1 = x1 * ScaledGraphics.scale;
    y1 = y1 * ScaledGraphics.scale;
    x2 = x2 * ScaledGraphics.scale;
    y2 = y2 * ScaledGraphics.scale;
    this.graphics.drawLine(x1, y1, x2, y2);
  }

  /**
   * The source rectangle is scaled too, since the image is held at device resolution.
   */
  public final void drawRegion(Image img, int x_src, int y_src, int w, int h, int transform, int x_dest, int y_dest, int anchor) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    x_dest = x_dest * ScaledGraphics.scale;
    y_dest = y_dest * ScaledGraphics.scale;
    x_src = x_src * ScaledGraphics.scale;
    y_src = y_src * ScaledGraphics.scale;
    w = w * ScaledGraphics.scale;
    h = h * ScaledGraphics.scale;
    this.graphics.drawRegion(img, x_src, y_src, w, h, transform, x_dest, y_dest, anchor);
  }

  /**
   * Corner arc sizes scale with the rectangle so the rounding keeps its proportion.
   */
  public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    x = x * ScaledGraphics.scale;
    y = y * ScaledGraphics.scale;
    w = w * ScaledGraphics.scale;
    h = h * ScaledGraphics.scale;
    arcW = arcW * ScaledGraphics.scale;
    arcH = arcH * ScaledGraphics.scale;
    this.graphics.fillRoundRect(x, y, w, h, arcW, arcH);
  }

  /**
   * Scales the clip like any drawing call, so GameScreen3's screen-sized clip covers the scaled
   * screen.
   */
  public final void setClip(int x, int y, int w, int h) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    x = x * ScaledGraphics.scale;
    y = y * ScaledGraphics.scale;
    w = w * ScaledGraphics.scale;
    h = h * ScaledGraphics.scale;
    this.graphics.setClip(x, y, w, h);
  }

  /**
   * Translation is stored in device pixels; getOriginX and getOriginY divide it back.
   */
  public final void translate(int deltaX, int deltaY) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    deltaX = deltaX * ScaledGraphics.scale;
    deltaY = deltaY * ScaledGraphics.scale;
    this.graphics.translate(deltaX, deltaY);
  }

  /**
   * Must run before initIntTable, which reads stringData.
   */
  private static void initStringData() {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    byte[] raw = new byte[] {};
    stringData = decodeString(raw);
  }

  public static int imageWidth(Image img) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    return img.getWidth() / ScaledGraphics.scale;
  }

  /**
   * Truncates when the device translation is not a multiple of scale.
   */
  public final int getOriginX() {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    return this.graphics.getTranslateX() / ScaledGraphics.scale;
  }

  public final int getOriginY() {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    return this.graphics.getTranslateY() / ScaledGraphics.scale;
  }

  // XOR and subtraction string decoder with a 16-bit checksum
  private static String decodeString(byte[] raw) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    // The last two bytes are the big-endian checksum; inputs shorter than two bytes fail with a
    // negative array size.
    int len = raw.length - 2;
    byte[] key = new byte[] {};
    byte[] buf = new byte[len];
    for (int i = 0; i < len; i++) {
      int v = raw[i] & 0xFF;
      int k1 = (i * 13) & 0xFF;
      int k2 = key[(i * 7 + 3) & 15] & 0xFF;
      v = v ^ k1;
      v = v ^ k2;
      v = (v - (key[i & 15] & 0xFF)) & 0xFF;
      buf[i] = (byte) v;
    }
    // Same 16-bit rolling hash as GameScreen3: h = h*31 + byte, so bytes 1, 2 give 33.
    int h = 0;
    for (int i = 0; i < len; i++) {
      h = (h * 31 + (buf[i] & 0xFF)) & 0xFFFF;
    }
    int expected = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
    // A checksum mismatch or failed UTF-8 conversion yields an empty string rather than an
    // exception.
    if (h != expected) return "";
    try {
      return new String(buf, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  public final void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    x = x * ScaledGraphics.scale;
    y = y * ScaledGraphics.scale;
    w = w * ScaledGraphics.scale;
    h = h * ScaledGraphics.scale;
    startAngle = ScaledGraphics.intData[0];
    arcAngle = ScaledGraphics.intData[1];
    this.graphics.drawArc(x, y, w, h, startAngle, arcAngle);
  }

  /**
   * Filled and outlined rectangles scale origin and size alike, so edges land on multiples of
   * scale.
   */
  public final void fillRect(int x, int y, int w, int h) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    x = x * ScaledGraphics.scale;
    y = y * ScaledGraphics.scale;
    w = w * ScaledGraphics.scale;
    h = h * ScaledGraphics.scale;
    this.graphics.fillRect(x, y, w, h);
  }

  public final void drawRect(int x, int y, int w, int h) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    x = x * ScaledGraphics.scale;
    y = y * ScaledGraphics.scale;
    w = w * ScaledGraphics.scale;
    h = h * ScaledGraphics.scale;
    this.graphics.drawRect(x, y, w, h);
  }

  /**
   * As with fillRoundRect, the arc sizes are scaled together with the box.
   */
  public final void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    x = x * ScaledGraphics.scale;
    y = y * ScaledGraphics.scale;
    w = w * ScaledGraphics.scale;
    h = h * ScaledGraphics.scale;
    arcW = arcW * ScaledGraphics.scale;
    arcH = arcH * ScaledGraphics.scale;
    this.graphics.drawRoundRect(x, y, w, h, arcW, arcH);
  }

  static {
    // Order matters: stringData, then intData, then scale, since each step reads the one before.
    initStringData();
    initIntTable();

    // scale is set here, so no scaled drawing can happen before this class's static setup
    // finishes.
    ScaledGraphics.scale = ScaledGraphics.intData[2];

    // Each assignment below uses a table entry as an index, so each must be below intData[3] or
    // class setup fails with ArrayIndexOutOfBoundsException.
    char[] chars = new char[ScaledGraphics.intData[3]];
    chars[ScaledGraphics.intData[0]] = (char) ScaledGraphics.intData[4];
    chars[ScaledGraphics.intData[2]] = (char) ScaledGraphics.intData[5];
    chars[ScaledGraphics.intData[6]] = (char) ScaledGraphics.intData[5];
    chars[ScaledGraphics.intData[7]] = (char) ScaledGraphics.intData[8];
    chars[ScaledGraphics.intData[9]] = (char) ScaledGraphics.intData[10];
    chars[ScaledGraphics.intData[11]] = (char) ScaledGraphics.intData[12];
    chars[ScaledGraphics.intData[13]] = (char) ScaledGraphics.intData[12];
    chars[ScaledGraphics.intData[14]] = (char) ScaledGraphics.intData[15];
    chars[ScaledGraphics.intData[16]] = (char) ScaledGraphics.intData[15];
    chars[ScaledGraphics.intData[17]] = (char) ScaledGraphics.intData[18];
    chars[ScaledGraphics.intData[19]] = (char) ScaledGraphics.intData[20];
    chars[ScaledGraphics.intData[21]] = (char) ScaledGraphics.intData[15];
    chars[ScaledGraphics.intData[22]] = (char) ScaledGraphics.intData[23];
    chars[ScaledGraphics.intData[24]] = (char) ScaledGraphics.intData[25];
    chars[ScaledGraphics.intData[26]] = (char) ScaledGraphics.intData[27];
    chars[ScaledGraphics.intData[28]] = (char) ScaledGraphics.intData[29];
    chars[ScaledGraphics.intData[30]] = (char) ScaledGraphics.intData[31];
    chars[ScaledGraphics.intData[32]] = (char) ScaledGraphics.intData[5];
    chars[ScaledGraphics.intData[33]] = (char) ScaledGraphics.intData[34];
    chars[ScaledGraphics.intData[35]] = (char) ScaledGraphics.intData[36];
    chars[ScaledGraphics.intData[37]] = (char) ScaledGraphics.intData[27];
    chars[ScaledGraphics.intData[38]] = (char) ScaledGraphics.intData[29];
    chars[ScaledGraphics.intData[39]] = (char) ScaledGraphics.intData[40];
    chars[ScaledGraphics.intData[41]] = (char) ScaledGraphics.intData[20];
    chars[ScaledGraphics.intData[42]] = (char) ScaledGraphics.intData[25];
    chars[ScaledGraphics.intData[43]] = (char) ScaledGraphics.intData[44];
    chars[ScaledGraphics.intData[45]] = (char) ScaledGraphics.intData[31];
    chars[ScaledGraphics.intData[46]] = (char) ScaledGraphics.intData[47];
    chars[ScaledGraphics.intData[48]] = (char) ScaledGraphics.intData[12];
    chars[ScaledGraphics.intData[49]] = (char) ScaledGraphics.intData[50];
    chars[ScaledGraphics.intData[51]] = (char) ScaledGraphics.intData[8];
    chars[ScaledGraphics.intData[52]] = (char) ScaledGraphics.intData[40];
    chars[ScaledGraphics.intData[53]] = (char) ScaledGraphics.intData[54];
    chars[ScaledGraphics.intData[55]] = (char) ScaledGraphics.intData[15];
    chars[ScaledGraphics.intData[56]] = (char) ScaledGraphics.intData[34];
    chars[ScaledGraphics.intData[57]] = (char) ScaledGraphics.intData[58];
    chars[ScaledGraphics.intData[59]] = (char) ScaledGraphics.intData[25];
    chars[ScaledGraphics.intData[60]] = (char) ScaledGraphics.intData[5];
    chars[ScaledGraphics.intData[61]] = (char) ScaledGraphics.intData[58];
    chars[ScaledGraphics.intData[62]] = (char) ScaledGraphics.intData[5];
    new String(chars);
  }
}
