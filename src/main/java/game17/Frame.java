/*
 * Plain data holder for a frame's type, position, name, title and size; the constructor copies
 * each argument into its public field, widening type from byte to int.
 */
package game17;

public final class Frame
{
    public int x;
    public int y;
    public int type;
    public String name;
    public String title;
    public int width;
    public int height;

    public Frame(byte type, int x, int y, String frameName, String frameTitle, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.type = type;
        name = frameName;
        title = frameTitle;
        this.width = width;
        this.height = height;
    }
}
