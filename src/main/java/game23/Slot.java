/*
 * Plain mutable data holder pairing a row and column with an index.
 */
package game23;

public final class Slot {
    public int row;
    public int column;
    public int index;
}
