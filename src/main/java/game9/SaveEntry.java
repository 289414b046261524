/*
 * Plain mutable holder for a saved item's name, data string and version number.
 */
package game9;

public final class SaveEntry
{
    public String data;
    public String name;
    public int version;
}
