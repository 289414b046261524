/*
 * Groups a path, size, unit and name arrays, flags, and the image index Unit.drawFlash draws.
 */
package game21;

public final class Pack {
    public String path;
    public int width, height;
    public Unit[] units;
    public String[] names;
    public byte flags;
    public int imageIndex;
}
