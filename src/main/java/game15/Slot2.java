/*
 * Mutable record of a level, count, label, index and owning Task; label starts as an empty string
 * rather than null.
 */
package game15;

public final class Slot2 {
	public int level;
	public int count;
	public String label = "";
	public int index;

	public Task owner;

	public Slot2(){

	}
}
