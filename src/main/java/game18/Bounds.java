/*
 * Mutable public rectangle: x and y position plus width and height.
 */
package game18;

public final class Bounds {
	public int x;
	public int y;
	public int width;
	public int height;
}
