/*
 * Plain holder for a title, a description and a count.
 */
package game2;

public final class Label {
    public String title;
    public String description;
    public int count;
}
