/*
 * Plain holder of an x, y position and a layer value.
 */
package game17;

public final class Coords {
	public int x;
	public int y;
	public int layer;

}
