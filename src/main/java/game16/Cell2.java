/*
 * Plain mutable holder pairing a short offset with two byte fields.
 */
package game16;

public final class Cell2 {

    public short offset;
    public byte value;
    public byte count;
}
