/*
 * Plain mutable holder of a type code, a position and a speed, with no behavior.
 */
package game10;

public final class Rect {
    public int type;
    public int x, y, speed;
}
