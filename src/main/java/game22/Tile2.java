/*
 * A plain data record of a tile's kind, level and variant, with no behaviour.
 */
package game22;

public final class Tile2 {
    public short kind;
    public byte level;
    public byte variant;
}
