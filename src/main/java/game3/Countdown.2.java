/*
 * Static holders for a millisecond deadline, a remaining count and an expired flag.
 */
package game3;

public final class Countdown {
    public static long deadlineMillis;
    public static int remaining;
    public static boolean expired;
}
