/*
 * Plain holder of thirteen public int stats with no methods; callers read and write the fields
 * directly.
 */
package game20;

public final class Attributes {
    public int hitPoints;
    public int maxHp;
    public int level;
    public int attack;
    public int defense;
    public int speed;
    public int luck;
    public int experience;
    public int nextLevelExp;
    public int gold;
    public int mana;
    public int armor;
    public int range;
}
