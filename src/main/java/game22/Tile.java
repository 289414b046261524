/*
 * Plain mutable record of an x position plus kind and level bytes.
 */
package game22;

public final class Tile {
    public int x;
    public byte kind;
    public byte level;
}
