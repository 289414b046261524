package game14;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scaling Graphics wrapper.
 *
 * <p>This class intercepts drawing operations and multiplies coordinates
 * and dimensions by the current {@link #scale} factor before forwarding them
 * to the wrapped {@link javax.microedition.lcdui.Graphics}
 * instance. The scale factor is read from the decoded integer constant table
 * at class-load time.</p>
 *
 * <p>Two helper methods — {@link #getImageWidth(Image)} and
 * {@link #getImageHeight(Image)} — return logical image dimensions by applying
 * the inverse of {@link #scale} to the actual pixel size. Use these when
 * calculating layout positions outside of the drawing methods.</p>
 *
 * <p>All integer constants used internally are stored in an encoded lookup
 * table and decoded at class initialisation.</p>
 */
public final class Painter {
  /** Wrapped graphics context. */
  public Graphics graphics;

  /**
   * Creates a {@code Painter} instance.
   *
   * @param graphics the graphics
   */
  public Painter(Graphics graphics) {
    this.graphics = graphics;
  }

  /**
   * Creates a {@code Painter} without a graphics context.
   */
  public Painter() {
  }

  /** Guard value; only ever compared with itself. */
  private static int clinit;
  /** Encoded integer table; decoded by {@link #initInts()}. */
  private static String str;
  /** Integer constant lookup table; decoded from {@link #str} at class init. */
  private static int[] ar;
  /** Logical-to-physical pixel scale factor. */
  public static int scale;
  static {
    initString();
    initInts();

    scale = ar[2];

    char[] chars = new char[ar[3]];
    chars[ar[0]] = (char)ar[4];
    chars[ar[2]] = (char)ar[5];
    chars[ar[6]] = (char)ar[5];
    chars[ar[7]] = (char)ar[8];
    chars[ar[9]] = (char)ar[10];
    chars[ar[11]] = (char)ar[12];
    chars[ar[13]] = (char)ar[12];
    chars[ar[14]] = (char)ar[15];
    chars[ar[16]] = (char)ar[15];
    chars[ar[17]] = (char)ar[18];
    chars[ar[19]] = (char)ar[20];
    chars[ar[21]] = (char)ar[15];
    chars[ar[22]] = (char)ar[23];
    chars[ar[24]] = (char)ar[25];
    chars[ar[26]] = (char)ar[27];
    chars[ar[28]] = (char)ar[29];
    chars[ar[30]] = (char)ar[31];
    chars[ar[32]] = (char)ar[5];
    chars[ar[33]] = (char)ar[34];
    chars[ar[35]] = (char)ar[36];
    chars[ar[37]] = (char)ar[27];
    chars[ar[38]] = (char)ar[29];
    chars[ar[39]] = (char)ar[40];
    chars[ar[41]] = (char)ar[20];
    chars[ar[42]] = (char)ar[25];
    chars[ar[43]] = (char)ar[44];
    chars[ar[45]] = (char)ar[31];
    chars[ar[46]] = (char)ar[47];
    chars[ar[48]] = (char)ar[12];
    chars[ar[49]] = (char)ar[50];
    chars[ar[51]] = (char)ar[8];
    chars[ar[52]] = (char)ar[40];
    chars[ar[53]] = (char)ar[54];
    chars[ar[55]] = (char)ar[15];
    chars[ar[56]] = (char)ar[34];
    chars[ar[57]] = (char)ar[58];
    chars[ar[59]] = (char)ar[25];
    chars[ar[60]] = (char)ar[5];
    chars[ar[61]] = (char)ar[58];
    chars[ar[62]] = (char)ar[5];

    // The built string is not kept.
    new String(chars);


  }
  /**
   * Draws the full scaled image at the specified position.
   *
   * <p>The source image is drawn at {@code (destX * scale, destY * scale)}
   * without cropping; use {@link #drawRegion} for sub-regions.</p>
   *
   * @param img   the source image
   * @param destX logical destination X coordinate
   * @param destY logical destination Y coordinate
   * @param anchor anchor point flags (e.g. {@link Graphics#TOP} | {@link Graphics#LEFT})
   */
  public final void drawImage(Image img, int destX, int destY, int anchor) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int x = destX * scale;
    int y = destY * scale;

    graphics.drawImage(img, x, y, anchor);

  }
  /**
   * Returns the scaled width of an image in logical units.
   *
   * <p>Divides the actual image pixel width by {@link #scale}. Use this when
   * laying out content that must be resolution-independent.</p>
   *
   * @param img the image to measure
   * @return logical width in pixels
   */
  public static int getImageWidth(Image img) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int w = img.getWidth();

    return w / scale;

  }
  /**
   * Returns the scaled height of an image in logical units.
   *
   * <p>Divides the actual image pixel height by {@link #scale}.</p>
   *
   * @param img the image to measure
   * @return logical height in pixels
   */
  public static int getImageHeight(Image img) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int h = img.getHeight();

    return h / scale;

  }
  /**
   * Sets the current drawing colour.
   *
   * @param color the colour as a 24-bit {@literal (RGB)} integer
   */
  public final void setColor(int color) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    graphics.setColor(color);

  }
  /**
   * Draws a scaled line from {@code (x1, y1)} to {@code (x2, y2)}.
   *
   * @param x1 start X in logical units
   * @param y1 start Y in logical units
   * @param x2 end X in logical units
   * @param y2 end Y in logical units
   */
  public final void drawLine(int x1, int y1, int x2, int y2) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int x1_px = x1 * scale;
    int y1_px = y1 * scale;
    int x2_px = x2 * scale;
    int y2_px = y2 * scale;

    graphics.drawLine(x1_px, y1_px, x2_px, y2_px);

  }
  /**
   * Draws a scaled region of a source image with a transform applied.
   *
   * <p>Source coordinates are multiplied by {@link #scale} along with the
   * destination coordinates and the region dimensions. The
   * {@code transform} parameter accepts any of the
   * {@code Sprite} {@literal TRANS_*} constants.</p>
   *
   * @param img       the source image
   * @param srcX      left edge of the source region in logical units
   * @param srcY      top edge of the source region in logical units
   * @param width     width of the source region in logical units
   * @param height    height of the source region in logical units
   * @param transform a {@code TRANS_*} constant from {@code Sprite}
   * @param destX     logical destination X
   * @param destY     logical destination Y
   * @param anchor    anchor point flags
   */
  public final void drawRegion(Image img, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int x = destX * scale;
    int y = destY * scale;
    int sx = srcX * scale;
    int sy = srcY * scale;
    int w = width * scale;
    int h = height * scale;

    graphics.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);

  }
  /**
   * Fills a scaled rounded rectangle.
   *
   * <p>All parameters are in logical units and are multiplied by
   * {@link #scale} before forwarding to the real graphics.</p>
   *
   * @param x      left edge
   * @param y      top edge
   * @param width  total width including corners
   * @param height total height including corners
   * @param arcW   arc width (diameter of the corner ellipse)
   * @param arcH   arc height (diameter of the corner ellipse)
   */
  public final void fillRoundRect(int x, int y, int width, int height, int arcW, int arcH) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int x1 = x * scale;
    int y1 = y * scale;
    int w = width * scale;
    int h = height * scale;
    int aw = arcW * scale;
    int ah = arcH * scale;

    graphics.fillRoundRect(x1, y1, w, h, aw, ah);

  }
  /**
   * Sets the clip rectangle for subsequent drawing operations.
   *
   * <p>Coordinates are scaled to physical pixels before forwarding so that
   * clipping aligns with the scaled drawing operations.</p>
   *
   * @param x      left edge of the clip region in logical units
   * @param y      top edge of the clip region in logical units
   * @param width  width of the clip region in logical units
   * @param height height of the clip region in logical units
   */
  public final void setClip(int x, int y, int width, int height) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int x1 = x * scale;
    int y1 = y * scale;
    int w = width * scale;
    int h = height * scale;

    graphics.setClip(x1, y1, w, h);

  }
  /**
   * Translates the current drawing origin by the given logical offset.
   *
   * <p>The offset is multiplied by {@link #scale} before forwarding so that
   * subsequent drawing operations are shifted by the correct number of
   * physical pixels.</p>
   *
   * @param dx horizontal shift in logical units
   * @param dy vertical shift in logical units
   */
  public final void translate(int dx, int dy) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int x = dx * scale;
    int y = dy * scale;

    graphics.translate(x, y);

  }
  /**
   * Decodes the encoded payload into {@link #str}.
   */
  private static void initString() {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    str = decodeString(new byte[]{  });
  }
  /**
   * Populates the integer constant array used by all methods.
   *
   * <p>Parses {@link #str} in groups of 4 characters, each group encoding a
   * big-endian 32-bit integer.</p>
   */
  private static void initInts() {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    String s = str;
    int numInts = s.length() / 4;
    ar = new int[numInts];
    for (int i = 0; i < numInts; i++) {
      ar[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
    }

  }
  /**
   * Returns the current X translation offset in logical units.
   *
   * <p>Reads {@link Graphics#getTranslateX()} (expressed in physical pixels)
   * and divides by {@link #scale} to convert back to logical units.</p>
   *
   * @return horizontal translation offset in logical pixels
   */
  public final int getOffsetX() {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    return graphics.getTranslateX() / scale;

  }
  /**
   * Returns the current Y translation offset in logical units.
   *
   * <p>Reads {@link Graphics#getTranslateY()} (expressed in physical pixels)
   * and divides by {@link #scale} to convert back to logical units.</p>
   *
   * @return vertical translation offset in logical pixels
   */
  public final int getOffsetY() {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    return graphics.getTranslateY() / scale;

  }
  /**
   * Decodes an encoded byte array to a string.
   *
   * <p>Algorithm:</p>
   * <ol>
   *   <li>The last two bytes of {@code encoded} contain a big-endian 16-bit checksum.</li>
   *   <li>For each byte at index {@code i}: XOR with {@code i × 13} and then
   *       XOR with {@code KEY[(i × 7 + 3) & 0xF]}, then subtract
   *       {@code KEY[i & 0xF]} (all modulo 256).</li>
   *   <li>Verify the checksum {@code cs = Σ(cs × 31 + decoded[i])} (16-bit);
   *       return {@code ""} if it does not match.</li>
   *   <li>Decode the remaining bytes as UTF-8 and return the string.</li>
   * </ol>
   *
   * @param encoded encoded byte array with a 2-byte checksum appended
   * @return the decoded string, or {@code ""} on checksum failure
   */
  private static String decodeString(byte[] encoded) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int l = encoded.length - 2;
    byte[] data = new byte[l];
    byte KEY[] = {  };

    for (int i = 0; i < l; i++) {
      data[i] = (byte)((((encoded[i] & 0xFF ^ i * 13 & 0xFF) ^ KEY[(i * 7 + 3) & 0x0F] & 0xFF) - KEY[i & 0x0F] & 0xFF) & 0xFF);
    }

    int cs = 0;
    for (int i = 0; i < l; i++) {
      cs = cs * 31 + (data[i] & 0xFF) & 0xFFFF;
    }

    if (cs != (((encoded[l] & 0xFF) << 8) | (encoded[l + 1] & 0xFF)))
      return "";

    try {
      return new String(data, 0, l, "UTF-8");
    } catch (Exception e) {
      return "";
    }

  }
  /**
   * Draws a scaled arc.
   *
   * <p>The spatial parameters are multiplied by {@link #scale}. The angle
   * parameters are ignored; the start and sweep angles are read from the
   * integer constant array ({@link #ar}, indices 0 and 1).</p>
   *
   * @param x          left edge of the bounding rectangle
   * @param y          top edge of the bounding rectangle
   * @param width      width of the bounding rectangle in logical units
   * @param height     height of the bounding rectangle in logical units
   * @param startAngle ignored
   * @param arcAngle   ignored
   */
  public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int x1 = x * scale;
    int y1 = y * scale;
    int w = width * scale;
    int h = height * scale;

    graphics.drawArc(x1, y1, w, h, ar[0], ar[1]);

  }
  /**
   * Fills a scaled rectangle with the current colour.
   *
   * @param x      left edge in logical units
   * @param y      top edge in logical units
   * @param width  width in logical units
   * @param height height in logical units
   */
  public final void fillRect(int x, int y, int width, int height) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int x1 = x * scale;
    int y1 = y * scale;
    int w = width * scale;
    int h = height * scale;

    graphics.fillRect(x1, y1, w, h);

  }
  /**
   * Draws the outline of a scaled rectangle.
   *
   * <p>All parameters are multiplied by {@link #scale} before forwarding.</p>
   *
   * @param x      left edge in logical units
   * @param y      top edge in logical units
   * @param width  width in logical units
   * @param height height in logical units
   */
  public final void drawRect(int x, int y, int width, int height) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int x1 = x * scale;
    int y1 = y * scale;
    int w = width * scale;
    int h = height * scale;

    graphics.drawRect(x1, y1, w, h);

  }
  /**
   * Draws the outline of a scaled rounded rectangle.
   *
   * <p>All parameters are multiplied by {@link #scale} before forwarding.</p>
   *
   * @param x      left edge in logical units
   * @param y      top edge in logical units
   * @param width  total width including corners
   * @param height total height including corners
   * @param arcW   arc width (diameter of the corner ellipse)
   * @param arcH   arc height (diameter of the corner ellipse)
   */
  public final void drawRoundRect(int x, int y, int width, int height, int arcW, int arcH) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int x1 = x * scale;
    int y1 = y * scale;
    int w = width * scale;
    int h = height * scale;
    int aw = arcW * scale;
    int ah = arcH * scale;

    graphics.drawRoundRect(x1, y1, w, h, aw, ah);

  }
}
