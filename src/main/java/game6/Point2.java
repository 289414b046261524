/*
 * Holds four public int fields as a plain mutable record with no behavior.
 */
package game6;

public final class Point2 {

    public int speed;

    public int level;

    public int posY;

    public int posX;

}
