/*
 * Mutable holder for three integer coordinates, with no behavior.
 */
package game22;

public final class Position {
    public int x;
    public int y;
    public int z;
}
