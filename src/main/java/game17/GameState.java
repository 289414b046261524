/*
 * Global mutable state shared through static fields: current mode, start time and pause flag.
 */
package game17;

public final class GameState
{
    public static int mode;
    public static long startTime;
    public static boolean paused;
}
