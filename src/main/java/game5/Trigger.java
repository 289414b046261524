package game5;

// Puts carried items into storage and holds the route back while it does so. AutoAttack hands it
// each blocked item (matches: asks the server to store the item at that bag index, the request
// RepeatTask2 sends for its list); RouteStep polls it each step and waits while a store request is
// fresh. No copy holds this class; it is written from those callers.
public final class Trigger {
    private static long lastRequest;
    private static boolean fired;

    public static boolean matches(int index, Slot2 slot) {
        if (slot == null || slot.marked) {
            return false;
        }
        slot.marked = true;
        PacketSender.getInstance().sendOpenWindow(index);
        lastRequest = System.currentTimeMillis();
        return true;
    }

    public static void pollInput() {
        fired = System.currentTimeMillis() - lastRequest < 1000L;
    }

    public static boolean isFired() {
        return fired;
    }
}
