/*
 * Static holders for a state code, a time in milliseconds and a debug switch.
 */
package game5;

/**
 * Shared game flags.
 */
public final class GameFlags {

    public static int stateCode;

    public static long timeMillis;

    public static boolean debugEnabled;
}
