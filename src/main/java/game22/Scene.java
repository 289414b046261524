/*
 * Plain holder for a scene's title, counts, labels, Cooldown items, mode and sprite index.
 */
package game22;

public final class Scene {
    public String title;
    public int total;
    public int size;
    public String[] labels;
    public Cooldown[] items;
    public byte mode;
    public int spriteIndex;
}
