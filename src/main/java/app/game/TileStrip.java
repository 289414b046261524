/*
 * Cuts a vertical strip image into equal-height rows and draws one row at a time. The constructor
 * precomputes each row's top offset from the image height. drawRow copies that row's region
 * through ScaledGraphics. The static block decodes the table source before building the int table,
 * whose first entry serves as both the source x and the loop start.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class TileStrip {
    private Image stripImage;
    /**
     * Holds the constructor's width argument, used as the region width.
     */
    private int originX;
    private int rowHeight;
    private int[] rowOffsets;
    private int rowCount;
    private int imageHeight;

    private static int[] intTable;
    private static String encodedTable;
    private static int guard;
    static {
        initStrings();
        initIntTable();
    }
    public TileStrip(Image image, int width, int height) {
        this.stripImage = image;
        this.originX = width;
        this.rowHeight = height;
        this.imageHeight = image.getHeight();
        // Integer division drops a partial bottom row: an image 100 high with rows of 32 gives 3
        // rows at offsets 0, 32 and 64. A row height of zero throws.
        this.rowCount = this.imageHeight / height;
        this.rowOffsets = new int[this.rowCount];

        // Rows below index intTable[0] keep the array default of 0.
        for (int i = intTable[0]; i < this.rowCount; i++) {
            this.rowOffsets[i] = height * i;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            guard = guard;
        }

        // Four text bytes plus the two-byte check value.
        byte[] tableBytes = new byte[6];
        tableBytes[0] = -9;
        tableBytes[1] = 121;
        tableBytes[2] = -110;
        tableBytes[3] = 118;
        encodedTable = decodeString(tableBytes);
    }

    public final void drawRow(int y, int x, int flip, int transform, int flags, ScaledGraphics graphics) {
        if (guard != guard) {
            guard = guard;
        }

        // Row indices outside 0 to rowCount-1 draw nothing and raise no error.
        if (y >= 0 && y < this.rowCount) {
            // The region is originX wide and rowHeight tall; the caller's transform, x, flip and
            // flags follow in that order, which differs from the parameter order.
            graphics.drawRegion(this.stripImage, intTable[0], this.rowOffsets[y], this.originX, this.rowHeight, transform, x, flip, flags);
        }
    }

    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            guard = guard;
        }
        int len = encoded.length - 2;

        byte[] decoded = new byte[len];
        byte[] key = new byte[0];

        for (int i = 0; i < len; i++) {
            int byte1 = encoded[i] & 0xff;
            int byte2 = (i * 13) & 0xff;
            int byte3 = key[(i * 7 + 3) & 0x0F] & 0xff;
            byte1 ^= byte2;
            byte1 ^= byte3;
            byte2 = key[i & 0x0F] & 0xff;
            byte1 -= byte2;
            decoded[i] = (byte) (byte1 & 0xff);
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (decoded[i] & 0xff)) & 0xFFFF;
        }

        int storeHash = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
        if (hash != storeHash) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    private static void initIntTable() {
        if (guard != guard) {
            guard = guard;
        }
        String src = encodedTable;
        // Every four chars pack into one int, high char first.
        int len = src.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = ((src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3));
        }
    }
}
