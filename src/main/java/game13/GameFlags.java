/*
 * Static global state: a pause flag, a start time and the current mode.
 */
package game13;

public final class GameFlags {
	public static boolean paused;
	public static long startTime;
	public static int currentMode;
}
