/*
 * Plain holder of four public int fields, with no behaviour of its own.
 */
package unnamed;

public final class Coords {
    public int posY;
    public int posX;
    public int speed;
    public int kind;
}
