/*
 * Static level, elapsed time and pause flag, shared program-wide without any instance.
 */
package game18;

public final class GameState
{
    public static int level;
    public static long elapsedTime;
    public static boolean paused;

    public GameState() {
        super();
    }
}
