/*
 * Data holder that pairs two Metrics arrays with a count.
 */
package game4;

public final class StatsPair {
    public Metrics[] primary;
    public Metrics[] secondary;
    public int count;
}
