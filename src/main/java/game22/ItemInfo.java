/*
 * Plain holder for an item's label, detail text and amount.
 */
package game22;

public final class ItemInfo {
	public String label;
	public String detail;
	public int amount;
}
