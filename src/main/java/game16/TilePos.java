/*
 * Holds three integer tile coordinates. The two-argument constructor sets tileX and tileY and
 * leaves tileZ at 0.
 */
package game16;

public final class TilePos {
    public int tileX;
    public int tileY;
    public int tileZ;

    public TilePos(int x, int y, int z, int tile) {
        this.tileX = x;
        this.tileY = y;
        this.tileZ = z;
    }

    public TilePos(int y, int z) {
        this.tileX = y;
        this.tileY = z;
    }
}
