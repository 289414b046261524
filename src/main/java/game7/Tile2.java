/*
 * Compact tile record with an id, a variant and a light level.
 */
package game7;

public final class Tile2 {
    public byte light;
    public short tileId;
    public byte variant;
}
