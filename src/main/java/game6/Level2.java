/*
 * Data holder only; Cooldown.draw passes its index to SpriteSheet.draw.
 */
package game6;

public final class Level2
{
    public Cooldown[] cooldowns;
    public byte flags;
    public String[] labels;
    public int maxCount;
    public int delay;
    public int index;
    public String title;
}
