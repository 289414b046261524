/*
 * Plain data holder for a cell's id, kind byte and count.
 */
package game16;

public final class Cell {
    public int id;
    public byte kind;
    public byte count;

}
