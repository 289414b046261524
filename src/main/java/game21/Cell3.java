/*
 * Plain mutable record of a byte variant, byte count and short tile, with no behaviour.
 */
package game21;

public final class Cell3 {
    public byte variant;
    public byte count;
    public short tile;
}
