/*
 * Splits an image into horizontal strips tileHeight pixels tall and draws one strip at a time
 * through ScaledGraphics. The constructor precomputes the top offset of each strip. drawRow then
 * copies a tileWidth by tileHeight region whose left edge is intTable[0]. The static initializer
 * must fill tableSource and intTable before any instance is built, because both the constructor
 * loop and drawRow read intTable[0].
 */
package game23;

import javax.microedition.lcdui.Image;

public final class TiledImage
{
  private Image image;
  private int tileWidth;
  private int tileHeight;
  private int rowCount;
  private int imageHeight;
  /**
   * Top pixel row of each strip, equal to index times tileHeight; for example, tileHeight 16 gives
   * 0, 16, 32.
   */
  private int[] rowOffsets;
  private static int[] intTable;
  private static String tableSource;
  private static int opaqueInt;
  /**
   * Rebuilds the payload bytes and checks a 16-bit h*31+b hash against the last two input bytes. A
   * mismatch or a UTF-8 failure returns an empty string.
   */
  private static String decryptString(byte[] encData)
  {
    if (opaqueInt != opaqueInt) {
      int copy = opaqueInt;
    }
    int payloadLen = encData.length - 2;
    byte[] data = new byte[payloadLen];
    byte[] key = {};
    for (int i = 0; i < payloadLen; i++) {
      data[i] = (byte) (((encData[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < payloadLen; i++) {
      checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
    }
    int expectedChecksum = ((encData[payloadLen] & 0xFF) << 8) | (encData[payloadLen + 1] & 0xFF);
    if (checksum != expectedChecksum) {
      return "";
    }
    try {
      return new String(data, 0, payloadLen, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
  
  /**
   * initStrings must run first, because initIntTable packs the tableSource string that it sets.
   */
  static
  {
    initStrings();
    initIntTable();
  }

  public TiledImage(Image image, int tileWidth, int tileHeight)
  {
    this.image = image;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    this.imageHeight = image.getHeight();
    // Integer division drops a partial strip at the bottom: a 50-pixel image with tileHeight 16
    // gives 3 rows and leaves 2 pixels unused.
    this.rowCount = (this.imageHeight / tileHeight);
    this.rowOffsets = new int[this.rowCount];
    // The loop starts at intTable[0]; entries below that index keep the array default of zero.
    for (int i = intTable[0]; i < this.rowCount; i++) {
      this.rowOffsets[i] = (i * tileHeight);
    }
  }
  
  private static void initStrings()
  {
    if (opaqueInt != opaqueInt) {
      int copy = opaqueInt;
    }
    byte[] data = new byte[]{-9, 121, -110, 118, 0, 0};
    tableSource = decryptString(data);
  }

  public final void drawRow(int rowIndex, int offsetX, int offsetY, int transform, int anchor, ScaledGraphics graphics)
  {
    if (opaqueInt != opaqueInt) {
      int copy = opaqueInt;
    }
    // An out-of-range index draws nothing instead of throwing.
    if ((rowIndex >= 0) && (rowIndex < this.rowCount)) {
      graphics.drawRegion(this.image, intTable[0], this.rowOffsets[rowIndex], this.tileWidth, this.tileHeight, transform, offsetX, offsetY, anchor);
    }
  }

  private static void initIntTable()
  {
    if (opaqueInt != opaqueInt) {
      int copy = opaqueInt;
    }
    String tableStr = tableSource;
    // Trailing characters beyond a multiple of four are ignored.
    int rows = tableStr.length() / 4 ;
    intTable = new int[rows];
    // every four chars are packed into one int, most significant first
    for (int i = 0; i < rows; i++)
    {
      intTable[i] = (tableStr.charAt(i * 4) << '\030' | tableStr.charAt(i * 4 + 1) << '\020' | 
        tableStr.charAt(i * 4 + 2) << '\b' | tableStr.charAt(i * 4 + 3));
    }
  }
}
