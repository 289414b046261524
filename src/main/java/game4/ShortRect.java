/*
 * A mutable rectangle holding position and size as 16-bit shorts, read and changed directly
 * through its public fields.
 */
package game4;

public final class ShortRect
{
    public short x;
    public short y;
    public short width;
    public short height;
    
    public ShortRect(final short x, final short y, final short width, final short height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
