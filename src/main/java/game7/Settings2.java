/*
 * Static fields shared across the program, with no behaviour of their own.
 */
package game7;

public final class Settings2 {
    public static int level;
    public static long elapsedTime;
    public static boolean enabled;
}
