/*
 * A plain data holder for a title, a hint and a count, with no behaviour.
 */
package game22;

public final class Notice {
    public String title;
    public String hint;
    public int count;
}
