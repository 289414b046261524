/*
 * Holds a tile's column and row, with a layer set only by the longer constructor; the shorter one
 * leaves it at zero.
 */
package app.game;

public final class TilePosition {
    public int column;
    public int row;
    public int layer;

    public TilePosition(int column, int row, int layer, int property) {
        this.column = column;
        this.row = row;
        this.layer = layer;
    }

    public TilePosition(int column, int row) {
        this.column = column;
        this.row = row;
    }
}
