/*
 * Plain data record grouping a label, a detail string and a count.
 */
package game20;

public final class PlayerData {
    public String label;
    public String detail;
    public int count;
}
