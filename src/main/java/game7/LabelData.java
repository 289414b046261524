/*
 * Plain holder for a label's position, kind, size, title and text, with every field public and
 * mutable.
 */
package game7;

public final class LabelData {
    public int x;
    public int y;
    public int kind;
    public int width;
    public int height;
    public String title;
    public String text;

    /**
     * Parameters come in a different order from the fields: kind first, width and height last.
     */
    public LabelData(byte kind, int x, int y, String title, String text, int width, int height) {
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.title = title;
        this.text = text;
        this.width = width;
        this.height = height;
    }
}
