/*
 * Data holder with public fields; Actor2.drawProgress reads index to choose a frame.
 */
package game20;

public final class Chapter {
    public int index;
    public byte flags;
    public String title;
    public Actor2[] units;
    public int columns;
    public int rows;
    public String[] labels;
}
