/*
 * Holds one mutable banner entry as public fields: a kind code, a top-left origin, a title, a
 * label, and a width and height, all set once by the constructor.
 */
package game15;

// =====================================================================
// Banner - record holding kind, origin, title, label and size.
// =====================================================================
public final class Banner {
    public String label;
    public int width;
    public int originY;
    public int height;
    public String title;
    public int kind;
    public int originX;

    /**
     * kind arrives as a byte and is widened into the int field, so it always lies between -128 and
     * 127.
     */
    public Banner(byte kind, int originX, int originY, String title, String label, int width, int height)
    {
        this.originX = originX;
        this.originY = originY;
        this.kind = kind;
        this.title = title;
        this.label = label;
        this.width = width;
        this.height = height;
    }
}
