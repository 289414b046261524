/*
 * Plain data record: a map object's kind, label and tile-layer indexes.
 */
package game22;

public final class TileDef {
    public int indexC;
    public String[][] frames;
    public int indexA;
    public String label;
    public int kind;
    public int indexB;
}
