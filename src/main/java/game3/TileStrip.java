/*
 * Splits an image into rows of equal height and draws one row at a time through ScaledGraphics.
 * The constructor precomputes each row's y offset from the image height and the tile height.
 * drawTile checks the row index and draws that band. The static initializer must have run before
 * construction, because the row loop start and the source x both come from intTable[0].
 */
package game3;

import javax.microedition.lcdui.Image;

public final class TileStrip {

    private Image image;
    private int tileWidth;
    private int tileHeight;
    private int[] rowOffsets;
    private int imageHeight;
    private int rowCount;

    private static String sourceString;
    private static int[] intTable;

    private static int opaqueZero;

    public TileStrip(Image img, int w, int h) {
        image = img;
        tileWidth = w;
        tileHeight = h;
        imageHeight = img.getHeight();
        // Integer division drops leftover pixels: a 100-pixel image with h=16 gives 6 rows, and
        // the bottom 4 pixels are never drawn.
        rowCount = imageHeight / h;
        rowOffsets = new int[rowCount];
        // Rows below intTable[0] keep the array's default offset of 0.
        for (int row = intTable[0]; row < rowCount; row++) {
            rowOffsets[row] = row * h;
        }
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero);
        sourceString = decodeString(new byte[] { (byte) -9, (byte) 121, (byte) -110, (byte) 118,
                (byte) 0, (byte) 0 });
    }

    public final void drawTile(int row, int x, int y, int transform, int anchor,
            ScaledGraphics g) {
        if (opaqueZero != opaqueZero);
        // Rows outside 0 to rowCount-1 are skipped silently instead of throwing.
        if (row >= 0 && row < rowCount) {
            // The source x is intTable[0] and the source y is the row's precomputed offset, so
            // each draw covers one tile's width and height.
            g.drawRegionTile(image, intTable[0], rowOffsets[row],
                    tileWidth, tileHeight, transform, x, y, anchor);
        }
    }
    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueZero != opaqueZero);
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int k = 0; k < len; k++) {
            out[k] = (byte) ((((data[k] & 0xFF) ^ ((k * 13) & 0xFF))
                    ^ (key[(k * 7 + 3) & 0x0F] & 0xFF)) - (key[k & 0x0F] & 0xFF));
        }
        int hash = 0;
        for (int j = 0; j < len; j++) {
            hash = (hash * 31 + (out[j] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A checksum mismatch returns an empty string, which gives initIntTable an empty table.
        if (hash != stored) return "";
        try {            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {            return "";
        }
    }

    // Packs every four chars of the source string into one int.
    private static void initIntTable() {
        if (opaqueZero != opaqueZero);
        String s = sourceString;
        // Fewer than four chars give an empty table, and then any read of intTable[0] throws.
        int len = s.length() / 4;
        intTable = new int[len];
        for (int k = 0; k < len; k++) {
            intTable[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16)
                    | (s.charAt(k * 4 + 2) << 8) | s.charAt(k * 4 + 3);
        }
    }

    static {
        // initStrings must precede initIntTable, which reads the sourceString it sets.
        initStrings();
        initIntTable();
    }
}
