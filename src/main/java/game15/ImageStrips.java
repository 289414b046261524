/*
 * Cuts an image into equal horizontal strips stacked top to bottom and draws one strip at a time
 * through a ScaledGraphics. The constructor precomputes the top y offset of each strip. drawStrip
 * copies the region at that offset to the requested position with the given transform and anchor.
 * The static initializer builds intTable, which supplies the left edge and the loop start, from a
 * decoded string, so initStrings must run before initIntTable.
 */
package game15;

import javax.microedition.lcdui.Image;

public final class ImageStrips {
    private Image image;
    private int stripWidth;
    private int stripHeight;
    private int imageHeight;
    private int rowCount;
    private int[] rowOffsets;

    public ImageStrips(Image image, int width, int height) {
        this.image = image;
        this.stripWidth = width;
        this.stripHeight = height;
        this.imageHeight = image.getHeight();
        // Integer division: a 100-pixel-tall image with height 16 gives 6 rows, and the last 4
        // pixels are never drawn; a height of zero throws ArithmeticException.
        this.rowCount = this.imageHeight / height;
        this.rowOffsets = new int[this.rowCount];

        for (int i = intTable[0]; i < this.rowCount; i++) {
            // Row i starts at i*height, so row 2 with height 16 starts at y=32.
            this.rowOffsets[i] = i * height;
        }
    }

    /**
     * Rows outside 0 to rowCount-1 are ignored without error, so callers may pass an unchecked
     * index.
     */
    public final void drawStrip(int row, int x, int y, int transform, int anchor, ScaledGraphics g) {
        if (opaqueGuard2 != opaqueGuard2) {
            int guard = opaqueGuard2;
        }
        if (row >= 0 && row < this.rowCount) {
            // Every strip is taken from x = intTable[0] with the same width, stripWidth.
            g.drawRegion(this.image, intTable[0], this.rowOffsets[row], this.stripWidth, this.stripHeight, transform, x, y, anchor);
        }
    }

    private static String encodedSource;
    // Never assigned; only guards unreachable branches.
    private static int opaqueGuard2;
    private static int[] intTable;

    static {
        // initIntTable reads encodedSource, so the strings are decoded first.
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (opaqueGuard2 != opaqueGuard2) {
            int guard = opaqueGuard2;
        }
        encodedSource = decode(new byte[]{-9, 121, -110, 118, 0, 0});
    }

    // Unpacks four characters of encodedSource into each int of intTable.
    private static void initIntTable() {
        if (opaqueGuard2 != opaqueGuard2) {
            int guard = opaqueGuard2;
        }
        String encoded = encodedSource;
        // Characters past the last full group of four are ignored.
        int count = encoded.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | (encoded.charAt(i * 4 + 3));
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decode(byte[] enc) {
        if (opaqueGuard2 != opaqueGuard2) {
            int guard = opaqueGuard2;
        }
        int totalBytes = enc.length - 2;
        byte[] payload = new byte[totalBytes];
        byte[] key = {};
        for (int i = 0; i < totalBytes; i++) {
            payload[i] = (byte) ((((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < totalBytes; i++) {
            // Each byte is folded in as checksum*31 plus the byte, kept to 16 bits.
            checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((enc[totalBytes] & 0xFF) << 8) | (enc[totalBytes + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(payload, 0, totalBytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
