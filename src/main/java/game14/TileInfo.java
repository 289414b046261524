package game14;

public final class TileInfo {

    public int rightTile;           // Index into World.cellGrids, drawn third
    public String[][] animFrames;
    public int topTile;             // Index into World.cellGrids, drawn first
    public String label;            // Text drawn above the tile
    public int kind;                // Tile kind identifier
    public int leftTile;            // Index into World.cellGrids, drawn second

}
