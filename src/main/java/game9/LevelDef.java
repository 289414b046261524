/*
 * Plain data holder for a level: its width, minimum level, kind, an extra task and a title that
 * starts as an empty string.
 */
package game9;

public final class LevelDef {
    public int width;
    public int minLevel;
    public int kind;
    public Task extra;
    public String title = "";
}
