/*
 * Plain mutable holder for a level and an x, y coordinate pair.
 */
package game5;

public final class Position {
	public int level;
	public int x;
	public int y;
}
