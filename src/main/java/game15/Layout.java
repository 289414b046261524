/*
 * Holds two Metrics arrays and a count, with no behaviour.
 */
package game15;

public final class Layout {
	public Metrics[] primary;
	public int count;
	public Metrics[] secondary;

	public Layout() {
	}
}
