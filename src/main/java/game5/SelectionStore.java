package game5;

/**
 * The choice the mode form (OptionsForm) and the bot commands 1360-1363 set: one of its four options.
 * The same class puts carried items into storage and holds the route back while it does so: AutoAttack
 * hands it each blocked item (matches), RouteStep polls it each step and waits while a store request is
 * fresh (pollInput, isFired); the copies call all of them on one class (game13 SelectionStore, game12 and
 * game16 Combat). No copy holds the class; it is written from its callers.
 */
public final class SelectionStore {

    private static final int OPTION_COUNT = 4;

    private static int selected;
    private static long lastRequest;
    private static boolean fired;

    private SelectionStore() {
    }

    public static int currentIndex() {
        return selected;
    }

    public static boolean isSelectable(int index) {
        return index >= 0 && index < OPTION_COUNT;
    }

    public static void select(int index) {
        selected = index;
    }

    // the option's name in the log and the bot menu. GUESS: its number, no caller shows the text
    public static String selectedName() {
        return String.valueOf(selected + 1);
    }

    // asks the server to store the item at that bag index, the request RepeatTask2 sends for its list.
    // GUESS: no caller shows the body
    public static boolean matches(int index, Slot2 slot) {
        if (slot == null || slot.marked) {
            return false;
        }
        slot.marked = true;
        PacketSender.getInstance().sendOpenWindow(index);
        lastRequest = System.currentTimeMillis();
        return true;
    }

    // a store request of the last second holds the route. GUESS: no caller shows the body
    public static void pollInput() {
        fired = System.currentTimeMillis() - lastRequest < 1000L;
    }

    public static boolean isFired() {
        return fired;
    }
}
