/*
 * Plain holder of a size and primary and secondary UnitStats arrays.
 */
package game7;

public final class Group {
    public int size;
    public UnitStats[] secondary;
    public UnitStats[] primary;
}
