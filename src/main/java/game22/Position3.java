/*
 * Mutable holder of four public ints, a position plus kind and speed, each starting at zero.
 */
package game22;

public final class Position3
{

    public Position3()
    {
    }

    public int x;
    public int y;
    public int kind;
    public int speed;
}
