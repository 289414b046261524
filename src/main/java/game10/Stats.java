/*
 * Mutable record of thirteen public int fields describing one stats entry; even name is stored as
 * an int.
 */
package game10;

public final class Stats {
    public int damage;
    public int range;
    public int speed;
    public int cost;
    public int level;
    public int health;
    public int armor;
    public int reloadTime;
    public int upgradeCost;
    public int name;
    public int iconId;
    public int effectId;
    public int flags;
}
