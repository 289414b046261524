package game5;

import java.util.Calendar;

/**
 * Clock and region state that RouteStep checks for its timed stop and timed item use.
 * No copy of the program holds this class; it is written from its callers.
 */
public final class RegionPicker {
    public static boolean loaded;
    public static boolean pendingSync;
    public static boolean offlineMode;
    private static int code;

    // A field of the current local time, as Calendar numbers it (hour, minute, ...).
    public static int getCalendarField(int field) {
        return Calendar.getInstance().get(field);
    }

    // The region picked last.
    public static int getCode() {
        return code;
    }
}
