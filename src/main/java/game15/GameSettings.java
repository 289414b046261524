/*
 * Keeps a running total, a start timestamp and a paused flag as static fields shared by every
 * caller.
 */
package game15;

// =====================================================================
// GameSettings - shared static game state.
// =====================================================================
public final class GameSettings {
    public static int total;
    public static long startTime;
    public static boolean paused;
}
