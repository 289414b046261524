/*
 * Wraps an LCDUI Graphics so callers work in logical units. Drawing methods multiply positions and
 * sizes by the static scale before delegating, while originX, originY, imageWidth and imageHeight
 * divide by it to convert back. scale is set once in the static initializer from a table unpacked
 * from a decoded string, and all instances share it. The no-arg constructor leaves graphics null,
 * so it must be assigned before any drawing call.
 */
package game19;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

    /**
     * Divisor in the size and origin getters, so it must be nonzero before any of them run.
     */
    public static int scale;

    public Graphics graphics;

    /**
     * Wraps the given graphics object for scaled rendering.
     */
    public ScaledGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public ScaledGraphics() {
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
        graphics.drawImage(image, x, y, anchor);
    }

    /**
     * Must stay above the static block, which reads values as soon as the class initializes.
     */
    private static final String packedValues = decode(new byte[]{});
    private static final int[] values = parseIntArray(packedValues);

    static {
        // Assigned first so scale is ready before any instance draws.
        scale = values[2];
        char[] chars = new char[values[3]];
        chars[values[0]] = (char) values[4];
        chars[values[2]] = (char) values[5];
        chars[values[6]] = (char) values[5];
        chars[values[7]] = (char) values[8];
        chars[values[9]] = (char) values[10];
        chars[values[11]] = (char) values[12];
        chars[values[13]] = (char) values[12];
        chars[values[14]] = (char) values[15];
        chars[values[16]] = (char) values[15];
        chars[values[17]] = (char) values[18];
        chars[values[19]] = (char) values[20];
        chars[values[21]] = (char) values[15];
        chars[values[22]] = (char) values[23];
        chars[values[24]] = (char) values[25];
        chars[values[26]] = (char) values[27];
        chars[values[28]] = (char) values[29];
        chars[values[30]] = (char) values[31];
        chars[values[32]] = (char) values[5];
        chars[values[33]] = (char) values[34];
        chars[values[35]] = (char) values[36];
        chars[values[37]] = (char) values[27];
        chars[values[38]] = (char) values[29];
        chars[values[39]] = (char) values[40];
        chars[values[41]] = (char) values[20];
        chars[values[42]] = (char) values[25];
        chars[values[43]] = (char) values[44];
        chars[values[45]] = (char) values[31];
        chars[values[46]] = (char) values[47];
        chars[values[48]] = (char) values[12];
        chars[values[49]] = (char) values[50];
        chars[values[51]] = (char) values[8];
        chars[values[52]] = (char) values[40];
        chars[values[53]] = (char) values[54];
        chars[values[55]] = (char) values[15];
        chars[values[56]] = (char) values[34];
        chars[values[57]] = (char) values[58];
        chars[values[59]] = (char) values[25];
        chars[values[60]] = (char) values[5];
        chars[values[61]] = (char) values[58];
        chars[values[62]] = (char) values[5];
        new String(chars);
    }

    /**
     * Same four-chars-per-int packing as GameScreen2.parseIntArray, high byte first.
     */
    private static int[] parseIntArray(String s) {
        int[] result = new int[s.length() >> 2];
        for (int j = 0; j < result.length; j++) {
            int j2 = j << 2;
            int b1 = s.charAt(j2 + 0);
            int b2 = s.charAt(j2 + 1);
            int b3 = s.charAt(j2 + 2);
            int b4 = s.charAt(j2 + 3);
            result[j] = b1 << 24 | b2 << 16 | b3 << 8 | b4;
        }
        return result;
    }

    /**
     * Scaled image height.
     */
    public static int imageHeight(Image image) {
        // Integer division truncates: a 45-pixel-high image at scale 2 reports 22.
        return image.getHeight() / scale;
    }

    public final void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    /**
     * Scaled line.
     */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        x1 *= scale;
        y1 *= scale;
        x2 *= scale;
        y2 *= scale;
        graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * The source rectangle is scaled too, so both source and destination are given in logical
     * units.
     */
    public final void drawRegion(Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        x_dest *= scale;
        y_dest *= scale;
        x_src *= scale;
        y_src *= scale;
        width *= scale;
        height *= scale;
        graphics.drawRegion(image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arc_w, int arc_h) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        arc_w *= scale;
        arc_h *= scale;
        graphics.fillRoundRect(x, y, w, h, arc_w, arc_h);
    }

    /**
     * Clip is scaled like drawing calls, so a clip given in logical units lines up with scaled
     * drawing.
     */
    public final void setClip(int cx, int cy, int cw, int ch) {
        cx *= scale;
        cy *= scale;
        cw *= scale;
        ch *= scale;
        graphics.setClip(cx, cy, cw, ch);
    }

    /**
     * Scaled translate.
     */
    public final void translate(int x, int y) {
        // Stored in device pixels; originX and originY divide back, so translating by their
        // negation returns to zero.
        x *= scale;
        y *= scale;
        graphics.translate(x, y);
    }

    public static int imageWidth(Image image) {
        return image.getWidth() / scale;
    }

    /**
     * Translate offset X.
     */
    public final int originX() {
        // Truncates any translation that is not a multiple of scale, e.g. 7 pixels at scale 2
        // reports 3.
        return graphics.getTranslateX() / scale;
    }

    /**
     * Translate offset Y.
     */
    public final int originY() {
        return graphics.getTranslateY() / scale;
    }

    /**
     * Decrypts an encoded string; returns "" if the checksum does not match.
     */
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] decrypted = new byte[length];
        byte key[] = {};
        /* decrypt */
        for (int i = 0; i < length; i++) {
            decrypted[i] = (byte)(
                    ((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff));
        }
        /* checksum */
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            int byteVal = decrypted[i] & 0xff;
            checksum *= 31;
            checksum += byteVal;
            checksum &= 0xffff;
        }
        int storedChecksum = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(decrypted, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Scaled arc.
     */
    public final void drawArc(int x, int y, int w, int h, int start, int arc) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        graphics.drawArc(x, y, w, h, values[0], values[1]);
    }

    /**
     * Width and height scale with the position, so a 10 by 10 logical rectangle at scale 3 fills
     * 30 by 30 device pixels.
     */
    public final void fillRect(int x, int y, int w, int h) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        graphics.fillRect(x, y, w, h);
    }

    /**
     * Rectangle outline.
     */
    public final void drawRect(int x, int y, int w, int h) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        graphics.drawRect(x, y, w, h);
    }

    public final void drawRoundRect(int x, int y, int w, int h, int arc_w, int arc_h) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        arc_w *= scale;
        arc_h *= scale;
        graphics.drawRoundRect(x, y, w, h, arc_w, arc_h);
    }

}
