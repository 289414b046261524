/*
 * Plain record of a short offset plus a byte count and value.
 */
package game2;

public final class Cell2 {
    public short offset;
    public byte count;
    public byte value;
}
