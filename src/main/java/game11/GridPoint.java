/*
 * Plain holder for a layer, row and column.
 */
package game11;

public final class GridPoint {
    public int layer;
    public int row;
    public int col;
}
