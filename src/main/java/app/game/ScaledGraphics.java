/*
 * Wraps a MIDP Graphics so callers draw in logical units: positions and sizes are multiplied by
 * the class-wide scale before reaching the real Graphics, and origin and image sizes are divided
 * by it on the way back. The static initializer decodes packed text, unpacks it into the constant
 * table and only then reads scale from that table, so scale is set before any drawing method can
 * run. Colours, anchors and transforms pass through unchanged.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    /**
     * Left null by the no-argument constructor, so it must be assigned before any drawing call.
     */
    public Graphics graphics;

    /**
     * Also read by GameScreen3; the dividing methods need it non-zero.
     */
    public static int scale;
    private static String encodedStrings;
    private static int[] constants;

    static {
        initEncodedStrings();
        initConstants();
        // Must follow initConstants, which allocates the table read here.
        ScaledGraphics.scale = ScaledGraphics.constants[2];
        // Builds a string from the constant table; the result is discarded.
        char[] chars = new char[ScaledGraphics.constants[3]];
        chars[ScaledGraphics.constants[0]] = (char)ScaledGraphics.constants[4];
        chars[ScaledGraphics.constants[2]] = (char)ScaledGraphics.constants[5];
        chars[ScaledGraphics.constants[6]] = (char)ScaledGraphics.constants[5];
        chars[ScaledGraphics.constants[7]] = (char)ScaledGraphics.constants[8];
        chars[ScaledGraphics.constants[9]] = (char)ScaledGraphics.constants[10];
        chars[ScaledGraphics.constants[11]] = (char)ScaledGraphics.constants[12];
        chars[ScaledGraphics.constants[13]] = (char)ScaledGraphics.constants[12];
        chars[ScaledGraphics.constants[14]] = (char)ScaledGraphics.constants[15];
        chars[ScaledGraphics.constants[16]] = (char)ScaledGraphics.constants[15];
        chars[ScaledGraphics.constants[17]] = (char)ScaledGraphics.constants[18];
        chars[ScaledGraphics.constants[19]] = (char)ScaledGraphics.constants[20];
        chars[ScaledGraphics.constants[21]] = (char)ScaledGraphics.constants[15];
        chars[ScaledGraphics.constants[22]] = (char)ScaledGraphics.constants[23];
        chars[ScaledGraphics.constants[24]] = (char)ScaledGraphics.constants[25];
        chars[ScaledGraphics.constants[26]] = (char)ScaledGraphics.constants[27];
        chars[ScaledGraphics.constants[28]] = (char)ScaledGraphics.constants[29];
        chars[ScaledGraphics.constants[30]] = (char)ScaledGraphics.constants[31];
        chars[ScaledGraphics.constants[32]] = (char)ScaledGraphics.constants[5];
        chars[ScaledGraphics.constants[33]] = (char)ScaledGraphics.constants[34];
        chars[ScaledGraphics.constants[35]] = (char)ScaledGraphics.constants[36];
        chars[ScaledGraphics.constants[37]] = (char)ScaledGraphics.constants[27];
        chars[ScaledGraphics.constants[38]] = (char)ScaledGraphics.constants[29];
        chars[ScaledGraphics.constants[39]] = (char)ScaledGraphics.constants[40];
        chars[ScaledGraphics.constants[41]] = (char)ScaledGraphics.constants[20];
        chars[ScaledGraphics.constants[42]] = (char)ScaledGraphics.constants[25];
        chars[ScaledGraphics.constants[43]] = (char)ScaledGraphics.constants[44];
        chars[ScaledGraphics.constants[45]] = (char)ScaledGraphics.constants[31];
        chars[ScaledGraphics.constants[46]] = (char)ScaledGraphics.constants[47];
        chars[ScaledGraphics.constants[48]] = (char)ScaledGraphics.constants[12];
        chars[ScaledGraphics.constants[49]] = (char)ScaledGraphics.constants[50];
        chars[ScaledGraphics.constants[51]] = (char)ScaledGraphics.constants[8];
        chars[ScaledGraphics.constants[52]] = (char)ScaledGraphics.constants[40];
        chars[ScaledGraphics.constants[53]] = (char)ScaledGraphics.constants[54];
        chars[ScaledGraphics.constants[55]] = (char)ScaledGraphics.constants[15];
        chars[ScaledGraphics.constants[56]] = (char)ScaledGraphics.constants[34];
        chars[ScaledGraphics.constants[57]] = (char)ScaledGraphics.constants[58];
        chars[ScaledGraphics.constants[59]] = (char)ScaledGraphics.constants[25];
        chars[ScaledGraphics.constants[60]] = (char)ScaledGraphics.constants[5];
        chars[ScaledGraphics.constants[61]] = (char)ScaledGraphics.constants[58];
        chars[ScaledGraphics.constants[62]] = (char)ScaledGraphics.constants[5];
        new String(chars);
    }

    public ScaledGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public ScaledGraphics() {
    }

    /**
     * With scale 2, fillRect(3, 4, 10, 5) fills device pixels from (6, 8) with size 20 by 10; the
     * other rectangle, line and clip methods scale the same way, with ordinary int wrap-around for
     * very large inputs.
     */
    public final void fillRect(int x, int y, int width, int height) {
        int scaledX = x * ScaledGraphics.scale;
        int scaledY = y * ScaledGraphics.scale;
        int scaledWidth = width * ScaledGraphics.scale;
        int scaledHeight = height * ScaledGraphics.scale;
        this.graphics.fillRect(scaledX, scaledY, scaledWidth, scaledHeight);
    }

    /**
     * Only the position is scaled; the image itself is drawn at its own pixel size, not resized.
     */
    public final void drawImage(Image image, int x, int y, int anchor) {
        int scaledX = x * ScaledGraphics.scale;
        int scaledY = y * ScaledGraphics.scale;
        this.graphics.drawImage(image, scaledX, scaledY, anchor);
    }

    /**
     * Each group of four characters becomes one int, first character in the top byte, and a
     * trailing group shorter than four is dropped; characters 0, 0, 1, 2 give 258.
     */
    private static void initConstants() {
        String packed = ScaledGraphics.encodedStrings;
        int count = packed.length() / 4;
        ScaledGraphics.constants = new int[count];

        for(int i = 0; i < count; ++i) {
            ScaledGraphics.constants[i] = packed.charAt(i * 4) << 24
                | packed.charAt(i * 4 + 1) << 16
                | packed.charAt(i * 4 + 2) << 8
                | packed.charAt(i * 4 + 3);
        }

    }

    /**
     * Position and size are scaled, while the angles drawn are read from constants[0] and
     * constants[1]; angles are never multiplied by scale.
     */
    public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        int scaledX = x * ScaledGraphics.scale;
        int scaledY = y * ScaledGraphics.scale;
        int scaledWidth = width * ScaledGraphics.scale;
        int scaledHeight = height * ScaledGraphics.scale;
        int start = ScaledGraphics.constants[0];
        int arc = ScaledGraphics.constants[1];
        this.graphics.drawArc(scaledX, scaledY, scaledWidth, scaledHeight, start, arc);
    }

    /**
     * Integer division truncates: a 45-pixel-high image at scale 2 reports 22.
     */
    public static int getImageHeight(Image image) {
        return image.getHeight() / ScaledGraphics.scale;
    }

    /**
     * A colour is not a coordinate, so it is passed through unscaled.
     */
    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void setClip(int x, int y, int width, int height) {
        int scaledX = x * ScaledGraphics.scale;
        int scaledY = y * ScaledGraphics.scale;
        int scaledWidth = width * ScaledGraphics.scale;
        int scaledHeight = height * ScaledGraphics.scale;
        this.graphics.setClip(scaledX, scaledY, scaledWidth, scaledHeight);
    }

    public final void drawRect(int x, int y, int width, int height) {
        int scaledX = x * ScaledGraphics.scale;
        int scaledY = y * ScaledGraphics.scale;
        int scaledWidth = width * ScaledGraphics.scale;
        int scaledHeight = height * ScaledGraphics.scale;
        this.graphics.drawRect(scaledX, scaledY, scaledWidth, scaledHeight);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        int scaledX = x * ScaledGraphics.scale;
        int scaledY = y * ScaledGraphics.scale;
        int scaledWidth = width * ScaledGraphics.scale;
        int scaledHeight = height * ScaledGraphics.scale;
        int scaledArcWidth = arcWidth * ScaledGraphics.scale;
        int scaledArcHeight = arcHeight * ScaledGraphics.scale;
        this.graphics.drawRoundRect(scaledX, scaledY, scaledWidth, scaledHeight, scaledArcWidth, scaledArcHeight);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        int scaledX1 = x1 * ScaledGraphics.scale;
        int scaledY1 = y1 * ScaledGraphics.scale;
        int scaledX2 = x2 * ScaledGraphics.scale;
        int scaledY2 = y2 * ScaledGraphics.scale;
        this.graphics.drawLine(scaledX1, scaledY1, scaledX2, scaledY2);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        int scaledX = x * ScaledGraphics.scale;
        int scaledY = y * ScaledGraphics.scale;
        int scaledWidth = width * ScaledGraphics.scale;
        int scaledHeight = height * ScaledGraphics.scale;
        int scaledArcWidth = arcWidth * ScaledGraphics.scale;
        int scaledArcHeight = arcHeight * ScaledGraphics.scale;
        this.graphics.fillRoundRect(scaledX, scaledY, scaledWidth, scaledHeight, scaledArcWidth, scaledArcHeight);
    }

    /**
     * At scale 2, translate(10, 0) moves the device origin by 20, and getOriginX then reports that
     * change as 10, which is what lets GameScreen3.render undo the current origin.
     */
    public final void translate(int x, int y) {
        this.graphics.translate(x * ScaledGraphics.scale, y * ScaledGraphics.scale);
    }

    public static int getImageWidth(Image image) {
        return image.getWidth() / ScaledGraphics.scale;
    }

    /**
     * A device offset not divisible by scale is truncated, so 21 at scale 2 reports 10.
     */
    public final int getOriginX() {
        return this.graphics.getTranslateX() / ScaledGraphics.scale;
    }

    public final int getOriginY() {
        return this.graphics.getTranslateY() / ScaledGraphics.scale;
    }

    /**
     * The source rectangle is scaled as well as the destination, so srcX 3 at scale 2 reads from
     * image pixel 6.
     */
    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor) {
        int scaledDestX = destX * ScaledGraphics.scale;
        int scaledDestY = destY * ScaledGraphics.scale;
        int scaledSrcX = srcX * ScaledGraphics.scale;
        int scaledSrcY = srcY * ScaledGraphics.scale;
        int scaledWidth = width * ScaledGraphics.scale;
        int scaledHeight = height * ScaledGraphics.scale;
        this.graphics.drawRegion(image, scaledSrcX, scaledSrcY, scaledWidth, scaledHeight, transform, scaledDestX, scaledDestY, anchor);
    }

    /**
     * Must run before initConstants, which reads the field set here.
     */
    private static void initEncodedStrings() {
        ScaledGraphics.encodedStrings = decodeString(new byte[]{});
    }

    // Decodes the payload and checks it against the trailing 16-bit checksum.
    private static String decodeString(byte[] data) {
        // The final two bytes are the checksum, leaving data.length - 2 payload bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for(int i = 0; i < length; ++i) {
            // XOR with (i * 13) & 255 and key byte (i * 7 + 3) & 15, then subtract key byte i &
            // 15, all kept to one unsigned byte.
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;
        for(int i = 0; i < length; ++i) {
            // Multiplying by 31 and adding each byte, masked to 16 bits; bytes 1 and 2 give 33.
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }

        // The trailing pair is read high byte first, and any mismatch yields the empty string
        // instead of an exception.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }

        try {
            // The checked exception for an unknown charset is caught and also returns the empty
            // string.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
