/*
 * Holds a text label with a one-byte type code, both public and mutable.
 */
package game13;

public final class LabeledValue
{
    public String label;
    public byte type;

    public LabeledValue(String label, byte type)
    {
        this.label = label;
        this.type = type;
    }
}
