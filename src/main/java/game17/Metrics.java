/*
 * Holds four public mutable int fields: left, top, width and height.
 */
package game17;

public final class Metrics {
    public int left;

    public int top;

    public int width;

    public int height;
}
