/*
 * Mutable integer position with a layer; the four-argument constructor ignores its last argument.
 */
package game11;

public final class Point{
	public int x;
	public int y;
	public int layer;

	public Point(int x, int y, int z, int reserved) {
		this.x = x;
		this.y = y;
		layer = z;
	}

	public Point(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}
}
