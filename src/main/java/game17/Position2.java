package game17;

/**
 * This class represents a 2D or 3D position with X, Y,
 * and Z coordinates.
 */
public final class Position2
{
    public int posZ;
    public int posX;
    public int posY;

    /**
     * Constructs a new 3D position with given X, Y, and Z coordinates.
     */
    public Position2(int x, int y, int z, int extra)
    {
        posX = x;
        posY = y;
        posZ = z;
    }

    /**
     * Constructs a new 2D position with given X and Y coordinates.
     */
    public Position2(int x, int y)
    {
        posX = x;
        posY = y;
    }
}
