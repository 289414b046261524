/*
 * Plain data holder for a tile's type, height and variant.
 */
package game13;

public final class Tile2 {
    public short type;
    public byte height;
    public byte variant;
}
