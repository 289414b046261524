/*
 * Plain data holder for one tile: layer and index, grid position and size, source and destination
 * coordinates, and flags.
 */
package game13;

public final class TileRect
{

    public TileRect()
    {
    }

    public int layer;
    public int index;
    public int tileX;
    public int tileY;
    public int tileW;
    public int tileH;
    public int srcX;
    public int srcY;
    public int srcW;
    public int srcH;
    public int dstX;
    public int dstY;
    public int flags;
}
