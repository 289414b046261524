/*
 * Plain data holder: a label, an index and an array of Level2 items.
 */
package game6;

public final class Slot {
	public String label;
	public int index;
	public Level2[] items;
}
