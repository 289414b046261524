package app.game;

/**
 * Mutable holder of four public ints, type, speed, y and x, with no behaviour.
 */
public final class Position2 {
    public int type;
    public int speed;
    public int y;
    public int x;
}
