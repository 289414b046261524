/*
 * Mutable integer point with x, y and z; the four-argument constructor ignores surfaceId.
 */
package game19;

public final class Point2
{
	public int x;
	public int y;
	public int z;

	public Point2(final int x, final int y, final int z, final int surfaceId)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Point2(final int x, final int y)
	{
		this.x = x;
		this.y = y;
	}
}
