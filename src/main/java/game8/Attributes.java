/*
 * Plain mutable record of thirteen integer stats such as hit points, attack, defense, level and
 * gold.
 */
package game8;

/**
 * Attribute set.
 */
public final class Attributes {
    public int hp;
    public int maxHp;
    public int attack;
    public int defense;
    public int speed;
    public int exp;
    public int level;
    public int magic;
    public int agility;
    public int maxMp;
    public int resist;
    public int gold;
    public int luck;
}
