/*
 * Public static count, timer and paused flag kept as shared mutable state.
 */
package game11;

public final class GameGlobals
{
    public static int count;
    public static long timer;
    public static boolean paused;

    public GameGlobals()
    { }
}
