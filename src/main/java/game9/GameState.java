/*
 * Global mutable game status shared through static fields: stage, elapsed time, paused flag.
 */
package game9;

public final class GameState {
	public static int stage;

	public static long elapsedTime;

	public static boolean paused;
}
