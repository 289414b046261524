/*
 * Plain record of a level number, a name and a description, with public fields and no behavior.
 */
package game13;

public final class Entry {
	public int level;
	public String name;
	public String description;
}
