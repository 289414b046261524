/*
 * Holds a mutable rectangle in four public short fields: the position x and y, plus width and
 * height.
 */
package game19;

public final class Bounds2 {
    public short x;

    public short y;

    /** 폭 */
    public short width;

    /** 높이 */
    public short height;

    public Bounds2(final short x, final short y, final short w, final short h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }
}
