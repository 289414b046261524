/*
 * Plain data per sprite: three World.grids indices, the kind SpriteActor matches, and its label.
 */
package game19;

public final class SpriteInfo
{
    public String[][] paths;
    public int frameA;
    public int frameB;
    public int frameC;
    public int kind;
    public String label;
}
