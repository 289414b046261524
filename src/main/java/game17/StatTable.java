/*
 * Groups a count with two arrays of Stats records.
 */
package game17;

public final class StatTable {
	
	public int count;
	public Stats[] primaryStats;
	public Stats[] secondaryStats;
}
