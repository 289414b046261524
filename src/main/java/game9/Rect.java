/*
 * Mutable rectangle with public int position x, y and size width, height.
 */
package game9;

public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
}
