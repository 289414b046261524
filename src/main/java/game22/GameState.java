/*
 * Shared mutable statics for a counter, a timestamp and a pause flag.
 */
package game22;

public final class GameState
{
	public static int		count;
	public static long		lastTime;
	public static boolean	paused;
}
