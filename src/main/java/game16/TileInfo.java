/*
 * Holds one creature type's label, code and three cell-table indices.
 */
package game16;

public final class TileInfo {

    public String[][] frames;
    public String label;
    public int code;
    public int indexA;
    public int indexB;
    public int indexC;

}
