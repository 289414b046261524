/*
 * Data record; Unit3.draw reads its spriteId to choose the frame drawn.
 */
package game10;

public final class Template {
    public byte flags;
    public Unit3[] units;
    public String[] texts;
    public String title;
    public int width;
    public int height;
    public int spriteId;
}
