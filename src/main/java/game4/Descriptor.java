/*
 * Holds a name template and the scale code that ValueLabel reads when it formats a value.
 */
package game4;

public final class Descriptor {
    public String name;
    public int scale;
}
