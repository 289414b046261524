package game5;

public final class TileData {
    public byte[] samples;
    public byte[] tones;
    public short[] gains;
    public short[] frames;
    public byte[] extra;
}
