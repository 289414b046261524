/*
 * Splits one image into horizontal bands of equal height and draws a single band on request. The
 * constructor divides the image height by the cell height and precomputes each band's top edge.
 * drawCell hands that band to Painter.drawRegion with the caller's transform and anchor. Both
 * methods read intTable, which the static initializer fills from tableData. That means initStrings
 * must run before initKeys.
 */
package game14;

import javax.microedition.lcdui.Image;

public final class ImageStrip
{
  private int[] rowOffsets;
  private Image image;
  private int cellWidth;
  private int rowCount;
  private int cellHeight;
  private int imageHeight;
  private static int opaqueInt;
  private static String tableData;
  private static int[] intTable;
  
  public ImageStrip(Image sourceImage, int cellW, int cellH)
  {
    this.image = sourceImage;
    this.cellWidth = cellW;
    this.cellHeight = cellH;
    this.imageHeight = sourceImage.getHeight();
    // Integer division drops any partial band: height 100 with cellH 32 gives 3 rows, and the last
    // 4 pixels are never drawn.
    this.rowCount = (this.imageHeight / cellH);
    this.rowOffsets = new int[this.rowCount];
    // The loop starts at intTable[0], so any row index below that keeps offset 0.
    for (int k = intTable[0]; k < this.rowCount; k++) {
      // Row k starts at k*cellH; with cellH 32, row 2 starts at y 64.
      this.rowOffsets[k] = (k * cellH);
    }
  }
  
  private static void initStrings()
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    byte[] arrayOfByte = new byte[6];
    arrayOfByte[0] = -9;
    arrayOfByte[1] = 121;
    arrayOfByte[2] = -110;
    arrayOfByte[3] = 118;
    tableData = decodeString(arrayOfByte);
  }
  
  public final void drawCell(int rowIndex, int x, int y, int transform, int anchor, Painter g)
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    // An out-of-range row draws nothing and raises no error.
    if ((rowIndex >= 0) && (rowIndex < this.rowCount)) {
      // The source x is intTable[0] for every row; only the source y changes per row.
      g.drawRegion(
        this.image, intTable[0], this.rowOffsets[rowIndex], 
        this.cellWidth, this.cellHeight, transform, x, y, anchor);
    }
  }
  
  // The last two bytes hold a checksum; an empty string is returned when it does not match.
  private static String decodeString(byte[] encoded)
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    int len = encoded.length - 2;
    byte[] decoded = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++) {
      // Same scheme as the other decoders: XOR with i*13 and key[(i*7+3) mod 16], then subtract
      // key[i mod 16] mod 256.
      decoded[i] = (byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3 & 0xF)] & 0xFF) - (key[(i & 0xF)] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < len; i++) {
      checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
    }
    // The checksum sits big-endian in the last two bytes; a mismatch yields an empty string.
    if (checksum != ((encoded[len] & 0xFF) << 8 | encoded[(len + 1)] & 0xFF)) {
      return "";
    }
    try
    {
      return new String(decoded, 0, len, "UTF-8");
    }
    catch (Exception ex) {}
    return "";
  }
  
  // Packs every four characters of tableData into one int.
  private static void initKeys()
  {
    if (opaqueInt != opaqueInt) {
      int tmp5_3 = opaqueInt;
    }
    String str = tableData;
    // A length that is not a multiple of four drops its trailing characters.
    int n = str.length() / 4;
    intTable = new int[n];
    for (int j = 0; j < n; j++) {
      intTable[j] = 
        (str.charAt(j * 4) << '\030' | str
        .charAt(j * 4 + 1) << '\020' | str
        .charAt(j * 4 + 2) << '\b' | str
        .charAt(j * 4 + 3));
    }
  }
  
  static
  {
    initStrings();
    initKeys();
  }
}
