/*
 * Holds thirteen integer attributes of one stat record, all zero until assigned.
 */
package game17;

public final class Stats {
	public int armor;
	public int hitPoints;
	public int duration;
	public int cost;
	public int cooldown;
	public int level;
	public int attack;
	public int stamina;
	public int range;
	public int defense;
	public int speed;
	public int manaCost;
	public int radius;
}
