/*
 * Wraps a MIDP Graphics and multiplies every coordinate and size by one shared static scale before
 * drawing. getOriginX/Y and scaledImageWidth/Height divide by it to convert back into unscaled
 * units. The static initializer decodes a string, unpacks it into an int table and takes scale
 * from that table, so scale is set before any drawing call. The table also supplies the angles
 * used by drawScaledArc.
 */
package game21;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

    /**
     * Shared by every instance and set once at class load. A zero value would make the dividing
     * methods throw ArithmeticException.
     */
    public static int scale;
    /**
     * Left null by the no-argument constructor and must be assigned before any drawing call.
     */
    public Graphics graphics;

    private static int opaqueFlag;
    private static String encodedData;
    private static int[] intTable;

    static {
        // Must precede initIntTable, which unpacks the string this call sets.
        initEncodedData();
        initIntTable();

        scale = intTable[2];
        char[] buf = new char[intTable[3]];
        buf[intTable[0]] = (char) intTable[4];
        buf[intTable[2]] = (char) intTable[5];
        buf[intTable[6]] = (char) intTable[5];
        buf[intTable[7]] = (char) intTable[8];
        buf[intTable[9]] = (char) intTable[10];
        buf[intTable[11]] = (char) intTable[12];
        buf[intTable[13]] = (char) intTable[12];
        buf[intTable[14]] = (char) intTable[15];
        buf[intTable[16]] = (char) intTable[15];
        buf[intTable[17]] = (char) intTable[18];
        buf[intTable[19]] = (char) intTable[20];
        buf[intTable[21]] = (char) intTable[15];
        buf[intTable[22]] = (char) intTable[23];
        buf[intTable[24]] = (char) intTable[25];
        buf[intTable[26]] = (char) intTable[27];
        buf[intTable[28]] = (char) intTable[29];
        buf[intTable[30]] = (char) intTable[31];
        buf[intTable[32]] = (char) intTable[5];
        buf[intTable[33]] = (char) intTable[34];
        buf[intTable[35]] = (char) intTable[36];
        buf[intTable[37]] = (char) intTable[27];
        buf[intTable[38]] = (char) intTable[29];
        buf[intTable[39]] = (char) intTable[40];
        buf[intTable[41]] = (char) intTable[20];
        buf[intTable[42]] = (char) intTable[25];
        buf[intTable[43]] = (char) intTable[44];
        buf[intTable[45]] = (char) intTable[31];
        buf[intTable[46]] = (char) intTable[47];
        buf[intTable[48]] = (char) intTable[12];
        buf[intTable[49]] = (char) intTable[50];
        buf[intTable[51]] = (char) intTable[8];
        buf[intTable[52]] = (char) intTable[40];
        buf[intTable[53]] = (char) intTable[54];
        buf[intTable[55]] = (char) intTable[15];
        buf[intTable[56]] = (char) intTable[34];
        buf[intTable[57]] = (char) intTable[58];
        buf[intTable[59]] = (char) intTable[25];
        buf[intTable[60]] = (char) intTable[5];
        buf[intTable[61]] = (char) intTable[58];
        buf[intTable[62]] = (char) intTable[5];
        new String(buf);

    }

    public ScaledGraphics(Graphics g) {
        this.graphics = g;
    }

    public ScaledGraphics() {
    }

    /**
     * Only the position is scaled; the image is drawn at its native pixel size. At scale 2, x=10
     * draws at pixel 20.
     */
    public final void drawScaledImage(Image image, int x, int y, int anchor) {
        int dx = x;
        int dy = y;
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        int scale = this.scale;
        dx *= scale;
        dy *= scale;
        graphics.drawImage(image, dx, dy, anchor);
    }

    // Unpacks four chars of the decoded data into each int of the table.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        String data = encodedData;
        int count = data.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = ((data.charAt(i * 4) << 24) |
                    (data.charAt(i * 4 + 1) << 16) |
                    (data.charAt(i * 4 + 2) << 8) |
                    data.charAt(i * 4 + 3));
        }
    }

    /**
     * Integer division truncates, so a 25-pixel image at scale 2 reports 12.
     */
    public static int scaledImageHeight(Image image) {
        int h = image.getHeight();
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        int scale = ScaledGraphics.scale;
        return h / scale;
    }

    /**
     * Colour is passed through unscaled.
     */
    public final void setColor(int color) {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        int c = color;
        graphics.setColor(c);
    }

    public final void drawScaledLine(int x1, int y1, int x2, int y2) {
        int ix1 = x1;
        int iy1 = y1;
        int ix2 = x2;
        int iy2 = y2;
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        int s = scale;
        ix1 *= s;
        iy1 *= s;
        ix2 *= s;
        iy2 *= s;
        graphics.drawLine(ix1, iy1, ix2, iy2);
    }

    /**
     * Both the source rectangle and the destination point are scaled, so source coordinates are
     * also given in unscaled image units. flags and anchor pass through unchanged.
     */
    public final void drawScaledRegion(Image image, int x_src, int y_src,
                                     int width, int height, int flags,
                                     int x_dest, int y_dest, int anchor) {
        int sx = x_dest;
        int sy = y_dest;

        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        int scale = this.scale;

        sx *= scale;
        sy *= scale;
        int sx2 = x_src * scale;
        int sy2 = y_src * scale;
        int sw = width * scale;
        int sh = height * scale;
        graphics.drawRegion(image, sx2, sy2, sw, sh, flags, sx, sy, anchor);
    }

    /**
     * The corner arcs are scaled too, keeping the rounding proportional.
     */
    public final void fillScaledRoundRect(int x, int y, int w, int h,
                                        int arcWidth, int arcHeight) {
        int a = x;
        int b = y;
        int wv = w;
        int hv = h;
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        a *= scale;
        b *= scale;
        wv *= scale;
        hv *= scale;
        arcWidth *= scale;
        arcHeight *= scale;
        graphics.fillRoundRect(a, b, wv, hv, arcWidth, arcHeight);
    }

    /**
     * GameScene.paint uses this to clip to the whole screen in unscaled units.
     */
    public final void setScaledClip(int x, int y, int w, int h) {
        int a = x;
        int b = y;
        int wv = w;
        int hv = h;
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        a *= scale;
        b *= scale;
        wv *= scale;
        hv *= scale;
        graphics.setClip(a, b, wv, hv);
    }

    /**
     * Pairs with getOriginX/getOriginY, which divide the resulting translation back down.
     */
    public final void translateScaled(int x, int y) {
        int a = x;
        int b = y;
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        a *= scale;
        b *= scale;
        graphics.translate(a, b);
    }

    private static void initEncodedData() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        byte[] raw = new byte[]{
                
        };
        encodedData = decodeString(raw);
    }

    /**
     * Truncates like scaledImageHeight.
     */
    public static int scaledImageWidth(Image image) {
        int w = image.getWidth();
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        int scale = ScaledGraphics.scale;
        return w / scale;
    }

    /**
     * Division truncates toward zero, so a translation of -5 at scale 2 reports -2.
     */
    public final int getOriginX() {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        int tx = graphics.getTranslateX();
        int scale = this.scale;
        return tx / scale;
    }

    public final int getOriginY() {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        int ty = graphics.getTranslateY();
        int scale = this.scale;
        return ty / scale;
    }

    // Decodes the data and checks its trailing 16-bit checksum; returns "" on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] key = new byte[]{
                
        };
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xff;
            b ^= (i * 13) & 0xff;
            b ^= key[(i * 7 + 3) & 0x0f] & 0xff;
            b = (b - (key[i & 0x0f] & 0xff)) & 0xff;
            dec[i] = (byte) b;
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            sum = (sum * 31 + (dec[j] & 0xff)) & 0xffff;
        }
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Position and size are scaled, but the angles drawn come from table entries 0 and 1 rather
     * than from startAngle and arcAngle.
     */
    public final void drawScaledArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        int a = x;
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        int b = y;
        a *= scale;
        b *= scale;
        width *= scale;
        height *= scale;
        graphics.drawArc(a, b, width, height, intTable[0], intTable[1]);
    }

    public final void fillScaledRect(int x, int y, int w, int h) {
        int a = x;
        int b = y;
        int wv = w;
        int hv = h;
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        a *= scale;
        b *= scale;
        wv *= scale;
        hv *= scale;
        graphics.fillRect(a, b, wv, hv);
    }

    /**
     * MIDP outlines cover one pixel beyond width and height, so at scale s the drawn box spans
     * w*s+1 pixels.
     */
    public final void drawScaledRect(int x, int y, int w, int h) {
        int a = x;
        int b = y;
        int wv = w;
        int hv = h;
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        a *= scale;
        b *= scale;
        wv *= scale;
        hv *= scale;
        graphics.drawRect(a, b, wv, hv);
    }

    /**
     * Arc sizes are scaled along with the rectangle, as in fillScaledRoundRect.
     */
    public final void drawScaledRoundRect(int x, int y, int w, int h,
                                        int arcWidth, int arcHeight) {
        int a = x;
        int b = y;
        int wv = w;
        int hv = h;
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        a *= scale;
        b *= scale;
        wv *= scale;
        hv *= scale;
        arcWidth *= scale;
        arcHeight *= scale;
        graphics.drawRoundRect(a, b, wv, hv, arcWidth, arcHeight);
    }
}
