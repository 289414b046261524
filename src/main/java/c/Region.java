/*
 * Holds a mutable rectangle as four short edges; the constructor takes them in left, top, right,
 * bottom order, which differs from the field order.
 */
package c;

public final class Region {
    public short left;
    public short right;
    public short bottom;
    public short top;

    public Region(final short left, final short top, final short right, final short bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
