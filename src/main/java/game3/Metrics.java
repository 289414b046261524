/*
 * Thirteen public int fields and no methods; nothing checks or constrains their values.
 */
package game3;

public final class Metrics {
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int padX;
    public int padY;
    public int spacing;
    public int rows;
    public int cols;
    public int frames;
    public int stride;
    public int offset;
    public int layer;
}
