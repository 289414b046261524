/*
 * Mutable data record whose constructor copies each argument into the public field of the same
 * name, widening the byte kind to an int.
 */
package game10;

public final class ItemRecord2 {
    public int index;
    public int kind;
    public String label;
    public String text;
    public int row;
    public int offsetX;
    public int offsetY;

    public ItemRecord2(byte kind, int index, int row, String label, String text, int offsetX, int offsetY) {
        this.index = index;
        this.row = row;
        this.kind = kind;
        this.label = label;
        this.text = text;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
