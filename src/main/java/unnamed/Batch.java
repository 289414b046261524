/*
 * Holds two arrays of Frame2 records plus an int size; no logic.
 */
package unnamed;

public final class Batch {
	public Frame2[] items;
	public Frame2[] extras;
	public int size;
}
