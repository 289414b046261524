/*
 * Plain record holding a name, a description and an integer level.
 */
package game6;

public final class Entry
{
    public String name;
    public String description;
    public int level;
}
