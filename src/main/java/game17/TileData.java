/*
 * Plain holder of per-tile arrays for flags, x and y coordinates, ids and colors; every array
 * starts null.
 */
package game17;

public final class TileData {
    public byte[] tileFlags;
    public short[] yCoords;
    public short[] xCoords;
    public byte[] tileIds;
    public byte[] colors;

    public TileData() {
        super();
    }
}
