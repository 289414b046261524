/*
 * Mutable rectangle of short left, top, width and height, set by the constructor and publicly
 * writable.
 */
package game6;

public final class Rect
{
	public short left;
	public short top;
	public short width;
	public short height;

	public Rect(final short left, final short top, final short width, final short height)
	{
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
}
