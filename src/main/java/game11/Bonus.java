/*
 * Plain data for one stat bonus: its amount, duration, description and source.
 */
package game11;

public final class Bonus
{

	public int stat;
	public int amount;
	public int duration;
	public String description = "";
	public Slot3 source;

}
