/*
 * Public data record grouping labels, Unit entries, flags and counters.
 */
package unnamed;

public final class Category {
	public String[] labels;
	public Unit[] units;
	public byte flags;
	public int index;
	public int maxCount;
	public int count;
	public String label;
}
