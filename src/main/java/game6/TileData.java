/*
 * Bundles public arrays of row bytes, colour bytes, x and y offsets and flags.
 */
package game6;

public final class TileData
{
    public byte[] rowBytes;

    public byte[] colorBytes;

    public short[] xOffsets;

    public short[] yOffsets;

    public byte[] flags;

}
