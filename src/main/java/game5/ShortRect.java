package game5;

/**
 * A mutable rectangle stored in 16-bit short fields.
 */
public final class ShortRect {
    public short x;
    public short width;
    public short height;
    public short y;

    /**
     * Arguments come in x, y, width, height order, not the order the fields are declared.
     */
    public ShortRect(short x, short y, short width, short height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
