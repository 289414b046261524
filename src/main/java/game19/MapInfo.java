/*
 * Plain record of a map entry's level, kind and label text, whose '#' marker MapLabel fills in.
 */
package game19;

public final class MapInfo
{
    public int level;
    public int kind;
    public String label;
    
    public MapInfo() {
        super();
    }
}
