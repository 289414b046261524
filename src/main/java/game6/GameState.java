/*
 * Global game status shared as static fields: elapsed time, pause flag and level.
 */
package game6;

public final class GameState {

	public static long elapsedTime;
	public static boolean paused;
	public static int level;
}
