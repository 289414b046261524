/*
 * Plain holder for a tile's layer, flag and count.
 */
package game11;

public final class TileInfo {
    public int layer;
    public byte tileFlag;
    public byte tileCount;
}
