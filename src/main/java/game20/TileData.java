/*
 * Groups two short offset arrays and three byte tile arrays, all public and null until assigned.
 */
package game20;

public final class TileData {

    public short[] xOffsets;
    public short[] yOffsets;
    public byte[] tileIndex;
    public byte[] tileAttrs;
    public byte[] tileIds;
}
