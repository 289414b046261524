/*
 * Treats an image as a stack of tiles, each tileHeight pixels tall, and draws one of them at a
 * time. The constructor counts whole tiles and precomputes each tile's vertical source offset;
 * drawTile passes that offset with the tile size, rotation, position and zoom to
 * ScaledGraphics.drawRegion. The static block decodes tableSource before building intTable, which
 * both the constructor and drawTile index.
 */
package game20;

import javax.microedition.lcdui.Image;

public final class TileSheet {

    private Image sheet;
    private int tileWidth;
    private int tileHeight;
    private int imageHeight;
    /**
     * Only whole tiles count; a 100-pixel-high sheet with 16-pixel tiles gives 100 / 16 = 6 rows,
     * and the bottom 4 pixels are never drawn.
     */
    private int rowCount;
    /**
     * Holds row i's top edge, i * tileHeight: 0, 16, 32, 48, 64, 80 for the six rows of the
     * example.
     */
    private int[] rowOffsets;

    private static String tableSource;
    private static int[] intTable;

    static {
        initStrings();
        initIntTable();
    }

    public TileSheet(Image sheet, int tileWidth, int tileHeight) {
        this.sheet = sheet;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.imageHeight = sheet.getHeight();
        // A tileHeight of zero throws ArithmeticException here.
        this.rowCount = this.imageHeight / tileHeight;
        this.rowOffsets = new int[this.rowCount];

        // The loop starts at intTable[0]; any rows below it keep Java's default offset of 0.
        for (int i = intTable[0]; i < this.rowCount; i++) {
            this.rowOffsets[i] = i * tileHeight;
        }
    }

    public final void drawTile(int rowIndex, int x, int y, int rotation, int zoom, ScaledGraphics g) {
        // Out-of-range indexes are skipped with no error, so callers get no sign that nothing was
        // drawn.
        if (rowIndex >= 0 && rowIndex < this.rowCount) {
            g.drawRegion(this.sheet, intTable[0], this.rowOffsets[rowIndex],
                this.tileWidth, this.tileHeight, rotation, x, y, zoom);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String init(byte[] data) {
    // The trailing two bytes are the big-endian 16-bit checksum, built as sum * 31 + byte per
    // decoded byte.
    int payloadLen = data.length - 2;
    byte[] keyBytes = new byte[payloadLen];
    byte[] keySeed = new byte[] {};
    for (int i = 0; i < payloadLen; i++) {
      // Each byte is XORed with i * 13 and one seed byte, then has another seed byte subtracted,
      // keeping 8 bits; the seed indexes use the low four bits.
      keyBytes[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keySeed[(i * 7 + 3) & 0xF] & 0xFF)) - (keySeed[i & 0xF] & 0xFF)) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < payloadLen; i++) {
      checksum = (checksum * 31 + (keyBytes[i] & 0xFF)) & 0xFFFF;
    }
    int storedChecksum = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
    if (checksum != storedChecksum) {
      return "";
    }
    try {
      return new String(keyBytes, 0, payloadLen, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

    // Packs every four chars of the decoded source into one int.
    private static void initIntTable() {
        String str = tableSource;
        // Leftover characters beyond a multiple of four are dropped.
        int count = str.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
        }
    }

  private static void initStrings() {
    byte[] data23 = new byte[]{(byte)-9, (byte)121, (byte)-110, (byte)118, (byte)0, (byte)0};
    // tableSource must be set here, before initIntTable reads it in the static block.
    tableSource = init(data23);
  }
}
