/*
 * Describes a unit kind: its title, level, cost, names, flags and Unit2 instances.
 */
package game17;

public final class UnitType {
	
	public String title;
	public int level;
	public int cost;
	public String[] names;
	
	public byte flags;
	public int maxCount;
	public Unit2[] units;
	
}
