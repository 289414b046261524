/*
 * Holds a tile's pixel, palette, x and y coordinate and flag arrays; all start null.
 */
package game15;

public final class TileData {
    public byte[] pixels;
    public byte[] palette;
    public short[] xCoords;
    public short[] yCoords;
    public byte[] flags;

    public TileData() {
    }
}
