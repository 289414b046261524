/*
 * Groups a count with a main and an extra TileRect array.
 */
package game13;

public final class TileSet
{

    public TileSet()
    {
    }

    public int count;
    public TileRect tiles[];
    public TileRect extraTiles[];
}
