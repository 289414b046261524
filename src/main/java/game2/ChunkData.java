/*
 * Groups a chunk's byte and short arrays in public fields, which start out null.
 */
package game2;

public final class ChunkData {
	public byte[] rawData;
	public byte[] tileIndex;
	public short[] tileFlags;
	public short[] palette;
	public byte[] heightMap;

	public ChunkData() {
		super();
	}
}
