/*
 * Plain holder of two Stats arrays and a size field.
 */
package game23;

public final class ObjectGroup {
    public Stats[] primary;
    public int size;
    public Stats[] secondary;
}
