/*
 * Groups a count with primary and secondary arrays of Attributes records.
 */
package game8;

/**
 * Attribute set.
 */
public final class AttributeSet {
    public int  count;
    public Attributes[] primary;
    public Attributes[] secondary;
}
