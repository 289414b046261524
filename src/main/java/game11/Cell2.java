/*
 * Plain mutable holder of a short and two bytes; TileTable keeps arrays of it.
 */
package game11;

public final class Cell2 {
    public short tileId;
    public byte variant;
    public byte count;
}
