/*
 * Holds an array of Position entries and a separate int count.
 */
package game22;

public final class FrameTable {

	public Position[] entries;
	public int count;
}
