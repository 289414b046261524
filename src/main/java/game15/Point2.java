/*
 * Mutable holder for a position, a speed and a kind value.
 */
package game15;

public final class Point2 {
	public int x;

	public int y;

	public int speed;

	public int kind;
}
