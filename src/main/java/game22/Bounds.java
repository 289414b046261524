/*
 * Plain mutable holder for rectangle edges, size and offset, plus a grid's origin, spacing and
 * counts.
 */
package game22;

public final class Bounds {
    public int top;
    public int right;
    public int bottom;
    public int width;
    public int height;
    public int offset;

    public int originX;
    public int originY;
    public int spacing;
    public int count;
    public int columns;
    public int rows;
    public int left;
}
