/*
 * Plain holder of a level's size, labels, counts, flag byte and effects.
 */
package game23;

public final class LevelTemplate {
    public int width;
    public int height;
    public String label;
    public String[] names;
    public int count;
    public byte flags;
    public TimedEffect[] items;
}
