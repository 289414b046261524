/*
 * Tile record: a byte value, a short slot and a byte count.
 */
package game6;

public final class Tile2
{
    public byte value;
    public short slot;
    public byte count;
}
