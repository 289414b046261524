/*
 * Plain data holder for a cooldown; CooldownIcon draws the sprite chosen by its index.
 */
package game9;

public final class CooldownDef {
    public CooldownIcon[] icons;
    public byte kind;
    public String[] labels;
    public int maxLevel;
    public int cooldownTicks;
    public int index;
    public String name;
}
