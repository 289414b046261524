/*
 * Holds a mutable integer x, y, z position; the two-argument constructor leaves z at zero.
 */
package game3;

public final class Position3D {
	
	public int x;
	public int y;
	public int z;

	public Position3D(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Position3D(int x, int y, int z, int padding) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
