/*
 * Plain mutable rectangle holding x and y plus width and height.
 */
package game14;

public final class Bounds {
    public int x;
    public int y;
    public int width;
    public int height;
}
