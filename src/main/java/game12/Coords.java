/*
 * Plain mutable holder for a level number plus a column and row position.
 */
package game12;

public final class Coords {
    public int level;

    public int col;

    public int row;
}
