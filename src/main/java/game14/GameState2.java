/*
 * Process-wide static holders for score, pause flag and start time.
 */
package game14;

public final class GameState2 {

    public static int score;

    public static boolean paused;

    public static long startTime;
}
