/*
 * A plain data holder for one tile's index, variant and depth, with no logic.
 */
package app.game;

public final class TileCell
{
    public short index;
    public byte variant;
    public byte depth;

    public TileCell()
    {
    }
}
