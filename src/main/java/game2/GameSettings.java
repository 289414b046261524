/*
 * Global static state shared across the game: current level, start time and pause flag.
 */
package game2;

public final class GameSettings {
	
	public static int currentLevel;
	
	public static long startTime;
	
	public static boolean paused;
	
}
