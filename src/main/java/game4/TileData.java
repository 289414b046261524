/*
 * Holds tile bytes, map bytes, flags and two short arrays together.
 */
package game4;

public final class TileData {
    public byte[] tileBytes;
    public byte[] mapBytes;
    public byte[] flags;
    public short[] shortsA;
    public short[] shortsB;
}
