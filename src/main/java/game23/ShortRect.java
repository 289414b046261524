/*
 * A rectangle with public 16-bit edges; the constructor takes left, top, right, bottom.
 */
package game23;

public final class ShortRect {
	public short left;
	public short right;
	public short top;
	public short bottom;

	public ShortRect(short x1, short y1, short x2, short y2) {
		this.left = x1;
		this.top = y1;
		this.right = x2;
		this.bottom = y2;
	}
}
