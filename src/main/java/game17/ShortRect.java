/*
 * Mutable rectangle holding position and size as public 16-bit shorts set by the constructor.
 */
package game17;

public final class ShortRect {
    public short x;
    public short y;
    public short width;
    public short height;

    public ShortRect(short ox, short oy, short w, short h) {
        this.x = ox;
        this.y = oy;
        this.width = w;
        this.height = h;
    }
}
