/*
 * Plain record of one object type: id, label, three record-table indexes and frame names.
 */
package game5;

public final class SpriteInfo
{
    public int typeId;
    public String label;
    public int partIndex1;
    public int partIndex2;
    public int partIndex3;
    public String[][] frameNames;
}
