package game17;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Graphics wrapper that multiplies all coordinates and dimensions by a common
 * scale factor. Also holds the decoding routine for its packed constants.
 */
public final class ScaledGraphics {

    /** The wrapped Graphics object used for rendering. */
    public Graphics graphics;

    private static int opaqueFlag;
    private static int[] encodedNumbers;
    private static String encodedStrings;
    /** The pixel scale factor applied to coordinates and dimensions. */
    public static int scale;

    static {
        initStrings();
        initNumbers();
        ScaledGraphics.scale = ScaledGraphics.encodedNumbers[2];
        char[] array = new char[encodedNumbers[3]];
        array[encodedNumbers[0]] = (char) encodedNumbers[4];
        array[encodedNumbers[2]] = (char) encodedNumbers[5];
        array[encodedNumbers[6]] = (char) encodedNumbers[5];
        array[encodedNumbers[7]] = (char) encodedNumbers[8];
        array[encodedNumbers[9]] = (char) encodedNumbers[10];
        array[encodedNumbers[11]] = (char) encodedNumbers[12];
        array[encodedNumbers[13]] = (char) encodedNumbers[12];
        array[encodedNumbers[14]] = (char) encodedNumbers[15];
        array[encodedNumbers[16]] = (char) encodedNumbers[15];
        array[encodedNumbers[17]] = (char) encodedNumbers[18];
        array[encodedNumbers[19]] = (char) encodedNumbers[20];
        array[encodedNumbers[21]] = (char) encodedNumbers[15];
        array[encodedNumbers[22]] = (char) encodedNumbers[23];
        array[encodedNumbers[24]] = (char) encodedNumbers[25];
        array[encodedNumbers[26]] = (char) encodedNumbers[27];
        array[encodedNumbers[28]] = (char) encodedNumbers[29];
        array[encodedNumbers[30]] = (char) encodedNumbers[31];
        array[encodedNumbers[32]] = (char) encodedNumbers[5];
        array[encodedNumbers[33]] = (char) encodedNumbers[34];
        array[encodedNumbers[35]] = (char) encodedNumbers[36];
        array[encodedNumbers[37]] = (char) encodedNumbers[27];
        array[encodedNumbers[38]] = (char) encodedNumbers[29];
        array[encodedNumbers[39]] = (char) encodedNumbers[40];
        array[encodedNumbers[41]] = (char) encodedNumbers[20];
        array[encodedNumbers[42]] = (char) encodedNumbers[25];
        array[encodedNumbers[43]] = (char) encodedNumbers[44];
        array[encodedNumbers[45]] = (char) encodedNumbers[31];
        array[encodedNumbers[46]] = (char) encodedNumbers[47];
        array[encodedNumbers[48]] = (char) encodedNumbers[12];
        array[encodedNumbers[49]] = (char) encodedNumbers[50];
        array[encodedNumbers[51]] = (char) encodedNumbers[8];
        array[encodedNumbers[52]] = (char) encodedNumbers[40];
        array[encodedNumbers[53]] = (char) encodedNumbers[54];
        array[encodedNumbers[55]] = (char) encodedNumbers[15];
        array[encodedNumbers[56]] = (char) encodedNumbers[34];
        array[encodedNumbers[57]] = (char) encodedNumbers[58];
        array[encodedNumbers[59]] = (char) encodedNumbers[25];
        array[encodedNumbers[60]] = (char) encodedNumbers[5];
        array[encodedNumbers[61]] = (char) encodedNumbers[58];
        array[encodedNumbers[62]] = (char) encodedNumbers[5];
        new String(array);
    }

    /**
     * Default constructor. Creates a ScaledGraphics with no wrapped Graphics.
     */
    public ScaledGraphics() {
    }

    /**
     * Wraps a Graphics object with scaling.
     *
     * @param graphics the Graphics object to wrap
     */
    public ScaledGraphics(final Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Draws an image at the specified scaled position.
     *
     * @param img    the Image to draw
     * @param x      the x position (will be multiplied by scale)
     * @param y      the y position (will be multiplied by scale)
     * @param anchor the anchor point for positioning
     */
    public final void drawImage(final Image img, final int x, final int y, final int anchor) {
        final int scaledX = x * ScaledGraphics.scale;
        final int scaledY = y * ScaledGraphics.scale;
        this.graphics.drawImage(img, scaledX, scaledY, anchor);
    }

    /**
     * Draws an arc at the specified scaled position, always with the fixed
     * start and sweep angles.
     *
     * @param x           the x position
     * @param y           the y position
     * @param width       the width
     * @param height      the height
     * @param startAngle  not used
     * @param sweepAngle  not used
     */
    public final void drawArc(final int x, final int y, final int width, final int height, final int startAngle, final int sweepAngle) {
        this.graphics.drawArc(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale, encodedNumbers[0], encodedNumbers[1]);
    }

    /**
     * Sets the current drawing color.
     *
     * @param rgb the RGB color value
     */
    public final void setColor(final int rgb) {
        this.graphics.setColor(rgb);
    }

    /**
     * Draws a filled rectangle at the specified scaled position.
     *
     * @param x      the x position
     * @param y      the y position
     * @param width  the width
     * @param height the height
     */
    public final void fillRect(final int x, final int y, final int width, final int height) {
        this.graphics.fillRect(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale);
    }

    /**
     * Draws a line between the specified scaled points.
     *
     * @param x1 the start x position
     * @param y1 the start y position
     * @param x2 the end x position
     * @param y2 the end y position
     */
    public final void drawLine(final int x1, final int y1, final int x2, final int y2) {
        this.graphics.drawLine(x1 * ScaledGraphics.scale, y1 * ScaledGraphics.scale, x2 * ScaledGraphics.scale, y2 * ScaledGraphics.scale);
    }

    /**
     * Draws a rectangular region from an image.
     *
     * @param img         the source Image
     * @param x_src       the source x position
     * @param y_src       the source y position
     * @param width       the width of the region
     * @param height      the height of the region
     * @param transform   the transform to apply
     * @param x_dest      the destination x position
     * @param y_dest      the destination y position
     * @param anchor      the anchor point
     */
    public final void drawRegion(final Image img, final int x_src, final int y_src, final int width, final int height, final int transform, final int x_dest, final int y_dest, final int anchor) {
        this.graphics.drawRegion(img, x_src * ScaledGraphics.scale, y_src * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale, transform, x_dest * ScaledGraphics.scale, y_dest * ScaledGraphics.scale, anchor);
    }

    /**
     * Draws a rectangle outline at the specified scaled position.
     *
     * @param x      the x position
     * @param y      the y position
     * @param width  the width
     * @param height the height
     */
    public final void drawRect(final int x, final int y, final int width, final int height) {
        this.graphics.drawRect(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale);
    }

    /**
     * Draws a rounded rectangle outline at the specified scaled position.
     *
     * @param x      the x position
     * @param y      the y position
     * @param width  the width
     * @param height the height
     * @param arcW   the arc width for corners
     * @param arcH   the arc height for corners
     */
    public final void drawRoundRect(final int x, final int y, final int width, final int height, final int arcW, final int arcH) {
        this.graphics.drawRoundRect(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale, arcW * ScaledGraphics.scale, arcH * ScaledGraphics.scale);
    }

    /**
     * Fills a rounded rectangle at the specified scaled position.
     *
     * @param x      the x position
     * @param y      the y position
     * @param width  the width
     * @param height the height
     * @param arcW   the arc width for corners
     * @param arcH   the arc height for corners
     */
    public final void fillRoundRect(final int x, final int y, final int width, final int height, final int arcW, final int arcH) {
        this.graphics.fillRoundRect(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale, arcW * ScaledGraphics.scale, arcH * ScaledGraphics.scale);
    }

    /**
     * Sets the clipping region.
     *
     * @param x      the x position
     * @param y      the y position
     * @param width  the width
     * @param height the height
     */
    public final void setClip(final int x, final int y, final int width, final int height) {
        this.graphics.setClip(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale);
    }

    /**
     * Translates the graphics origin by the scaled amounts.
     *
     * @param x the x translation amount
     * @param y the y translation amount
     */
    public final void translate(final int x, final int y) {
        this.graphics.translate(x * ScaledGraphics.scale, y * ScaledGraphics.scale);
    }

    /**
     * Returns the current x translation, converted back to non-scaled coordinates.
     *
     * @return the non-scaled x translation value
     */
    public final int getTranslatedX() {
        return this.graphics.getTranslateX() / ScaledGraphics.scale;
    }

    /**
     * Returns the current y translation, converted back to non-scaled coordinates.
     *
     * @return the non-scaled y translation value
     */
    public final int getTranslatedY() {
        return this.graphics.getTranslateY() / ScaledGraphics.scale;
    }

    /**
     * Initializes the encoded strings used by the scaled graphics system.
     */
    private static void initStrings() {
        encodedStrings = decodeString(new byte[] {});
    }

    /**
     * Initializes the encoded number array used by the scaled graphics system.
     */
    private static void initNumbers() {
        final String str = ScaledGraphics.encodedStrings;
        final int x = str.length() / 4;
        ScaledGraphics.encodedNumbers = new int[x];
        for (int i = 0; i < x; ++i) {
            ScaledGraphics.encodedNumbers[i] = (str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3));
        }
    }

    /**
     * Decodes a byte array using XOR and subtraction cipher with position-dependent keys.
     * Verifies integrity via hash and returns decoded String, or empty string on failure.
     *
     * @param data the encrypted byte array with hash data
     * @return the decoded String, or "" on failure
     */
    private static String decodeString(final byte[] data) {
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        int i;
        for (i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF));
            decoded[i] -= (byte)(key[i & 0xF] & 0xFF);
        }
        i = 0;
        for (int j = 0; j < length; ++j) {
            i = (i * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        if (i != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the height of an image divided by the scale factor.
     *
     * @param img the Image
     * @return the image height in non-scaled coordinates
     */
    public static int getScaledHeight(final Image img) {
        return img.getHeight() / ScaledGraphics.scale;
    }

    /**
     * Returns the width of an image divided by the scale factor.
     *
     * @param img the Image
     * @return the image width in non-scaled coordinates
     */
    public static int getScaledWidth(final Image img) {
        return img.getWidth() / ScaledGraphics.scale;
    }
}
