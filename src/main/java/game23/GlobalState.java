/*
 * Holds a process-wide level, timestamp and enabled flag as shared static fields.
 */
package game23;

public final class GlobalState {
    public static int level;
    public static long timestamp;
    public static boolean enabled;
}
