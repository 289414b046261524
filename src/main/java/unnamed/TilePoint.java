package unnamed;

// holds a 3D integer point (x, y, z)
public final class TilePoint
{
    // y coordinate
    public int y;
    // x coordinate
    public int x;
    // z coordinate
    public int z;

    // full constructor with explicit x, y, z and an unused fourth parameter
    public TilePoint(int x, int y, int z, int dummy)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // 2D constructor; z keeps its default of 0
    public TilePoint(int lane, int x)
    {
        this.x = lane;
        this.y = x;
    }


}
