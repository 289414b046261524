/*
 * Data holder that groups Cooldown segments with an index, a title and labels.
 */
package game4;

public final class Group {
    public int index;
    public String title;
    public Cooldown[] segments;
    public byte kind;
    public int slot;
    public String[] labels;
    public int extent;
}
