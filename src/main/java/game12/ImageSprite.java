/*
 * Draws one cached image at a fixed screen position derived from a grid column and row. When the
 * class loads, a packed byte table is decoded into a string and split into ints. constants[0] acts
 * as the grid stride, constants[1] and constants[2] as x and y offsets, and constants[3] is passed
 * through to drawImage. render draws only while GameScreen.noImages is off and TileMap.imageCache
 * holds an entry under the decimal text of key.
 */
package game12;

import javax.microedition.lcdui.Image;

public final class ImageSprite
{
  public int key;
  private int screenX;
  private int screenY;
  private static String packedConstants;
  private static int[] constants;
  private static int guard;

  /**
   * The row term adds one extra stride, so if the stride were 16 and the y offset 4, row 0 would
   * land at y = 0*16 + 16 + 4 = 20, while column 0 lands at x = constants[1].
   */
  public ImageSprite(int column, int row)
  {
    this.screenX = (column * constants[0] + constants[1]);
    this.screenY = (row * constants[0] + constants[0] + constants[2]);
  }

  /**
   * Returns the cache entry for key, or null when nothing is cached, so key must be set before
   * rendering.
   */
  private Object findImage() {
    if (guard != guard) {
      int i = guard;
    }
    Object image;
    if ((image = TileMap.imageCache.get(String.valueOf(this.key))) != null) {
      return image;
    }
    return null;
  }

  public final void render(Canvas2D canvas)
  {
    if (guard != guard) {
      int i = guard;
    }
    // findImage runs twice, once to test for an entry and once to fetch it for the cast and draw.
    if ((!GameScreen.noImages) && (findImage() != null))
      canvas.drawImage((Image)findImage(), this.screenX, this.screenY, constants[3]);
  }

  private static void initPackedConstants() {
    if (guard != guard) {
      int i = guard;
    }
    packedConstants = decode(new byte[] {});
  }

  // The last two bytes hold a checksum of the decoded text.
  private static String decode(byte[] data) { if (guard != guard) {
      int i = guard;
    }
    // j excludes the two trailing checksum bytes from the payload.
    int j = data.length - 2;
    byte[] decoded = new byte[j];
    byte[] key = {};

    for (int m = 0; m < j; m++) {
      decoded[m] = (byte)(((data[m] & 0xFF ^ m * 13 & 0xFF ^ key[(m * 7 + 3 & 0xF)] & 0xFF) - (key[(m & 0xF)] & 0xFF) & 0xFF));
    }

    int k = 0;
    for (int m = 0; m < j; m++) {
      k = k * 31 + (decoded[m] & 0xFF) & 0xFFFF;
    }
    int n = (data[j] & 0xFF) << 8 | data[(j + 1)] & 0xFF;
    if (k != n) {
      return "";
    }
    try { return new String(decoded, 0, j, "UTF-8"); } catch (Exception e) {
    }
    return "";
  }

  // Each constant is packed into four characters of the decoded string.
  private static void unpackConstants() {
    if (guard != guard) {
      int i = guard;
    }
    String str = packedConstants;
    // Characters past the last full group of four are dropped.
    constants = new int[str.length() / 4];
    for (int j = 0; j < constants.length; j++)
      constants[j] = (str.charAt(j * 4 + 0) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
  }

  /**
   * unpackConstants reads packedConstants, so decoding must run first, and both must finish before
   * any constructor or render reads constants.
   */
  static
  {
    initPackedConstants();
    unpackConstants();
  }
}
