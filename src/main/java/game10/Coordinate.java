/*
 * Mutable holder for three public int coordinates, x, y and z.
 */
package game10;

public final class Coordinate {

    public int x;
    public int y;
    public int z;

}
