/*
 * A mutable box with short x, y, width and height fields, all set by the constructor.
 */
package game15;

public final class Rect {
    public short x;
    public short y;
    public short width;
    public short height;

    public Rect(short x, short y, short width, short height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
