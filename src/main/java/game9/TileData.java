package game9;

public final class TileData {
	public byte[] pixelData;
	public short[] offsetsX;
	public short[] offsetsY;
	public byte[] tileIds;
	public byte[] tileFlags;
}
