/*
 * Plain data record of a tile's short code and its byte value and count, with no behavior.
 */
package game12;

public final class Tile {
    public short code;
    public byte value;
    public byte count;
}
