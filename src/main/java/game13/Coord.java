/*
 * Mutable integer point; the two-argument constructor leaves z at zero, and the four-argument one
 * stores only its first three arguments.
 */
package game13;

public final class Coord {
    public int x;
    public int y;
    public int z;

    public Coord(int _x, int _y) {
        this.x = _x;
        this.y = _y;
    }

    public Coord(int _x, int _y, int _z, int _a) {
        this.x = _x;
        this.y = _y;
        this.z = _z;
    }
}
