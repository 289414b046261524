/*
 * Plain mutable record of a kind code, grid column and row, width and height, and two text
 * strings, all set by its single constructor.
 */
package game3;

public final class Blueprint {
    public int width;
    public int row;
    public int height;
    public String nameText;
    public String descText;
    public int kind;
    public int col;

    public Blueprint(byte kind, int col, int row, String nameText, String descText, int width, int height) {
        this.col = col;
        this.row = row;
        this.kind = kind;
        this.nameText = nameText;
        this.descText = descText;
        this.width = width;
        this.height = height;
    }
}
