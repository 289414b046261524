/*
 * Groups five public arrays, which stay null until a caller assigns them.
 */
package game10;

public final class MapData
{

	public byte[] primaryBytes;
	public byte[] secondaryBytes;
	public short[] shortValues;
	public short[] shortIndices;
	public byte[] extraBytes;

}
