/*
 * Global static fields for mute state, a tick total and the level number.
 */
package game4;

public final class GameSettings {

    public static boolean muted;
    public static long totalTicks;
    public static int level;
}
