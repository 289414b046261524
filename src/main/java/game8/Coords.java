/*
 * Plain mutable holder of two offsets, a rate and a stage value.
 */
package game8;

public final class Coords {

	public int offsetY;

	public int offsetX;

	public int rate;

	public int stage;

}
