/*
 * Public int fields for one entry, grouped in the primary and secondary arrays of Layer.
 */
package game12;

public final class Metrics {
	public int kind;
	public int mirror;
	public int rowOffset;
	public int startX;
	public int startY;
	public int spacingX;
	public int spacingY;
	public int columns;
	public int frameCount;
	public int repeat;
	public int endY;
	public int flags;
	public int index;

}
