/*
 * A mutable integer coordinate with x, y and an optional z. The four-argument constructor ignores
 * w, and the two-argument one leaves z at zero.
 */
package game15;

public final class Point3
{

	public Point3(int x, int y, int z, int w)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Point3(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int x;
	public int y;
	public int z;
}
