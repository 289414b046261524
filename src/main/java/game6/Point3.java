/*
 * Holds integer x, y, z coordinates; the two-argument constructor leaves z at zero.
 */
package game6;

public final class Point3 {
    public int x, y;

    public int z;

    public Point3(int x1, int y1, int z1, int unused) {
        this.x = x1;
        this.y = y1;
        this.z = z1;
    }

    public Point3(int x1, int y1) {
        this.x = x1;
        this.y = y1;
    }
}
