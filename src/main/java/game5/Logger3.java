package game5;

/**
 * Holds off the route step's area attack while it is active (RouteStep). No copy holds the class;
 * the bot menu (MenuController2 1906) switches it and shows its state.
 */
public final class Logger3 {

    public static boolean active;

    private Logger3() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void toggle() {
        active = !active;
    }

    public static void log(String message) {
        SessionManager.logLine(message);
    }
}
