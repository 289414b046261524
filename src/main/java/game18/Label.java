/*
 * Plain holder for a label's title, summary and index.
 */
package game18;

public final class Label {
    public String title;
    public String summary;
    public int index;
}
