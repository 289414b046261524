/*
 * Plain data holder for one sprite frame: a source rectangle, a destination rectangle, an offset
 * and a three-axis pivot, all public ints with no logic.
 */
package game11;

public final class Frame {

    public int srcX;
    public int srcY;
    public int srcW;
    public int srcH;
    public int dstX;
    public int dstY;
    public int dstW;
    public int dstH;
    public int offsetX;
    public int offsetY;
    public int pivotX;
    public int pivotY;
    public int pivotZ;
}
