/*
 * Static tick counter, start time and pause flag, shared program-wide, with no logic of their own.
 */
package game16;

public final class GameSettings
{
    public static int tickCount;
    public static long startTime;
    public static boolean paused;
}
