package game19;

/**
 * Holds some current game state.
 *
 */
public final class GameFlags {
	public static int mode;
	public static long lastTick;
	public static boolean paused;
}
