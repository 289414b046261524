package game4;

/**
 * Item position.
 */
public final class Position {

    /**
     * X coordinate.
     */
    public int x;

    /**
     * Y coordinate.
     */
    public int y;

    /**
     * Level.
     */
    public int level;
}
