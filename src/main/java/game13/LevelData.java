/*
 * Holds a level number, a title and an array of Animation cells.
 */
package game13;

public final class LevelData {
    public int level;
    public String title;
    public Animation[] cells;
}
