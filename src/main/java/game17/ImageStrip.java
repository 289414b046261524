/*
 * Cuts a vertical strip image into equal frames of height h and draws one frame at a time through
 * ScaledGraphics. The constructor precomputes each frame's top row, and drawFrame copies a w by h
 * region starting at that row. The static block builds the packed constants before any instance
 * can use them.
 */
package game17;

import javax.microedition.lcdui.Image;

public final class ImageStrip {
    private Image image;
    private int height;
    private int[] frameOffsets;
    private int frameCount;
    private int w;
    private int h;
    private static int[] constants;
    private static String packedInts;

    static {
        // Order matters: unpackInts reads the string that initStrings sets.
        initStrings();
        unpackInts();
    }

    public ImageStrip(Image image, int w, int h) {
        super();
        this.image = image;
        this.w = w;
        this.h = h;
        this.height = image.getHeight();
        // Integer division drops leftover rows: a height of 100 with h 32 gives 3 frames at rows
        // 0, 32 and 64. An h of 0 throws an ArithmeticException.
        this.frameCount = this.height / h;
        this.frameOffsets = new int[this.frameCount];
        // Offsets are filled from index constants[0] upward.
        int i = ImageStrip.constants[0x0];
        while (i < this.frameCount) {
            this.frameOffsets[i] = i * h;
            ++i;
        }
    }

    private static void initStrings() {
        ImageStrip.packedInts = decode(new byte[] { -9, 121, -110, 118, 0, 0 });
    }

    public final void drawFrame(int frame, int x, int y, int transform, int anchor, ScaledGraphics g) {
        // An out-of-range frame draws nothing instead of throwing.
        if (frame >= 0x0 && frame < this.frameCount) {
            // constants[0] is the source x; transform and anchor are passed through unchanged.
            g.drawRegion(this.image, ImageStrip.constants[0x0], this.frameOffsets[frame], this.w, this.h, transform, x, y, anchor);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(byte[] arr) {
        int data = arr.length - 0x2;
        int len = data;
        byte[] decrypted_buf = new byte[len];
        byte[] key = {};
        int m = 0x0;
        while (m < len) {
            decrypted_buf[m] = (byte)((arr[m] & 0xFF ^ m * 0xD & 0xFF ^ key[m * 0x7 + 0x3 & 0xF] & 0xFF) - (key[m & 0xF] & 0xFF) & 0xFF);
            ++m;
        }
        int hash = 0x0;
        int i = 0x0;
        while (i < len) {
            // A 16-bit base-31 checksum, compared below against the last two bytes read
            // big-endian.
            hash = hash * 0x1F + (decrypted_buf[i] & 0xFF) & 0xFFFF;
            ++i;
        }
        int expected_hash = (arr[len] & 0xFF) << 0x8 | arr[len + 0x1] & 0xFF;
        if (hash != expected_hash) {
            return "";
        }
        try {
            return new String(decrypted_buf, 0x0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    // Builds the int constants from the packed string, four chars per value.
    private static void unpackInts() {
        String packed = ImageStrip.packedInts;
        int count = packed.length() / 0x4;
        ImageStrip.constants = new int[count];
        int i = 0x0;
        while (i < count) {
            // Four chars per int, high byte first; a string of length 10 yields 2 values.
            ImageStrip.constants[i] = packed.charAt(i * 0x4) << 0x18 | packed.charAt(i * 0x4 + 0x1) << 0x10 | packed.charAt(i * 0x4 + 0x2) << 0x8 | packed.charAt(i * 0x4 + 0x3);
            ++i;
        }
    }
}
