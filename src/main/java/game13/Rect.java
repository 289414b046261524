/*
 * Holds a rectangle's position and size in four public, mutable short fields.
 */
package game13;

/** Rectangle stored as short values. */
public final class Rect {
    public short x, y, width, height;

    public Rect(short x, short y, short width, short height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
