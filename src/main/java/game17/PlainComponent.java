/*
 * Supplies an empty Behavior2 implementation with a no-argument constructor.
 */
package game17;

public class PlainComponent implements Behavior2 {
	public PlainComponent() {}
}
