/*
 * Plain data holder for an object's type, position, size, title and caption; the constructor
 * copies each argument into its public field, widening the byte type to int.
 */
package game23;

public final class ObjectSpec {
    public int width;
    public int y;
    public int height;
    public String title;
    public String caption;
    public int type;
    public int x;

    public ObjectSpec(byte type, int x, int y, String title, String caption, int width, int height) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.title = title;
        this.caption = caption;
        this.width = width;
        this.height = height;
    }
}
