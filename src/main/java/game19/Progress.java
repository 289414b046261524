/*
 * Plain holder of a caption, size, count and child Entity2; the caption starts as "" so it is not
 * null after construction.
 */
package game19;

public final class Progress
{
    public String caption;
    public int width;
    public int height;
    public int count;
    public Entity2 children;
    
    public Progress() {
        super();
        this.caption = "";
    }
}
