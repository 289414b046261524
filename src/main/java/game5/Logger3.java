package game5;

/**
 * Holds off the route step's area attack while it is active (RouteStep). No copy holds the class;
 * nothing in game5 switches it on.
 */
public final class Logger3 {

    public static boolean active;

    private Logger3() {
    }

    public static boolean isActive() {
        return active;
    }
}
