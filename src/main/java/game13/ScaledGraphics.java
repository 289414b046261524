/*
 * Wraps a MIDP Graphics so callers can draw in logical units. Each drawing, clipping and
 * translating call multiplies its coordinates and sizes by the static scale, while the getters for
 * translation and image size divide by it. The scale is read from an unpacked integer table during
 * static initialisation, so it is fixed before any instance is used and shared by all of them.
 * Colours, anchors and transforms pass through unchanged.
 */
package game13;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    public Graphics graphics;
    /**
     * Logical-to-physical multiplier shared by every instance and read by other classes' layout; a
     * zero value makes the dividing getters throw ArithmeticException.
     */
    public static int scale;
    private static int guard;

    /**
     * Packed source for keyTable, four chars per entry.
     */
    private static String encodedStrings;
    private static int[] keyTable;

    static {
        initEncodedStrings();
        initKeys();
        // Set right after the table is built, so any later read of scale sees it.
        scale = keyTable[2];
        // Builds a string from the key table and discards it.
        char[] chars = new char[keyTable[3]];
        chars[keyTable[0]] = (char) keyTable[4];
        chars[keyTable[2]] = (char) keyTable[5];
        chars[keyTable[6]] = (char) keyTable[5];
        chars[keyTable[7]] = (char) keyTable[8];
        chars[keyTable[9]] = (char) keyTable[10];
        chars[keyTable[11]] = (char) keyTable[12];
        chars[keyTable[13]] = (char) keyTable[12];
        chars[keyTable[14]] = (char) keyTable[15];
        chars[keyTable[16]] = (char) keyTable[15];
        chars[keyTable[17]] = (char) keyTable[18];
        chars[keyTable[19]] = (char) keyTable[20];
        chars[keyTable[21]] = (char) keyTable[15];
        chars[keyTable[22]] = (char) keyTable[23];
        chars[keyTable[24]] = (char) keyTable[25];
        chars[keyTable[26]] = (char) keyTable[27];
        chars[keyTable[28]] = (char) keyTable[29];
        chars[keyTable[30]] = (char) keyTable[31];
        chars[keyTable[32]] = (char) keyTable[5];
        chars[keyTable[33]] = (char) keyTable[34];
        chars[keyTable[35]] = (char) keyTable[36];
        chars[keyTable[37]] = (char) keyTable[27];
        chars[keyTable[38]] = (char) keyTable[29];
        chars[keyTable[39]] = (char) keyTable[40];
        chars[keyTable[41]] = (char) keyTable[20];
        chars[keyTable[42]] = (char) keyTable[25];
        chars[keyTable[43]] = (char) keyTable[44];
        chars[keyTable[45]] = (char) keyTable[31];
        chars[keyTable[46]] = (char) keyTable[47];
        chars[keyTable[48]] = (char) keyTable[12];
        chars[keyTable[49]] = (char) keyTable[50];
        chars[keyTable[51]] = (char) keyTable[8];
        chars[keyTable[52]] = (char) keyTable[40];
        chars[keyTable[53]] = (char) keyTable[54];
        chars[keyTable[55]] = (char) keyTable[15];
        chars[keyTable[56]] = (char) keyTable[34];
        chars[keyTable[57]] = (char) keyTable[58];
        chars[keyTable[59]] = (char) keyTable[25];
        chars[keyTable[60]] = (char) keyTable[5];
        chars[keyTable[61]] = (char) keyTable[58];
        chars[keyTable[62]] = (char) keyTable[5];
        new String(chars);
    }

    /**
     * Keeps g itself, so every call draws straight onto it.
     */
    public ScaledGraphics(Graphics g) { this.graphics = g; }
    /** No-arg constructor; sets `graphics` to null. */
    public ScaledGraphics() { }
    /**
     * Only the position is scaled; the image keeps its own pixel size. With scale 2, x 10 and y 5
     * draw at 20, 10.
     */
    public final void drawImage(Image image, int x, int y, int anchor) {
        if (guard != guard) {

        }
        int x2 = x * scale;
        int y2 = y * scale;
        graphics.drawImage(image, x2, y2, anchor);
    }
    /**
     * Four chars per int with the first char in the high byte; chars left after the last full
     * group are dropped.
     */
    private static void initKeys() {
        if (guard != guard) {

        }
        String src = encodedStrings;
        int words = src.length() / 4;
        keyTable = new int[words];
        for (int i = 0; i < words; i++) {
            keyTable[i] = (src.charAt(i * 4) << 24)
                    | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8)
                    | (src.charAt(i * 4 + 3));
        }
    }
    /**
     * Logical height, truncated: a 41-pixel-high image at scale 2 reports 20.
     */
    public static int getScaledHeight(Image image) {
        if (guard != guard) {

        }
        return image.getHeight() / scale;
    }
    /**
     * A colour is not a coordinate, so it passes through unscaled.
     */
    public final void setColor(int color) {
        if (guard != guard) {

        }
        this.graphics.setColor(color);
    }
    public final void drawLine(int x0, int y0, int x1, int y1) {
        if (guard != guard) {

        }
        int scaledX0 = x0 * scale;
        int scaledY0 = y0 * scale;
        int scaledX1 = x1 * scale;
        int scaledY1 = y1 * scale;
        this.graphics.drawLine(scaledX0, scaledY0, scaledX1, scaledY1);
    }
    /**
     * Both the source rectangle inside the image and the destination point are scaled, so the
     * image is taken to be in physical pixels while callers give logical ones.
     */
    public final void drawRegion(Image img, int x, int y, int w, int h, int transform, int dx, int dy, int anchor) {
        if (guard != guard) {

        }
        int dx1 = dx * scale, dy1 = dy * scale;
        int x1 = x * scale, y1 = y * scale, w1 = w * scale, h1 = h * scale;
        this.graphics.drawRegion(img, x1, y1, w1, h1, transform, dx1, dy1, anchor);
    }
    /**
     * Arc width and height are scaled along with the rectangle, keeping the corner rounding in
     * proportion.
     */
    public final void fillRoundRect(int x0, int y0, int x1, int y1, int x2, int y2) {
        if (guard != guard) {

        }
        int sx0 = x0 * scale; int sy0 = y0 * scale; int sx1 = x1 * scale; int sy1 = y1 * scale; int sx2 = x2 * scale; int sy2 = y2 * scale;
        graphics.fillRoundRect(sx0, sy0, sx1, sy1, sx2, sy2);
    }
    /**
     * The clip is set in physical pixels; GameScreen2.render passes the logical screen size here.
     */
    public final void setClip(int x, int y, int w, int h) {
        if (guard != guard) {

        }
        int sx = x * scale; int sy = y * scale; int sw = w * scale; int sh = h * scale;
        graphics.setClip(sx, sy, sw, sh);
    }
    /**
     * Offsets add to the Graphics translation in physical pixels; getTranslatedX and
     * getTranslatedY divide back and truncate any remainder.
     */
    public final void translate(int xOffset, int yOffset) {
        if (guard != guard) {

        }
        int scaledXOffset = xOffset * scale;
        int scaledYOffset = yOffset * scale;
        this.graphics.translate(scaledXOffset, scaledYOffset);
    }
    /**
     * Must run before initKeys, which reads encodedStrings.
     */
    private static void initEncodedStrings() {
        if (guard != guard) {

        }
        encodedStrings = decodeString(new byte[] { });
    }

    /**
     * Logical width of an image, truncated by integer division.
     */
    public static int getScaledWidth(Image image) {
        if (guard != guard) {

        }
        return image.getWidth() / scale;
    }
    public final int getTranslatedX() {
        if (guard != guard) {

        }
        return this.graphics.getTranslateX() / scale;
    }
    public final int getTranslatedY() {
        if (guard != guard) {

        }
        return this.graphics.getTranslateY() / scale;
    }
    /**
     * Same scheme as the decoder in GameScreen2: XOR with 13 times the index and a key byte,
     * subtract a second key byte, then check the trailing big-endian checksum built as sum*31 +
     * byte modulo 65536. A mismatch or a charset failure yields an empty string.
     */
    private static String decodeString(byte[] data) {
        if (guard != guard) {

        }
        int n = data.length - 2;
        byte[] buf = new byte[n];
        byte[] key = {  };
        for (int i = 0; i < n; i++)
            buf[i] = (byte)((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        int sum = 0;
        for (int i = 0; i < n; i++)
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        int stored = ((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF);
        if (sum != stored)
            return "";
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    /** The angles come from the key table; the last two arguments are not used. */
    public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (guard != guard) {

        }
        // The rectangle that bounds the arc is scaled like the other shapes.
        int sx = x * scale; int sy = y * scale; int sw = width * scale; int sh = height * scale;
        int start = keyTable[0]; int arc = keyTable[1];
        graphics.drawArc(sx, sy, sw, sh, start, arc);
    }
    /**
     * With scale 2, fillRect(3, 4, 10, 5) fills the physical rectangle at 6, 8 that is 20 by 10.
     */
    public final void fillRect(int xOffset, int yOffset, int w, int h)
    {
        if (guard != guard) {

        }
        int scaledXOffset = xOffset * scale;
        int scaledYOffset = yOffset * scale;
        int scaledW = w * scale;
        int scaledH = h * scale;
        this.graphics.fillRect(scaledXOffset, scaledYOffset, scaledW, scaledH);
    }
    /**
     * Scales position and size the same way as fillRect.
     */
    public final void drawRect(int xOffset, int yOffset, int w, int h)
    {
        if (guard != guard) {

        }
        int scaledXOffset = xOffset * scale;
        int scaledYOffset = yOffset * scale;
        int scaledWidth = w * scale;
        int scaledHeight = h * scale;
        this.graphics.drawRect(scaledXOffset, scaledYOffset, scaledWidth, scaledHeight);
    }
    /**
     * Arc sizes scale with the rectangle, as in fillRoundRect.
     */
    public final void drawRoundRect(int x0, int y0, int x1, int y1, int x2, int y2) {
        if (guard != guard) {

        }
        int sx0 = x0 * scale;
        int sy0 = y0 * scale;
        int sx1 = x1 * scale;
        int sy1 = y1 * scale;
        int sx2 = x2 * scale;
        int sy2 = y2 * scale;
        graphics.drawRoundRect(sx0, sy0, sx1, sy1, sx2, sy2);
    }
}
