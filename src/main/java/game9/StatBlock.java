package game9;

public final class StatBlock {
    public int level;
    public int hp;
    public int mana;
    public int attack;
    public int defense;
    public int speed;
    public int exp;
    public int cost;
    public int range;
    public int crit;
    public int luck;
    public int recovery;
    public int cooldownTicks;
}
