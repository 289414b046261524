package game12;

/**
 * Mutable integer point; the two-argument constructor leaves z at 0, and the fourth argument is
 * ignored.
 */
public final class Point3i {
    public int x;
    public int y;
    public int z;

    public Point3i(int _x, int _y) {
        this.x = _x;
        this.y = _y;
    }

    public Point3i(int _x, int _y, int _z, int dummy) {
        this.x = _x;
        this.y = _y;
        this.z = _z;
    }
}
