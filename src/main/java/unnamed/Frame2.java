/*
 * Plain record of source rectangle, offsets, frame rectangle, delay, time and flip values as
 * public ints.
 */
package unnamed;

public final class Frame2 {
	public int srcX;
	public int srcY;
	public int srcW;
	public int srcH;
	public int offsetX;
	public int offsetY;
	public int frameX;
	public int frameY;
	public int frameW;
	public int frameH;
	public int delay;
	public int frameTime;
	public int flipFlags;
}
