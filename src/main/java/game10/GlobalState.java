/*
 * Public static level, start time and pause flag, readable and writable from anywhere.
 */
package game10;

public final class GlobalState {

    public static int level;

    public static long startTime;

    public static boolean paused;
}
