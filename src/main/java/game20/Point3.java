/*
 * Plain holder for three integer coordinates.
 */
package game20;

public final class Point3 {
    public int z;
    public int x;
    public int y;
}
