/*
 * Plain holder for one cell's flag byte, short value and kind byte.
 */
package game10;

public final class Cell2 {
    public byte flag;
    public short value;
    public byte kind;
}
