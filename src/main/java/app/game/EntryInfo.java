/*
 * Plain holder of one entry's type, level and name, which PageLabel reads to build its strings.
 */
package app.game;

public final class EntryInfo {

    public int type;
    public int level;
    public String name;

}
