package game5;

/**
 * The choice the mode form (OptionsForm) shows and sets: one of its four options.
 * No copy holds the class; it is written from its caller.
 */
public final class SelectionStore {

    private static final int OPTION_COUNT = 4;

    private static int selected;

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

    public static String selectedName() {
        return String.valueOf(selected + 1);
    }
}
