/*
 * Holds a column, row and level with no behaviour.
 */
package game15;

public final class Coords {
    public int col;
    public int row;
    public int level;
}
