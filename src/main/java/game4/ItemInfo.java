/*
 * Plain mutable holder that pairs a name and a value with a count.
 */
package game4;

public final class ItemInfo {

	public String name;
	public String value;
	public int count;
}
