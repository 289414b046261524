/*
 * Plain holder of five public arrays, three of bytes and two of shorts, with no logic.
 */
package game18;

public final class TileData
{
	public byte[] spriteBytes;
	public short[] frameShorts;
	public byte[] tileBytes;
	public short[] glyphShorts;
	public byte[] jumpBytes;
}
