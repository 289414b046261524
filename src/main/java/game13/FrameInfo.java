/*
 * Plain holder for one frame's layer, position, size and two strings, all set through the
 * constructor, which widens the byte layer to int.
 */
package game13;

public final class FrameInfo {
	public int height;
	public int width;
	public String label;
	public int x;
	public String name;
	public int y;
	public int layer;

	public FrameInfo(byte layer, int x, int y, String name, String label, int width, int height) {
		this.x = x;
		this.y = y;
		this.layer = layer;
		this.name = name;
		this.label = label;
		this.width = width;
		this.height = height;
	}
}
