/*
 * Plain holder for integer x, y and z positions; the four-argument constructor stores only the
 * first three arguments.
 */
package game23;

public final class Coord3 {
    public int posX;
    public int posY;
    public int posZ;

    public Coord3(int x, int y, int z, int extra) {
        posX = x;
        posY = y;
        posZ = z;
    }

    public Coord3(int x, int y) {
        posX = x;
        posY = y;
    }
}
