/*
 * Holds a short height and two byte codes, with no behaviour.
 */
package game19;

public final class Tile {
	public short height;
	public byte terrain, variant;
}
