/*
 * Plain holder of two public short arrays and three public byte arrays.
 */
package game16;

public final class TileData
{
	public short[] widthShorts;
	public short[] heightShorts;
	public byte[] flagBytes;
	public byte[] paletteBytes;
	public byte[] tileBytes;
}
