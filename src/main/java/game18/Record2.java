/*
 * Plain holder for one record: a short code and two bytes.
 */
package game18;

public final class Record2 {
    public short code;
    public byte count;
    public byte value;
}
