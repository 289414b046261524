/*
 * Plain tile record with public level, flags and tileId fields and no behaviour.
 */
package game4;

public final class Tile2 {
    public byte level;
    public byte flags;
    public short tileId;
}
