/*
 * Plain holder of thirteen mutable int stats, counters and limits, with no behaviour.
 */
package game23;

public final class Stats {
    public int cooldown;
    public int fireRate;
    public int armor;
    public int maxHp;
    public int power;
    public int score;
    public int range;
    public int level;
    public int speed;
    public int kills;
    public int count;
    public int ammo;
    public int reserve;
}
