/*
 * Plain record of a kind byte, a short id and a variant byte, held in BlockGrid's tiles array.
 */
package game20;

public final class Tile {

    public byte kind;
    public short id;
    public byte variant;
}
