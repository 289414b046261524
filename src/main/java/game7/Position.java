package game7;

// Three int values: x, y and depth.
public final class Position {
	public int x;
	public int y;
	public int depth;
}
