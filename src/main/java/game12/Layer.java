/*
 * Plain holder of two Metrics arrays and a count, all public fields.
 */
package game12;

public final class Layer {
	public Metrics[] primary;

	public Metrics[] secondary;

	public int count;
}
