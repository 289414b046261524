/*
 * Holds a time value and a name template that Waypoint fills in.
 */
package game12;

public final class Route {
	public int time;

	public String name;
}
