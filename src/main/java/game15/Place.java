/*
 * Pairs a level number with a name; Marker2 reads both.
 */
package game15;

public final class Place {
	public int level;
	public String name;

	public Place() {
	}
}
