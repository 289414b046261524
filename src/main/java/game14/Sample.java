/*
 * Plain mutable holder of two bytes and a position.
 */
package game14;

public final class Sample {
    public byte hi;
    public int pos;
    public byte lo;
}
