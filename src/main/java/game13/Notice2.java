/*
 * Plain data holder for a title, a count and a body text.
 */
package game13;

public final class Notice2 {
    public String title;
    public int count;
    public String body;
}
