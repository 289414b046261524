/*
 * Plain holder for a grid position: column and row, plus a layer that only the four-argument
 * constructor sets.
 */
package game18;

public final class Cell {
    public int column;
    public int row;
    public int layer;

    public Cell(int col, int row, int layer, int unused) {
        this.column = col;
        this.row = row;
        this.layer = layer;
    }


    public Cell(int col, int row) {
        this.column = col;
        this.row = row;
    }
}
