/*
 * Holds a mutable rectangle as four short fields: the origin x and y, plus width and height.
 */
package game22;

public final class Bounds3
{
    public short x;
    public short y;
    public short width;
    public short height;
    
    public Bounds3(final short x, final short y, final short w, final short h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }
}
