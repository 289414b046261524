/*
 * Holds a rectangle as four public short edges; the constructor takes them as left, top, right,
 * bottom.
 */
package game14;

public final class ShortRect {
    public short left;
    public short right;
    public short top;
    public short bottom;


    public ShortRect(short left, short top, short right, short bottom) {

        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
