/*
 * Mutable holder for three integer coordinates x, y and z.
 */
package game16;

public final class Coordinates {
    public int x;
    public int y;
    public int z;
}
