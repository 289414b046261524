/*
 * Builds the text rows of a sleep-mode overlay and a one-line debug string from game state. Both
 * read the current activity Task from Settings2, falling back to the last one seen, along with the
 * Unit singleton, the Config7 map fields and MemoryMonitor readings. Each row is a String array of
 * cells, and an empty array marks a gap between groups. buildLines never throws: any Throwable
 * produces the single default row. buildRows updates stage before each step, so debugState can
 * name the last step reached.
 */
package game22;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
    /**
     * Shared static set by buildRows and read by debugState.
     */
    private static String stage = "init";
    /**
     * Keeps the last non-null activity, so rows and the debug string still have a mode when
     * Settings2.activity is null.
     */
    private static Task lastMode;

    private SleepOverlayBridge() {
    }

    public static String debugState() {
        try {
            Unit ch = Unit.getInstance();
            // Prefers the live activity; this read does not update lastMode, only buildRows does.
            Task mode = Settings2.activity != null ? Settings2.activity : lastMode;
            return "step=" + stage + " " + describeState(mode, ch);
        } catch (Throwable e) {
            return "debugState_err=" + describeError(e);
        }
    }

    public static String[][] buildLines() {
        try {
            return buildRows();
        } catch (Throwable e) {
            return defaultRows();
        }
    }

    private static String[][] buildRows() {
        stage = "read_mode";
        Task mode = Settings2.activity;
        if (mode != null) {
            lastMode = mode;
        } else {
            mode = lastMode;
        }
        stage = "read_char";
        Unit ch = Unit.getInstance();
        // Without both a mode and a character there is nothing to show, so the default row is
        // returned.
        if (mode == null || ch == null) {
            return defaultRows();
        }

        Vector rows = new Vector();

        String modeText = null;
        stage = "mode_to_string";
        try {
            // A throwing toString is ignored and falls through to the fixed label below.
            modeText = mode.toString();
        } catch (Throwable ignored) {
        }
        if (modeText == null || modeText.length() == 0) {
            modeText = "Auto t\u00e0n s\u00e1t";
        }
        rows.addElement(new String[]{modeText});

        stage = "exp";
        // Uses experience when it is positive, otherwise lifeTicks.
        long current = ch.experience > 0L ? ch.experience : ch.lifeTicks;
        long needed = 1L;
        // The requirement comes from Game.stageTimes only when level is a valid index; values of
        // zero or less are forced to 1, so the divisions below never divide by zero.
        if (Game.stageTimes != null && ch.level >= 0 && ch.level < Game.stageTimes.length) {
            needed = Game.stageTimes[ch.level];
            if (needed <= 0L) {
                needed = 1L;
            }
        }
        // Percentage with two decimals, from an integer ratio: current 250 and needed 1000 give
        // 250 × 10000 / 1000 = 2500, then 25.0.
        float exp = ((float) (current * 10000L / needed)) / 100.0f;
        String levelLine = ch.label + " - " + ch.level + " (" + String.format(Locale.US, "", Float.valueOf(exp)) + "%)";
        rows.addElement(new String[]{"", levelLine});

        stage = "map";
        String mapName = Config7.profileName;
        if (mapName == null || mapName.length() == 0) {
            mapName = "Map " + Config7.mapId;
        }
        // Four cells: a label, the map name with a separator, an empty cell and the profile id.
        rows.addElement(new String[]{"Map: ", mapName + " - ", "", String.valueOf(Config7.profileId)});
        rows.addElement(new String[]{"", formatNumber(ch.gold)});
        rows.addElement(new String[0]);

        stage = "rate";
        // Whole seconds since the mode started; minutes and hours below are truncated, so 3725 s
        // gives 1 hour and 2 minutes.
        long seconds = (System.currentTimeMillis() - mode.startTime) / 1000L;
        long minutesTotal = seconds / 60L;
        long hours = minutesTotal / 60L;
        long minutes = minutesTotal % 60L;
        // The hour part is shown only when at least one full hour has passed.
        String timeText = hours > 0L ? hours + "" + minutes + "" : minutes + "";
        String goldRate = "";
        String expRate = "";
        // Both rates need at least one elapsed second; before that they stay empty.
        if (seconds > 0L) {
            long goldGain = ((long) ch.gold - mode.startGold);
            // Scales the gain to one hour: 500 gold over 1800 s gives 500 × 3600 / 1800 = 1000.
            long goldPerHour = goldGain * 3600L / seconds;
            long expGain = ch.points - mode.startPoints;
            // Hourly point gain expressed as a percentage of the level requirement, using the same
            // two-decimal scaling as the level line; each integer division truncates.
            float expPerHour = ((float) (expGain * 3600L / seconds * 10000L / needed)) / 100.0f;
            goldRate = formatNumber(goldPerHour) + "";
            expRate = String.format(Locale.US, "", Float.valueOf(expPerHour));
        }
        rows.addElement(new String[]{"Time up: ", timeText});
        rows.addElement(new String[]{"", goldRate});
        rows.addElement(new String[]{"Level: ", expRate});
        rows.addElement(new String[0]);

        stage = "";
        String memText = "-";
        // Memory and CPU readings fall back to "-" if the monitor throws.
        try {
            memText = MemoryMonitor.getMemoryUsage();
        } catch (Throwable ignored) {
        }
        stage = "";
        String cpuText = "-";
        try {
            cpuText = MemoryMonitor.getCpuUsage();
        } catch (Throwable ignored) {
        }
        rows.addElement(new String[]{"RAM: ", memText});
        rows.addElement(new String[]{"CPU: ", cpuText});

        stage = "to_array";
        return toArray(rows);
    }

    private static String[][] defaultRows() {
        return new String[][]{{"NST - SLEEP"}};
    }

    private static String[][] toArray(Vector rows) {
        // Copies the rows in order; each element must be a String[], as every addElement above
        // adds.
        String[][] result = new String[rows.size()][];
        for (int i = 0; i < rows.size(); i++) {
            result[i] = (String[]) rows.elementAt(i);
        }
        return result;
    }

    private static String formatNumber(long value) {
        // Any comma in the formatted text is turned into a dot.
        return String.format(Locale.US, "", Long.valueOf(value)).replace(',', '.');
    }

    private static String describeState(Task mode, Unit ch) {
        StringBuffer buf = new StringBuffer();
        buf.append("mode=").append(typeName(mode));
        buf.append(" codeMode=").append(typeName(Settings2.activity));
        buf.append(" lastMode=").append(typeName(lastMode));
        // A null character prints as "null" instead of failing.
        buf.append("").append(ch == null ? "null" : describeCharacter(ch));
        buf.append(" mapName=").append(Config7.profileName);
        buf.append(" mapID=").append(Config7.mapId);
        buf.append(" zoneID=").append(Config7.profileId);
        return buf.toString();
    }

    private static String describeCharacter(Unit ch) {
        try {
            return ch.label + "" + ch.level;
        } catch (Throwable e) {
            return "char_err:" + describeError(e);
        }
    }

    private static String typeName(Object value) {
        // Gives the runtime class name, so the debug string shows which Task subclass is active.
        return value == null ? "null" : value.getClass().getName();
    }

    /**
     * Follows getCause to the deepest throwable, then reports its class name, its message if
     * present, and its first stack frame.
     */
    private static String describeError(Throwable e) {
        if (e == null) {
            return "null";
        }
        Throwable root = e;
        try {
            // Stops when a throwable names itself as its cause.
            while (root.getCause() != null && root.getCause() != root) {
                root = root.getCause();
            }
        } catch (Throwable ignored) {
        }
        String msg = root.getMessage();
        return root.getClass().getName()
                + (msg != null ? ":" + msg : "")
                + " top=" + topFrame(root);
    }

    private static String topFrame(Throwable e) {
        try {
            StackTraceElement[] stack = e.getStackTrace();
            // A missing or empty stack trace is shown as "-".
            if (stack == null || stack.length <= 0) {
                return "-";
            }
            return stack[0].toString();
        } catch (Throwable ignored) {
            return "-";
        }
    }
}
