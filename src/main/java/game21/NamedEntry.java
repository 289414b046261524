/*
 * Plain mutable record pairing a title and summary text with an integer count.
 */
package game21;

public final class NamedEntry {
    public String title;
    public int count;
    public String summary;
}
