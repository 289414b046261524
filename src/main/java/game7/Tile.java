package game7;

// Holds a kind, a count and a level.
public final class Tile {
	public byte kind;
	public byte count;
	public int level;
}
