package game9;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wrapper around {@link Graphics} that scales all drawing operations according
 * to {@code ScaledGraphics.scale}. This ensures that all game objects are
 * automatically scaled, by simply changing the value.
 */
public final class ScaledGraphics {
    public static int scale;
    public Graphics graphics;

    /**
     * @param g Graphics to be wrapped.
     */
    public ScaledGraphics(Graphics g) {
        graphics = g;
    }

    /**
     * Empty constructor. The graphics has to be assigned before drawing.
     */
    public ScaledGraphics() {
    }

    /**
     * Get scaled original image height. This method can be used to get the
     * supposed height of a non-scaled image after it has been scaled.
     * 
     * @param img The original prescaled image.
     * @return The original image height.
     */
    public static int imageHeight(Image img) {
        return img.getHeight() / scale;
    }

    /**
     * Get scaled original image width. This method can be used to get the
     * supposed width of a non-scaled image after it has been scaled.
     * 
     * @param img The original prescaled image.
     * @return The original image width.
     */
    public static int imageWidth(Image img) {
        return img.getWidth() / scale;
    }

    /**
     * Constants cache
     */
    private static int[] constants;

    /**
     * Store and initialize constants for the scaling class.
     */
    private static void initConstants() {
        String d = decodedString;
        int count = d.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
            constants[i] = (d.charAt(i * 4) << 24) | (d.charAt(i * 4 + 1) << 16) | (d.charAt(i * 4 + 2) << 8) | d.charAt(i * 4 + 3);
    }

    /** String cache for the class */
    private static String decodedString;

    /**
     * Store and initialize the strings used by this class.
     */
    private static void initDecodedStrings() {
        byte[] data = {};
        decodedString = decodeString(data);
    }

    static {
        initDecodedStrings();
        initConstants();
        scale = constants[2];

        char[] array = new char[constants[3]];
        array[constants[0]] = (char) constants[4];
        array[constants[2]] = (char) constants[5];
        array[constants[6]] = (char) constants[5];
        array[constants[7]] = (char) constants[8];
        array[constants[9]] = (char) constants[10];
        array[constants[11]] = (char) constants[12];
        array[constants[13]] = (char) constants[12];
        array[constants[14]] = (char) constants[15];
        array[constants[16]] = (char) constants[15];
        array[constants[17]] = (char) constants[18];
        array[constants[19]] = (char) constants[20];
        array[constants[21]] = (char) constants[15];
        array[constants[22]] = (char) constants[23];
        array[constants[24]] = (char) constants[25];
        array[constants[26]] = (char) constants[27];
        array[constants[28]] = (char) constants[29];
        array[constants[30]] = (char) constants[31];
        array[constants[32]] = (char) constants[5];
        array[constants[33]] = (char) constants[34];
        array[constants[35]] = (char) constants[36];
        array[constants[37]] = (char) constants[27];
        array[constants[38]] = (char) constants[29];
        array[constants[39]] = (char) constants[40];
        array[constants[41]] = (char) constants[20];
        array[constants[42]] = (char) constants[25];
        array[constants[43]] = (char) constants[44];
        array[constants[45]] = (char) constants[31];
        array[constants[46]] = (char) constants[47];
        array[constants[48]] = (char) constants[12];
        array[constants[49]] = (char) constants[50];
        array[constants[51]] = (char) constants[8];
        array[constants[52]] = (char) constants[40];
        array[constants[53]] = (char) constants[54];
        array[constants[55]] = (char) constants[15];
        array[constants[56]] = (char) constants[34];
        array[constants[57]] = (char) constants[58];
        array[constants[59]] = (char) constants[25];
        array[constants[60]] = (char) constants[5];
        array[constants[61]] = (char) constants[58];
        array[constants[62]] = (char) constants[5];
        new String(array);
    }

    /**
     * Sets the current drawing color.
     * 
     * @param rgb color in 0x00RRGGBB format.
     */
    public final void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    /**
     * Draw just line.
     * 
     * @param x1 The x origin of the first end point.
     * @param y1 The y origin of the first end point.
     * @param x2 The x origin of the second end point.
     * @param y2 The y origin of the second end point.
     */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
    }

    /**
     * Draw just rectangle.
     * 
     * @param x The x coordinate of the top-left point.
     * @param y The y coordinate of the top-left point.
     * @param w The width in pixels.
     * @param h The height in pixels.
     */
    public final void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x * scale, y * scale, w * scale, h * scale);
    }

    /**
     * Draw just rounded rectangle.
     * 
     * @param x   The x coordinate of the top-left-most point.
     * @param y   The y coordinate of the top-left-most point.
     * @param w   The width in pixels.
     * @param h   The height in pixels.
     * @param raw The horizontal diameter of the arc.
     * @param rah The vertical diameter of the arc.
     */
    public final void drawRoundRect(int x, int y, int w, int h, int raw, int rah) {
        graphics.drawRoundRect(x * scale, y * scale, w * scale, h * scale, raw * scale, rah * scale);
    }

    /**
     * Draw just arc.
     * 
     * @param x          The x coordinate of the rectangle.
     * @param y          The y coordinate of the rectangle.
     * @param w          The width in pixels.
     * @param h          The height in pixels.
     * @param startAngle Unused; the arc angles are fixed.
     * @param arcAngle   Unused; the arc angles are fixed.
     */
    public final void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        graphics.drawArc(x * scale, y * scale, w * scale, h * scale, constants[0], constants[1]);
    }

    /**
     * Fill rectangle.
     * 
     * @param x The x coordinate of the top-left point.
     * @param y The y coordinate of the top-left point.
     * @param w The width in pixels.
     * @param h The height in pixels.
     */
    public final void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x * scale, y * scale, w * scale, h * scale);
    }

    /**
     * Fill rounded rectangle.
     * 
     * @param x   The x coordinate of the top-left-most point.
     * @param y   The y coordinate of the top-left-most point.
     * @param w   The width in pixels.
     * @param h   The height in pixels.
     * @param raw The horizontal diameter of the arc.
     * @param rah The vertical diameter of the arc.
     */
    public final void fillRoundRect(int x, int y, int w, int h, int raw, int rah) {
        graphics.fillRoundRect(x * scale, y * scale, w * scale, h * scale, raw * scale, rah * scale);
    }

    /**
     * Draw an image at a scaled position.
     * 
     * @param img    The Image to be drawn.
     * @param x      The x position of the image.
     * @param y      The y position of the image.
     * @param anchor The Graphics positioning anchor.
     */
    public final void drawScaledImage(Image img, int x, int y, int anchor) {
        graphics.drawImage(img, x * scale, y * scale, anchor);
    }

    /**
     * Draws a region of an image, scaling the source region and the
     * destination position.
     * 
     * @param img   Source image.
     * @param xs    Source image x coordinate.
     * @param ys    Source image y coordinate.
     * @param w     Source region width.
     * @param h     Source region height.
     * @param trans Source transform.
     * @param x     Canvas x coordinate.
     * @param y     Canvas y coordinate.
     * @param anc   Canvas anchor.
     */
    public final void drawScaledRegion(Image img, int xs, int ys, int w, int h, int trans, int x, int y, int anc) {
        graphics.drawRegion(img, xs * scale, ys * scale, w * scale, h * scale, trans, x * scale, y * scale, anc);
    }

    /**
     * Sets the Graphics's clip rectangle, scaled like all other operations.
     * 
     * @param x Left of clip rectangle.
     * @param y Top of clip rectangle.
     * @param w Width of clip rectangle.
     * @param h Height of clip rectangle.
     */
    public final void setClip(int x, int y, int w, int h) {
        graphics.setClip(x * scale, y * scale, w * scale, h * scale);
    }

    /**
     * Get translation of the Graphics object's origin.
     * 
     * @return translation in X-axis.
     */
    public final int translateX() {
        return graphics.getTranslateX() / scale;
    }

    /**
     * Get translation of the Graphics object's origin.
     * 
     * @return translation in Y-axis.
     */
    public final int translateY() {
        return graphics.getTranslateY() / scale;
    }

    /**
     * Translates the origin of the graphics context to the point (x, y) in the current coordinate
     * system. Modifies the origin of the graphics context to be translated by the specified x and y
     * distances. All coordinates passed to subsequent rendering operations will be relative to this
     * new origin.
     * @param x The X coordinate to translate.
     * @param y The Y coordinate to translate.
     */
    public final void translate(int x, int y) {
        graphics.translate(x * scale, y * scale);
    }

    /**
     * Decode an encoded string from binary data.
     * 
     * @param data An byte array that contains the encoded string.
     * 
     * @return The decoded String if successful. If decoding fails, an empty
     *         String is returned.
     */
    private static String decodeString(byte[] data) {
        // Hard-coded key for string de-obfuscation.
        final byte[] key = {};

        int end = data.length - 2;

        byte[] decoded = new byte[end];

        // De-obfuscate the encoded data.
        for (int i = 0; i < end; i++)
            decoded[i] = (byte) (
                (data[i] ^ i * 13 ^ key[(i * 7 + 3) & 15]) - key[i & 15]);

        // Calculate a simple checksum (16-bit rolling hash).
        int checksum = 0;

        for (int i = 0; i < end; i++) {
            // hash = hash * 31 + byte.
            checksum = ((checksum * 31) + (decoded[i] & 255)) & 0xFFFF;
        }

        // Extract the stored checksum from the encoded data.
        int selector = (data[end] & 255) << 8 | (data[end + 1] & 255);

        // Verify if the calculated hash matches the stored checksum.
        if (checksum != selector)
            return "";
        try {
            // Convert decoded byte array back to a UTF-8 string.
            return new String(decoded, 0, end, "UTF-8");
        } catch (Exception e) {
            // An unsupported encoding yields an empty String.
            return "";
        }
    }

}
