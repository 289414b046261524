/*
 * Holds one entity's kind, origin, size, title and description, all set once by the constructor;
 * the byte kind is widened to an int when it is stored.
 */
package game16;

public final class EntityRecord
{
    public int originX;
    public int originY;
    public int kind;
    public String title;
    public String description;
    public int sizeX;
    public int sizeY;

    public EntityRecord(byte kind, int originX, int originY, String title, String description, int sizeX, int sizeY)
    {
        this.originX = originX;
        this.originY = originY;
        this.kind = kind;
        this.title = title;
        this.description = description;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }
}
