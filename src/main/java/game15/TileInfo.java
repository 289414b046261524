/*
 * Holds one tile type's id, label, frame names and part indices.
 */
package game15;

public final class TileInfo {
    public int partC;
    public String[][] frames;
    public int partA;
    public String label;
    public int typeId;
    public int partB;
}
