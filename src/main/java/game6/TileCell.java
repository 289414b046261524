/*
 * Plain data cell holding an int value and two byte flag fields.
 */
package game6;

public final class TileCell {
    public byte flagsY;
    public int value;
    public byte flagsN;
}
