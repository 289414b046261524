/*
 * Mutable holder for two rectangles, an offset and three integer fields.
 */
package game21;

public final class Frame2 {
    public int srcX, srcY, srcWidth, srcHeight;
    public int dstX, dstY, dstWidth, dstHeight;
    public int offsetX, offsetY;
    public int delay, flags, count;
}
