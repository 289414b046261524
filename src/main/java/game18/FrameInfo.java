/*
 * Plain record of one frame's kind, position, name, path and size, held in public mutable fields
 * that the constructor fills once.
 */
package game18;

public final class FrameInfo
{
    public int kind;
    public int x;
    public int y;
    public String name;
    public String path;
    public int height;
    public int width;

    /**
     * Kind arrives as a byte and widens to int; height comes before width in this parameter list.
     */
    public FrameInfo(final byte kind, final int x, final int y, final String name, final String path, final int height, final int width) {
        super();
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.name = name;
        this.path = path;
        this.height = height;
        this.width = width;
    }
}
