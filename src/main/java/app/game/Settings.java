/*
 * Holds shared static state: an int counter starting at 0, a long and a boolean flag.
 */
package app.game;

public final class Settings {
    public static int count = 0;
    public static long timeMillis;
    public static boolean enabled;
}
