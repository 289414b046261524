/*
 * Plain holder for a value range, step, label and group; label starts empty.
 */
package game16;

public final class ItemStats {
    public int minValue;
    public int maxValue;
    public int step;
	public String label;
	public Task group;
	public ItemStats() {
		label = "";
	}
}
