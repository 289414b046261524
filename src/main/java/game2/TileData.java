/*
 * Plain data holder for a tile's layer sprite ids, label, type and frames.
 */
package game2;

public final class TileData {
    public int bottomId;
    public String[][] frames;
    public int sideId;
    public int topId;
    public String label;
    public int typeId;
}
