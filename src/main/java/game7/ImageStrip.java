/*
 * Slices one image into equal horizontal rows of stripHeight pixels and draws a chosen row through
 * ScaledGraphics. The constructor precomputes each row's y offset into rowOffsets, and drawRow
 * looks that offset up. Row numbers outside 0..rowCount-1 are ignored. The static block decodes
 * keyTableSource before unpacking it into keyTable, whose first value both the constructor and
 * drawRow use.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class ImageStrip {
    private Image image;
    private int stripX;
    private int stripHeight;
    private int imageHeight;
    private int rowCount;
    private int[] rowOffsets;
    private static int[] keyTable;
    private static String keyTableSource;
    private static int guardFlag;

    static {
        initStrings();
        initKeyTable();
    }

    public ImageStrip(Image stripImage, int x, int height) {
        image = stripImage;
        stripX = x;
        stripHeight = height;
        imageHeight = image.getHeight();
        // Integer division drops leftover pixels: an image height of 100 with a strip height of 32
        // gives 3 rows, at offsets 0, 32 and 64. A strip height of 0 throws ArithmeticException.
        rowCount = imageHeight / stripHeight;
        rowOffsets = new int[rowCount];
        // Rows below index keyTable[0] keep the int array default of 0.
        for (int i = keyTable[0]; i < rowCount; i++) {
            rowOffsets[i] = i * stripHeight;
        }
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        byte[] data = new byte[]{
                (byte) 0xF7, 0x79, (byte) 0x92, 0x76, 0x00, 0x00
        };
        keyTableSource = decodeString(data);
    }

    public final void drawRow(int row, int x, int y, int flip, int anchor, ScaledGraphics gfx) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // An out-of-range row draws nothing instead of throwing.
        if (row >= 0 && row < rowCount) {
            // Passes keyTable[0], the row's precomputed offset, stripX and stripHeight, then flip,
            // target position and anchor, to gfx.drawRegion.
            gfx.drawRegion(image, keyTable[0], rowOffsets[row], stripX, stripHeight, flip, x, y, anchor);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // The input needs at least the two checksum bytes.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            // Undoes, per position, an XOR with (i*13)&0xFF and with the key byte at (i*7+3)&0x0F,
            // then subtracts the key byte at i&0x0F, all modulo 256.
            int b = (data[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            b = (b - (key[i & 0x0F] & 0xFF)) & 0xFF;
            buf[i] = (byte) b;
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Base-31 hash truncated to 16 bits; it must match the two tail bytes taken
            // big-endian.
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the number table, four chars per int.
    private static void initKeyTable() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        String source = keyTableSource;
        // A source of length 5 yields one int, and its last char is unused.
        int count = source.length() / 4;
        keyTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The chars are packed big-endian, first char in the top bits.
            keyTable[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
        }
    }
}
