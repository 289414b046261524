/*
 * Mutable holder for a rectangle's position and size as shorts, all set by the constructor.
 */
package game3;

public final class Rect2 {
    public short x;
    public short width;
    public short height;
    public short y;

    public Rect2(short x2, short y2, short w, short h) {
        this.x = x2;
        this.y = y2;
        this.width = w;
        this.height = h;
    }
}
