/*
 * Record for one tile: grid column and row, width and height, a type widened from the
 * constructor's byte, a label and a tooltip, each stored as passed.
 */
package app.game;

public final class TileInfo {
    public int column;
    public int row;
    public String tooltip;
    public int type;
    public int width;
    public int height;
    public String label;

    public TileInfo(byte type, int column, int row, String label, String tooltip, int width, int height) {
        this.column = column;
        this.row = row;
        this.type = type;
        this.label = label;
        this.tooltip = tooltip;
        this.width = width;
        this.height = height;
    }
}
