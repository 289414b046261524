/*
 * Cuts an image into horizontal rows of equal height and draws one chosen row through a
 * ScaledGraphics. The constructor works out the top offset of each row once, and drawRow looks
 * that offset up and copies the matching region. The static block decodes values2 and unpacks it
 * into values.
 */
package game4;

import javax.microedition.lcdui.Image;

/**
 * Image cut into rows of equal height, drawn one row at a time.
 */
public final class ImageStrip {
    private Image image;
    private int rowCount;
    private int imageHeight;
    private int[] rowOffsets;
    private int tileHeight;
    private int offsetX;

    static {
        // initStrings has to run first because initArrays reads values2.
        initStrings();
        initArrays();
    }

    public ImageStrip(Image image, int width, int rowsPerImage) {
        this.image = image;
        // The width argument becomes the width of every region that is drawn.
        offsetX = width;
        tileHeight = rowsPerImage;
        imageHeight = image.getHeight();
        // Integer division drops leftover pixels. A 50-pixel image with rowsPerImage 16 gives 3
        // rows at offsets 0, 16 and 32, and its last 2 pixels are never drawn.
        rowCount = imageHeight / rowsPerImage;
        rowOffsets = new int[rowCount];
        // Top edge of each row within the image
        for (int i = values[0]; i < rowCount; i++) rowOffsets[i] = i * rowsPerImage;
    }

    private static int[] values;

    private static String values2;

    private static String decodeString(byte[] D) {
        int n = D.length - 2;
        byte[] c = new byte[n];
        byte[] key = {};
        // Reverses a byte transform that depends on the index, then checks a 16-bit base-31 hash
        // against the last two input bytes and returns an empty string on a mismatch.
        for (int i = 0; i < n; i++) c[i] = (byte) (((D[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        int r = 0;
        for (int i = 0; i < n; i++) r = (r * 31 + (c[i] & 0xFF)) & 0xFFFF;
        if (r != ((D[n] & 0xFF) << 8 | (D[n + 1] & 0xFF))) return "";
        try {
            return new String(c, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        values2 = decodeString(new byte[]{-9, 121, -110, 118, 0, 0});
    }

    private static void initArrays() {
        // Each int is packed into four chars, high byte first.
        String s = values2;
        // Characters beyond a multiple of four are ignored.
        int n = s.length() / 4;
        values = new int[n];
        for (int i = 0; i < n; i++) values[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
    }

    public final void drawRow(int row, int x, int y, int flip, int anchor, ScaledGraphics g) {
        // Rows outside 0 to rowCount-1 are skipped silently. The source x is values[0] and the
        // region measures offsetX by tileHeight.
        if ((row >= 0) && (row < rowCount)) g.drawRegion(image, values[0], rowOffsets[row], offsetX, tileHeight, flip, x, y, anchor);
    }
}
