/*
 * Plain holder of the name, level and kind that PageLabel reads.
 */
package game6;

public final class PageInfo {
    public String name;

    public int level;
    public int kind;
}
