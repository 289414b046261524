/*
 * Plain mutable record of a flags byte, an int value and a kind byte.
 */
package game2;

public final class Cell {
    public byte flags;
    public int value;
    public byte kind;
}
