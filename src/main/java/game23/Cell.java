/*
 * Plain data holder for an index and two byte-sized deltas, deltaX and deltaY.
 */
package game23;

public final class Cell {
    public int index;
    public byte deltaX;
    public byte deltaY;
}
