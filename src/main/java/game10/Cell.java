/*
 * Mutable holder for an int index and two byte fields, level and kind.
 */
package game10;

public final class Cell {

    public int index;
    public byte level;
    public byte kind;

}
