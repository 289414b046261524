package game22;

/**
 * Three int values stored as plain fields.
 *
 * The four-argument constructor ignores its last argument; the two-argument
 * constructor leaves z at 0.
 */
public final class Coord {

    public int x;
    public int y;
    public int z;

    public Coord(int x, int y, int z, int ignored) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Coord(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
