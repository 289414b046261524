/*
 * Splits an image into horizontal strips of a fixed height and draws one strip at a time through
 * ScaledGraphics. The constructor precomputes the top y offset of each strip. drawRow checks the
 * strip index and forwards that strip's source rectangle together with the caller's placement
 * arguments.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class TileStrip {
    private Image image;
    private int tileWidth;
    private int rowHeight;
    private int imageHeight;
    private int rowCount;
    private int[] rowOffsets;
    private static int opaqueInt;
    private static String numberSource;
    private static int[] numbers;

    /**
     * n is the strip width in pixels and n2 the strip height.
     */
    public TileStrip(Image image, int n, int n2) {
        this.image = image;
        this.tileWidth = n;
        this.rowHeight = n2;
        this.imageHeight = image.getHeight();
        // The row count truncates: a 100-pixel image with 16-pixel rows gives 6 rows at offsets 0,
        // 16, ..., 80, leaving the bottom 4 pixels unused; a height of 0 throws
        // ArithmeticException.
        this.rowCount = this.imageHeight / n2;
        this.rowOffsets = new int[this.rowCount];
        // Offsets are filled from index numbers[0] onward; any entries below it stay 0.
        for (int i = numbers[0]; i < this.rowCount; ++i) {
            this.rowOffsets[i] = i * n2;
        }
    }

    /**
     * Sets only the source string for the numbers table.
     */
    private static void initStrings() {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        byte[] byArray = new byte[6];
        byArray[0] = -9;
        byArray[1] = 121;
        byArray[2] = -110;
        byArray[3] = 118;
        numberSource = TileStrip.decodeString(byArray);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] byArray) {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        // Everything before the final two bytes is payload.
        int n2 = byArray.length - 2;
        byte[] byArray2 = new byte[n2];
        byte[] byArray3 = new byte[]{};
        for (int n3 = 0; n3 < n2; n3++) {
            byArray2[n3] = (byte)((byArray[n3] & 0xFF ^ n3 * 13 & 0xFF ^ byArray3[n3 * 7 + 3 & 0xF] & 0xFF) - (byArray3[n3 & 0xF] & 0xFF) & 0xFF);
        }
        int n4 = 0;
        // The checksum is a base-31 rolling hash kept to 16 bits; payload bytes 1 and 2 give 1,
        // then 33.
        for (int n3 = 0; n3 < n2; n3++) {
            n4 = n4 * 31 + (byArray2[n3] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read big-endian, high byte first.
        if (n4 != ((byArray[n2] & 0xFF) << 8 | byArray[n2 + 1] & 0xFF)) {
            return "";
        }
        try {
            // A UTF-8 decoding failure also yields the empty string.
            return new String(byArray2, 0, n2, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    // Packs every four chars of the source string into one int.
    private static void initNumbers() {
        if (opaqueInt != opaqueInt) {
            int n = opaqueInt;
        }
        String string = numberSource;
        // Chars past the last multiple of four are dropped.
        int n = string.length() / 4;
        numbers = new int[n];
        for (int n2 = 0; n2 < n; n2++) {
            // Packing is big-endian: "ABCD" gives 0x41424344.
            TileStrip.numbers[n2] = string.charAt(n2 * 4) << 24 | string.charAt(n2 * 4 + 1) << 16 | string.charAt(n2 * 4 + 2) << 8 | string.charAt(n2 * 4 + 3);
        }
    }

    /**
     * An out-of-range row index is silently ignored. The source rectangle starts at x numbers[0]
     * and the row's y offset and spans tileWidth by rowHeight; n4, n2, n3 and n5 follow it in that
     * order.
     */
    public final void drawRow(int n, int n2, int n3, int n4, int n5, ScaledGraphics scaledGraphics) {
        if (opaqueInt != opaqueInt) {
            int n6 = opaqueInt;
        }
        if (n >= 0 && n < this.rowCount) {
            scaledGraphics.drawRegion(this.image, numbers[0], this.rowOffsets[n], this.tileWidth, this.rowHeight, n4, n2, n3, n5);
        }
    }

    static {
        // Both the constructor and drawRow read numbers, so this order must complete before either
        // runs.
        TileStrip.initStrings();
        TileStrip.initNumbers();
    }
}
