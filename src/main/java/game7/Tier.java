/*
 * Plain tier data; its level is what Cooldown.drawProgress passes to Renderer.draw.
 */
package game7;

public final class Tier {
    public int price;
    public int level;
    public byte flags;
    public Cooldown[] cells;
    public String title;
    public String[] names;
    public int tier;
}
