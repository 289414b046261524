/*
 * Holds a name template and a kind code that Waypoint reads.
 */
package game23;

public final class WaypointInfo {
    public String name;
    public int kind;
}
