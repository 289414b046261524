/*
 * Plain mutable holder of an int and two strings, with no behavior.
 */
package game11;

public final class ListingInfo {
    public int count;
    public String summary;
    public String title;
}
