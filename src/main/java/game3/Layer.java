/*
 * Holds a numeric id together with an array of tile records.
 */
package game3;

public final class Layer {
    public int id;
    public TileRecord[] tiles;
}
