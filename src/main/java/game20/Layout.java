/*
 * Data holder of two Attributes arrays and a count, without methods.
 */
package game20;

public final class Layout {
    public Attributes[] entries;
    public Attributes[] extras;
    public int count;
}
