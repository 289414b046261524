/*
 * Plain holder of four public ints, left, top, right and kind, with no behaviour.
 */
package game16;

public final class Rect {
    public int left;
    public int top;
    public int right;
    public int kind;
}
