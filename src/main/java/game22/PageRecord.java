/*
 * Plain holder that pairs a title and an index with an array of Scene objects.
 */
package game22;

public final class PageRecord
{
    public String title;
    public int index;
    public Scene items[];
}
