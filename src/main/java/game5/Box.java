/*
 * Plain mutable rectangle: position and size as four public ints.
 */
package game5;

public final class Box {
    public int x, y, width, height;
}
