/*
 * Plain record: kind selects number formatting, and prefix is a "#" template.
 */
package game14;

public final class LevelData {
    public int kind;
    public String prefix;
    public int level;
}
